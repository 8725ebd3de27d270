/*
 * Lets the user edit the store slogan: onCreate fills the edit box from the StoreInfo extra, and
 * the confirm button checks the trimmed text, then posts it with the saved user to the shop edit
 * URL with the token appended. On a JSON reply whose state is 200, the new slogan is stored in
 * Constants.store_slogan and sent back to the caller as the "new_slogan" extra with result code 3,
 * and the activity finishes. Other outcomes show a toast or dialog. A progress dialog opened
 * before the post is cancelled in both network callbacks.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class ChangeSloganActivity extends AllActivity{

	private TextView common_top;
	private EditText  edit_two;
	private Button change_ok;
	private StoreInfo storeInfo;
	private ToolsHelper helper=new ToolsHelper();
	private Dialog dialog1;
	private TextView change2red;
	private Context context;
	private PersonalInfo personalInfo;
	private String fromWhere;
	private ImageView iv_priceback;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_summary_activity);
		context=this;
		fromWhere = getIntent().getStringExtra("FromWhere");
		common_top=(TextView) findViewById(R.id.common_top);
		change2red = (TextView) findViewById(R.id.change2red);
		common_top.setText("修改店面口号");
		edit_two=(EditText) findViewById(R.id.edit_two);
		change_ok=(Button) findViewById(R.id.change_ok);
		// The caller must pass a StoreInfo extra, because the next line reads its slogan without a
		// null check.
		storeInfo=(StoreInfo) getIntent().getSerializableExtra("StoreInfo");
		if (!TextUtils.isEmpty(storeInfo.getSlogan())) {
			edit_two.setText(storeInfo.getSlogan());
		}else {
			edit_two.setText("");
		}
		change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(edit_two.getText().toString().trim())){
					String shuomingString = edit_two.getText().toString().trim();
					// The length is measured on the ToDBC form of the trimmed text; above 30
					// characters (for example 31) nothing is posted and only the hint text turns
					// red.
					if (ToDBC(shuomingString).length()>30) {
						change2red.setTextColor(Color.parseColor("#e74c3c"));
					}else {
						
					RequestParams params=new RequestParams();
					params.put("slogan", edit_two.getText().toString().trim());
					// The user comes from saved preferences with a null default, so it is sent as
					// whatever was stored at login.
					params.put("user", SPHelper.getInstance(ChangeSloganActivity.this).getString("user", null));
					String URL=AllUrlUtil.URLMap.get("URL_shop_edit");
					// The token travels in the query string, while slogan and user go in the form
					// body.
					URL=URL+"?token="+ Constants.token;
					// Kept in a field so that both asynchronous callbacks can cancel the same
					// dialog.
					dialog1=helper.showDialog_my(context);
					AsyncHttpClient client=new AsyncHttpClient(Constants.user_agent);
					client.post(URL, params, new AsyncHttpResponseHandler()
					{

						@Override
						public void onFailure(Throwable error)
						{
							Toast.makeText(getApplicationContext(), "连接异常，请检查网络设置", 1000).show();
							dialog1.cancel();
						}

						@Override
						public void onSuccess(String content)
						{
							Log.i("AsyncHttpClient", String.valueOf(content));
							// A null body skips parsing but still falls through to the dialog
							// cancel below.
							if (content != null)
							{
								try
								{
									JSONObject json=new JSONObject(content);
									// A reply without "state" throws JSONException here, which the
									// catch turns into a server-error toast.
									int state=json.getInt("state");
									if (200==state)
									{
										Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
										String new_slogan=edit_two.getText().toString().trim();
										// Reusing the launching intent returns the caller's
										// original extras together with new_slogan.
										Intent intent=getIntent();
										intent.putExtra("new_slogan", new_slogan);
										Constants.store_slogan=new_slogan;
										setResult(3, intent);
										ChangeSloganActivity.this.finish();

									}else{
										ShowToastUtil.showToast(ChangeSloganActivity.this, "修改失败");
									}

								} catch (JSONException e)
								{
									Toast.makeText(ChangeSloganActivity.this, "服务器异常", 1000).show();
								}
							}
							// This runs after success, failure state and JSON errors alike,
							// because the catch does not return early.
							dialog1.cancel();
						}

					});
					}
				}else{ 
					// Reached when the box is empty or holds only whitespace.
					Dialog dia =new AlertDialog.Builder(ChangeSloganActivity.this)
					.setTitle("提示").setMessage("信息不完整")
					.setNegativeButton("确定", null).create();
					dia.show();
				}
			}
		});
		iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow finishes without setResult, so the caller gets no new slogan.
				ChangeSloganActivity.this.finish();
			}
		});
	}


	}
