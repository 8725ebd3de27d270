/*
 * Edits one text field and posts it to the server, using the "FromWhere" intent extra to choose
 * between a family member's job and the store's address. onCreate reads the extra; init fills the
 * title, label and starting text from the serialized FamilylInfo or StoreInfo extra; Listener
 * attaches the back and submit handlers. When the reply's state is 200, the new value is put into
 * the launching intent, returned with result code 4, and the activity finishes; the address branch
 * also writes Constants.store_address. A ToolsHelper loading dialog covers the request, and every
 * reply path cancels it.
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
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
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
 * 修改门店的地址和家族成员的职位 
 */
public class ChangeAddressActivity extends Activity {

	private TextView common_top;
	private Button change_ok;
	private ImageView iv_priceback;
	private EditText edit_two;
	private PersonalInfo personalInfo;
	private StoreInfo storeInfo;
	private Dialog dialog1;
	private Context context;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Set once in onCreate. "family" selects job editing and any other value selects address
	 * editing; it must be non-null, because init and the submit handler call equals on it.
	 */
	private String fromWhere; 
	/**
	 * Filled only when fromWhere is "family"; in that case the submit handler takes the member's
	 * user from it.
	 */
	private FamilyItemInfo familyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changetwo_activity);
		context = this;
		// fromWhere must be read before init, which branches on it to decide which serialized
		// extra to load.
		fromWhere = getIntent().getStringExtra("FromWhere");
		init();
		Listener();
	}

	private void Listener() {

		// click priceback
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
				finish();
			}
		});

		change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed text must be non-empty. Blank or whitespace-only input shows the
				// incomplete-information dialog and sends nothing.
				if (!TextUtils.isEmpty(edit_two.getText().toString().trim())) {

					RequestParams params = new RequestParams();
					String urlTwo = "";
					// The family branch identifies the member by the user in the passed
					// FamilyItemInfo, while the address branch uses the user saved in shared
					// preferences. Both append the token to the URL as a query parameter rather
					// than sending it as a form field.
					if (fromWhere.equals("family")) {
						params.put("job", edit_two.getText().toString().trim());
						params.put("user", familyInfo.getUser());
						urlTwo = AllUrlUtil.URLMap.get("URL_family_edit")
								+ "?token=" + Constants.token;
					}else{
						params.put("address", edit_two.getText().toString().trim());
						params.put("user", SPHelper.getInstance(ChangeAddressActivity.this).getString("user",null));
						urlTwo = AllUrlUtil.URLMap.get("URL_shop_edit")
								+ "?token=" + Constants.token;
					}
					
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
							// A null body skips parsing and falls through to the final cancel, so
							// no message is shown.
							if (content != null) {
								try {
									JSONObject json = new JSONObject(content);
									// Any state other than 200 counts as failure. The dialog is
									// cancelled here because the early return skips the cancel at
									// the end.
									if (200 != json.getInt("state")) {
										ShowToastUtil.showToast(ChangeAddressActivity.this, "修改失败");
										dialog1.cancel();
										return;
									} else {
										Toast.makeText(getApplicationContext(),"修改成功!", Toast.LENGTH_SHORT).show();
										String newAddrString = edit_two.getText().toString().trim();
										// The launching intent is reused as the result, so the
										// caller gets back its own extras plus new_job or
										// new_address, both under result code 4.
										if (fromWhere.equals("family")) {
											//返回利用intent将数据返回到上一个Activity
											Intent data = ChangeAddressActivity.this.getIntent();
											//将处理结果通过putExtra传递回去
											data.putExtra("new_job", newAddrString);
											//填写结果码及data
											setResult(4, data);
										}else{
											Intent data = ChangeAddressActivity.this.getIntent();
											data.putExtra("new_address", newAddrString);
											// Only the address branch updates the shared Constants
											// value, keeping it equal to what the server just
											// accepted.
											Constants.store_address = newAddrString;
											setResult(4, data);
										}
										
										//结束当前这个Activity对象的生命
										finish();
									}
								} catch (JSONException e) {
									// A malformed reply leaves the activity open and falls through
									// to the final cancel.
									Toast.makeText(ChangeAddressActivity.this,"服务器异常", 1000).show();
								}
							}
							dialog1.cancel();
						}
					});
				} else {
					Dialog dialog = new AlertDialog.Builder(ChangeAddressActivity.this)
											.setTitle("提示").setMessage("信息不完整")
											.setNegativeButton("确定", null).create();
					dialog.show();
				}
			}
		});

	}

	/**
	 * ini view
	 */
	private void init() {
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		common_top = (TextView) findViewById(R.id.common_top);
		edit_two = (EditText) findViewById(R.id.edit_two);
		change_ok = (Button) findViewById(R.id.change_ok);
		TextView tv_two = (TextView) findViewById(R.id.tv_two);
		
		//get intent almost information
		if (fromWhere.equals("family")) {
			common_top.setText("修改职位");
			tv_two.setText("职位");

			familyInfo = (FamilyItemInfo) getIntent().getSerializableExtra("FamilylInfo");
			// FamilylInfo must be present in the intent. An empty job leaves the field blank, and
			// the store address below is handled the same way.
			if (!TextUtils.isEmpty(familyInfo.getJob())) {
				edit_two.setText(familyInfo.getJob());
			} else {
				edit_two.setText("");
			}
		} else {
			common_top.setText("修改地址");
			tv_two.setText("地址");

			storeInfo = (StoreInfo) getIntent().getSerializableExtra("StoreInfo");
			if (!TextUtils.isEmpty(storeInfo.getAddress())) {
				edit_two.setText(storeInfo.getAddress());
			} else {
				edit_two.setText("");
			}
		}
		
		

	}
}
