/*
 * Lets the user set a new password: the confirm button checks the two fields, posts them with
 * Constants.tempUser, and handler1 reacts to replies tagged 20. A failure shows a tip; a success
 * shows a dialog whose button starts LoginActivity, calls ActivityManager.getInstance().exit() and
 * finishes this screen. The back arrow only finishes the activity.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.ShowDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 重置密码
 * 
 */
public class ResettingPwActivity extends Activity {
	private EditText new_pw,// 新密码
			again_pw;// 确认密码

	private ImageView iv_priceback;
	private TextView common_top;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because init looks up every view by id and
		// listener() then needs those views to be non-null.
		setContentView(R.layout.resettingpw_activity);
		init();
		listener();
	}

	private void listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResettingPwActivity.this.finish();

			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Checks run in a fixed order and stop at the first failure: an empty new
						// password, then an empty confirmation, then a mismatch, each with its own
						// tip dialog. A field of only spaces counts as empty because it is trimmed
						// first.
						if (new_pw.getText().toString().trim().length() != 0) {
							if (again_pw.getText().toString().trim().length() != 0) {
								// Both sides are trimmed before comparing, so "abc " and "abc"
								// count as the same password.
								if (new_pw
										.getText()
										.toString()
										.trim()
										.equals(again_pw.getText().toString()
												.trim())) {

									RequestParams params = new RequestParams();
									params.put("user", Constants.tempUser);
									params.put("sur_pwd", again_pw.getText()
											.toString().trim());
									params.put("new_pwd", new_pw.getText()
											.toString().trim());

									String requestURL = AllUrlUtil.URLMap
											.get("URL_Rest_pwd");
									handler1.showLoadingDialog();
									AsyncHttpClient client = new AsyncHttpClient(
											Constants.user_agent);

									// The 20 passed here is the what value handler1 compares in
									// doErrorCustomer and doSuccessCustomer; changing it on one
									// side alone would make both callbacks ignore this reply.
									client.post(requestURL, params,
											new AsyncHttpResponseHandler(
													handler1, 20) {
											});

								} else {
									ShowDialogUtil.showTishiDia(
											ResettingPwActivity.this, "两次密码不一样");
								}
							} else {
								ShowDialogUtil.showTishiDia(
										ResettingPwActivity.this, "确认密码不能为空");
							}
						} else {
							ShowDialogUtil.showTishiDia(
									ResettingPwActivity.this, "新密码不能为空");
						}

					}

				});
	}

	private void init() {
		new_pw = (EditText) findViewById(R.id.new_pw);
		again_pw = (EditText) findViewById(R.id.again_pw);

		common_top = (TextView) findViewById(R.id.common_top);

		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		common_top.setText("重置密码");
	}

	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {

		@Override
		public void doPreHandleResult(int what, int errorCode) {

		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {
			if (what == 20) {
				showMsgTip(true, "修改失败");
			}
			return true;
		}

		@Override
		public boolean doSuccessCustomer(int what, JSONObject content)
				throws JSONException {
			if (what == 20) {
				new AlertDialog.Builder(ResettingPwActivity.this).setTitle("提示")
						.setMessage("密码修改成功，您需要重新登录")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//退出登录
								Intent mIntent = new Intent();
								// With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in
								// the task, the activities above it are removed instead of a new
								// copy being stacked on top.
								mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mIntent.setClass(ResettingPwActivity.this,
										LoginActivity.class);
								ResettingPwActivity.this
										.startActivity(mIntent);
								// The login screen is started before exit() and finish() run, so
								// the user lands on it after this screen closes.
								ActivityManager.getInstance().exit();
								ResettingPwActivity.this.finish();
							}
						}).create().show();

			}
			return true;
		}
	};
	
	private CloseReceiver closeReceiver;
	/**
	 * Finishes the enclosing activity on any broadcast it receives, whatever the intent holds.
	 */
	public class CloseReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			ResettingPwActivity.this.finish();
		}
		
	}
	

}
