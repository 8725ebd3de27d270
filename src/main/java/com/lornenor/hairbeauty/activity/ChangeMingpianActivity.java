/*
 * Edits the store's website, labelled as a business card, and posts it together with the saved
 * user to the shop edit URL. onCreate binds the views, prefills the text from the serialized
 * StoreInfo extra and attaches the submit and back handlers. When the reply's state is 200, the
 * new value goes into the launching intent under new_mingpian with result code 5,
 * Constants.store_mingpian is updated and the activity finishes. A non-200 state or an unparsable
 * reply shows a toast instead. A ToolsHelper loading dialog covers the request, and every reply
 * path cancels it.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.bean.StoreInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改门店的网址 
 */
public class ChangeMingpianActivity extends Activity {

	private TextView common_top;
	private Button change_ok;
	private ImageView iv_priceback;
	private EditText edit_two;
	private PersonalInfo personalInfo;
	private StoreInfo storeInfo;
	private Dialog dialog1;
	private Context context;
	private ToolsHelper helper = new ToolsHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changetwo_activity);
		context = this;
		common_top = (TextView)findViewById(R.id.common_top);
		common_top.setText("修改名片");
		edit_two = (EditText)findViewById(R.id.edit_two);
		change_ok = (Button)findViewById(R.id.change_ok);
		TextView tv_two = (TextView)findViewById(R.id.tv_two);
		tv_two.setText("名片");
		// StoreInfo must be passed as a serialized extra; an empty website leaves the field blank.
		storeInfo = (StoreInfo) getIntent().getSerializableExtra("StoreInfo");
		if (!TextUtils.isEmpty(storeInfo.getWebsite())) {
			edit_two.setText(storeInfo.getWebsite());
		}else {
			edit_two.setText("");
		}
		change_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Blank or whitespace-only input shows the incomplete-information dialog instead
				// of sending a request.
				if (!TextUtils.isEmpty(edit_two.getText().toString().trim())) {
					
					RequestParams params = new RequestParams();
					params.put("website", edit_two.getText().toString().trim());
					params.put("user", SPHelper.getInstance(ChangeMingpianActivity.this).getString("user",null));
					
					// Same endpoint that the address screen posts to, but only website and user
					// are sent, with the token appended as a query parameter.
					String urlTwo = AllUrlUtil.URLMap.get("URL_shop_edit")
							+ "?token=" + Constants.token;
					dialog1 = helper.showDialog_my(context);
					AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
					client.post(urlTwo, params, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error) {
							Toast.makeText(getApplicationContext(),"连接异常，请检查网络设置", 1000).show();
							dialog1.cancel();
						}

						@Override
						public void onSuccess(String content) {
							Log.i("AsyncHttpClient", String.valueOf(content));
							if (content != null) {
								try {
									JSONObject json = new JSONObject(content);
									// A non-200 state cancels the dialog here because the return
									// skips the final cancel.
									if (200 != json.getInt("state")) {
										ShowToastUtil.showToast(ChangeMingpianActivity.this, "修改失败");
										dialog1.cancel();
										return;
									} else {
										Toast.makeText(getApplicationContext(),"修改成功!", Toast.LENGTH_SHORT).show();
										// The result reuses the launching intent, so the caller
										// receives its own extras plus new_mingpian under result
										// code 5, which sets it apart from the address screen's
										// code 4.
										String newMingpian = edit_two.getText().toString().trim();
										//返回利用intent将数据返回到上一个Activity
										Intent data = ChangeMingpianActivity.this.getIntent();
										//将处理结果通过putExtra传递回去
										data.putExtra("new_mingpian", newMingpian);
										// Keeps the shared Constants value matching the website
										// the server just accepted.
										Constants.store_mingpian = newMingpian;
										//填写结果码及data
										setResult(5, data);
										//结束当前这个Activity对象的生命
										finish();
									}
								} catch (JSONException e) {
									Toast.makeText(ChangeMingpianActivity.this,"服务器异常", 1000).show();
								}
							}
							// Reached on success, on a JSON error and on a null body, closing the
							// loading dialog in each case.
							dialog1.cancel();
						}
					});
				}else {
					Dialog dialog = new AlertDialog.Builder(ChangeMingpianActivity.this)
										.setTitle("提示").setMessage("信息不完整")
										.setNegativeButton("确定", null).create();
					dialog.show();
				}
			}
		});
		
		
		// The back button finishes without setting a result, so the caller sees RESULT_CANCELED.
		iv_priceback = (ImageView)findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
