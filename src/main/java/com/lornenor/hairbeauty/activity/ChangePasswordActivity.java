/*
 * Changes the signed-in user's password. onCreate restores Constants.token from SPHelper when the
 * global is null, then wires the back and confirm buttons. Confirm checks the three trimmed fields
 * in order: current, new and confirm are non-empty; new equals confirm; new differs from current;
 * current equals the cached Constants.passwd. It shows a prompt dialog and stops at the first
 * failure. Only then are oldpwd, newpwd and the stored user posted to the change-password
 * endpoint. A state 200 reply stores the new password in Constants.passwd and returns RESULT_OK
 * with isFlush set to true.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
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
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的画面
 */
public class ChangePasswordActivity extends Activity {

	private TextView common_top;
	private ImageView iv_priceback;
	private Button change_ok;
	private EditText current_pd;
	private EditText new_pd;
	private EditText complete_pd;

	private Context context;

	private ToolsHelper helper = new ToolsHelper();

	private Dialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password_activity);
		context = ChangePasswordActivity.this;
		// Done before any request so that the URL built on confirm carries the saved token when
		// the global has not been set in this process.
		if (Constants.token == null) {
			Constants.token = SPHelper.getInstance(this).getString("token", null);

		}
		common_top = (TextView) this.findViewById(R.id.common_top);
		common_top.setText("修改密码");
		current_pd = (EditText) this.findViewById(R.id.current_pd);
		new_pd = (EditText) this.findViewById(R.id.new_pd);
		complete_pd = (EditText) this.findViewById(R.id.complete_pd);
		iv_priceback = (ImageView) this.findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});

		change_ok = (Button) this.findViewById(R.id.change_ok);
		change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str_cur_pd = current_pd.getText().toString().trim();
				String str_new_pd = new_pd.getText().toString().trim();
				String str_com_pd = complete_pd.getText().toString().trim();

				/** 非空验证 **/
				if (TextUtils.isEmpty(str_cur_pd)) {
					ShowDialogUtil.showTishiDia(ChangePasswordActivity.this, "请输入当前密码");
					return;
				}
				if (TextUtils.isEmpty(str_new_pd)) {
					ShowDialogUtil.showTishiDia(ChangePasswordActivity.this, "请输入新的密码");
					return;
				}
				if (TextUtils.isEmpty(str_com_pd)) {
					ShowDialogUtil.showTishiDia(ChangePasswordActivity.this, "请再确认新的密码");
					return;
				}
				/** 两次密码输入验证 **/
				if (!str_new_pd.equals(str_com_pd)) {
					ShowDialogUtil.showTishiDia(ChangePasswordActivity.this, "新密码两次输入不一致");
					return;
				}
				/** 新密码不可与原密码相同 **/
				if (str_new_pd.equals(str_cur_pd)) {
					ShowDialogUtil.showTishiDia(ChangePasswordActivity.this, "新密码不可与原密码相同");
					return;
				}
				/** 当前密码验证 **/
				if (!str_cur_pd.equals(Constants.passwd)) {
					// The current password is compared with the cached Constants.passwd on the
					// device, so a wrong entry is rejected without a network call.
					ShowDialogUtil.showTishiDia(ChangePasswordActivity.this, "当前密码错误");
					return;
				}

				// Every check above returns early. For example, current "a1" with new and confirm
				// "b2" and Constants.passwd "a1" reaches here, while current "a1" with new "a1"
				// stops at the same-password check.
				dialog1 = helper.showDialog_my(context);
				RequestParams params = new RequestParams();
				params.put("oldpwd", str_cur_pd);
				params.put("newpwd", str_new_pd);
				// oldpwd is sent alongside newpwd even though it was already matched against the
				// cached password.
				params.put("user", SPHelper.getInstance(ChangePasswordActivity.this).getString("user", null));

				String url = AllUrlUtil.URLMap.get("URL_self_changepassword")
						+ "?token=" + Constants.token;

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

								if (200 == object.getInt("state")) {
									// Updating the cache keeps the local current-password check
									// correct for a later change in the same process.
									Constants.passwd = new_pd.getText()
											.toString().trim();
									Toast.makeText(getApplicationContext(),
											"修改成功!", Toast.LENGTH_SHORT)
											.show();
									Intent data = new Intent();
									// isFlush true together with RESULT_OK lets the caller tell
									// that the password change succeeded.
									data.putExtra("isFlush", true);
									ChangePasswordActivity.this.setResult(
											RESULT_OK, data);
									ChangePasswordActivity.this.finish();
								} else {
									Toast.makeText(getApplicationContext(),
											"修改失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached after success, after a non-200 state and after a JSON
							// failure alike; the null-body branch cancels the dialog on its own.
							dialog1.cancel();
						} else {
							dialog1.cancel();
							ShowToastUtil.showToast(
									ChangePasswordActivity.this, "请设置您的网络链接");
						}
					}
				});
			}
		});

	}
}
