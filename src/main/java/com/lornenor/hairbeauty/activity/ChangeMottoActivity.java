/*
 * Lets the signed-in user edit a motto and post it to the server's self-edit endpoint. onCreate
 * prefills the field from the global Constants.personal_motto if it is set, otherwise from the
 * PersonalInfo extra, and wires the confirm and back buttons. On confirm, non-empty trimmed text
 * is posted with the stored "user" value and Constants.token. A reply whose state is 200 updates
 * Constants.personal_motto, returns result code 3 with a "new_motto" extra, and closes the screen.
 * Because the global is read first here and written on success, it takes precedence over the extra
 * the next time this screen opens.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PersonalInfo;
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

public class ChangeMottoActivity extends Activity {
	private TextView common_top, tv_two;
	private Button change_ok;
	private EditText edit_two;
	private ImageView iv_priceback;
	/**
	 * Progress dialog created on each confirm and cancelled from the HTTP callbacks; pressing
	 * confirm again before a reply replaces the reference.
	 */
	private Dialog dialog1;
	private PersonalInfo personalInfo;
	private Context context;
	private ToolsHelper helper = new ToolsHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changetwo_activity);
		personalInfo = (PersonalInfo) getIntent().getSerializableExtra(
				"PersonalInfo");
		context = ChangeMottoActivity.this;
		common_top = (TextView) this.findViewById(R.id.common_top);
		common_top.setText("修改座右铭");
		edit_two = (EditText) this.findViewById(R.id.edit_two);
		change_ok = (Button) this.findViewById(R.id.change_ok);
		tv_two = (TextView) this.findViewById(R.id.tv_two);
		tv_two.setText("座右铭");

		// The global wins over the extra, so a motto saved earlier in the process still shows even
		// when the caller passes a PersonalInfo holding the older value.
		if (Constants.personal_motto != null) {
			edit_two.setText(Constants.personal_motto);
		} else if (personalInfo != null) {
			edit_two.setText(personalInfo.getMotto());
		} else {
			edit_two.setText("");
		}

		change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 保存信息
				 */
				if (!TextUtils.isEmpty(edit_two.getText().toString().trim())) {
					/*****
					 * 请求网络，设置座右铭
					 */
					dialog1 = helper.showDialog_my(context);
					// Reached only when the trimmed text is non-empty; input of only spaces such
					// as "   " goes to the incomplete-info dialog instead.
					RequestParams params = new RequestParams();
					String motto = edit_two.getText().toString().trim();

					params.put("motto",
							motto);
					// The user value is read from SPHelper under the "user" key with null as the
					// default, not from the PersonalInfo extra.
					params.put("user", SPHelper.getInstance(ChangeMottoActivity.this).getString("user", null));

					// The token travels as a query parameter, while motto and user travel in the
					// POST body.
					String url = AllUrlUtil.URLMap.get("URL_self_edit") + "?token="
							+  Constants.token;

					AsyncHttpClient client = new AsyncHttpClient(
							Constants.user_agent);
					client.post(url, params, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error) {
							Toast.makeText(getApplicationContext(),
									"连接异常，请检查网络设置", 1000).show();
							dialog1.cancel();
						}

						@Override
						public void onSuccess(String content) {
							Log.i("AsyncHttpClient", String.valueOf(content));
							if (content != null) {
								JSONObject object;
								try {
									object = new JSONObject(content);

									// Only state 200 counts as success. Any other state leaves the
									// screen open, and a missing state key makes getInt throw
									// JSONException.
									if (200 == object.getInt("state")) {
										Toast.makeText(getApplicationContext(),
												"修改成功!", Toast.LENGTH_SHORT)
												.show();
										Intent data = new Intent();
										data.putExtra(
												"new_motto",
												edit_two.getText().toString()
														.trim());
										// Written only after the server confirms the change, so
										// the cache holds the saved motto rather than whatever was
										// typed.
										Constants.personal_motto = edit_two
												.getText().toString().trim();
										// Result code 3 together with "new_motto" is what the
										// calling screen receives in onActivityResult.
										ChangeMottoActivity.this.setResult(3,
												data);
										ChangeMottoActivity.this.finish();
									} else {
										Toast.makeText(getApplicationContext(),
												"修改失败!", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The catch falls through to here, so the dialog closes after
								// success, after a non-200 state and after a JSON parse failure.
								dialog1.cancel();
							} else {
								ShowToastUtil.showToast(
										ChangeMottoActivity.this, "请设置您的网络链接");
							}
						}
					});
				} else {
					Dialog dialog = new AlertDialog.Builder(
							ChangeMottoActivity.this).setTitle("提示")
							.setMessage("信息不完整")
							.setNegativeButton("确定", null).create();
					dialog.show();
				}

			}
		});

		iv_priceback = (ImageView) this.findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeMottoActivity.this.finish();
			}
		});

	}

}
