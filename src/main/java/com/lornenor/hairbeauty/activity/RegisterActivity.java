/*
 * Collects a mobile number and, depending on the "FromWhere" extra, either requests a verification
 * code for registration or password recovery, or hands the number to the payment screen. onCreate
 * binds and labels the views in init, attaches the click handlers in listener, then asks the
 * server for the registered-user total. Each network call goes through StartThreadUtil with a
 * Handler and a request code. handler1 shows the user total, and handler passes the code-request
 * reply to registerNext, which opens RegisterNextActivity on success. The progress dialog shown
 * before the code request is dismissed only in registerNext.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 1:请输入正确的手机号码 2:电话号码不能为空
 */

public class RegisterActivity extends Activity {

	/**
	 * Phone number input; in "guoqi" mode init pre-fills it from the "uid" extra.
	 */
	private EditText userphone;
	private Button next_registerinfo;

	private TextView middle_text;
	private ImageView iv_priceback;
	private TextView common_top;
	private TextView tv_telephone;
	/**
	 * Progress dialog from ToolsHelper.showDialog_my, created just before the code request and
	 * closed at the end of registerNext.
	 */
	private Dialog dialog;
	private Context context;
	/**
	 * Bound to R.id.number; shows either the registered-user count or, in "guoqi" mode, the
	 * recharge confirmation prompt.
	 */
	private TextView count_down;
	private CloseReceiver closeReceiver;

	/**
	 * Value of the "FromWhere" extra: "ForgotPw" and "guoqi" select their own modes, and any other
	 * value means registration; it is forwarded to RegisterNextActivity.
	 */
	private String fromWhere;
	private ToolsHelper helper = new ToolsHelper();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		this.context = this;
		init();
		listener();
		// Runs after init because handler1 reads fromWhere and writes count_down when the reply
		// arrives.
		getRegisterNumber();
	}

	/**
	 * Sends a GET with no parameters to URL_account_sumReg, with handler1 and request code 1.
	 */
	public void getRegisterNumber() {
		Map<String, String> data = new HashMap<String, String>();
		StartThreadUtil.getStringByGetUTF8(handler1,
				AllUrlUtil.URLMap.get("URL_account_sumReg"), 1, data);
	}

	// 获取注册用户总数
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle bundle = msg.getData();
			String jsonString = bundle.getString("jsonString");
			switch (what) {
			// Only code 1, the one passed by getRegisterNumber, is acted on.
			case 1:
				if (what == 1) {
					int total = 0;
					try {
						JSONObject jsonObject3 = new JSONObject(jsonString);
						// A parse failure or a missing "total" leaves total at 0.
						total = jsonObject3.getInt("total");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Displayed count is 10000 plus twice the server total: a total of 50 shows
					// 10100, and a failed parse shows 10000.
					total = 10000 + total * 2;
					// In "guoqi" mode count_down already holds the recharge prompt from init, so
					// the count must not overwrite it.
					if (!fromWhere.equals("guoqi"))
						count_down.setText("恭喜您成为第" + total + "位注册用户");
				}
				break;
			}
		}
	};

	/**
	 * 监听事件
	 */
	private void listener() {
		iv_priceback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		next_registerinfo.setOnClickListener(new OnClickListener() {
			/**
			 * 得到输入的手机号码，判断第一：输入值的合法性 第二：输入值不能为空
			 */
			public void onClick(View v) {
				// The empty check comes before the format check, so each case gets its own
				// message.
				if (userphone.getText().toString().trim().length() != 0) {
					if (isMobileNumber(userphone.getText().toString().trim())) {
						if (fromWhere.equals("guoqi")) {
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this, OnlinePayActivity.class);
							// Passes the untrimmed text, while the other branches trim it.
							intent.putExtra("uid", userphone.getText().toString());
							intent.putExtra("FromWhere", "guoqi");
							startActivity(intent);
							// Finishing removes this screen, so going back from payment does not
							// land here again.
							RegisterActivity.this.finish();
						}
						else {
							// The trimmed number is stored in the static Constants.registerphone
							// before the request is sent.
							Constants.registerphone = userphone.getText().toString()
									.trim();
							// The dialog stays up until registerNext dismisses it.
							dialog = helper.showDialog_my(context);
	
							// 获取验证码到手机，进入下一个注册界面
							Map<String, String> data = new HashMap<String, String>();
							data.put("mobile", userphone.getText().toString()
									.trim());
	
							// Password recovery also stores the number in Constants.tempUser and
							// asks URL_Pwd_valid; registration asks URL_self_register. Both use
							// code 3, the only case handler processes.
							if (fromWhere.equals("ForgotPw")) {
								Constants.tempUser = userphone.getText().toString()
										.trim();
								StartThreadUtil.getStringByGetUTF8(handler,
										AllUrlUtil.URLMap.get("URL_Pwd_valid"), 3,
										data);
							} else {
								StartThreadUtil.getStringByGetUTF8(handler,
										AllUrlUtil.URLMap.get("URL_self_register"),
										3, data);
							}
						}
					} else {
						ShowDialogUtil.showTishiDia(RegisterActivity.this,
								"请输入正确手机号");
					}
				} else {
					ShowDialogUtil.showTishiDia(RegisterActivity.this, "手机号不能为空");
				}

			}
		});
	}

	/**
	 * 界面控件初始化
	 * */
	private void init() {
		// Both extras are read before any view is labelled, because the labels depend on
		// fromWhere.
		fromWhere = getIntent().getStringExtra("FromWhere");
		String ss = getIntent().getStringExtra("uid");

		userphone = (EditText) findViewById(R.id.userphone);
		common_top = (TextView) findViewById(R.id.common_top);
		middle_text = (TextView) findViewById(R.id.middle_text);
		count_down = (TextView) findViewById(R.id.number);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		tv_telephone = (TextView) findViewById(R.id.tv_phone);
		next_registerinfo = (Button) findViewById(R.id.next_registerinfo);
		// Three modes share one layout: recovery hides the count, recharge hides the hint and
		// phone label and renames the button, and registration keeps everything.
		if (fromWhere.equals("ForgotPw")) {
			common_top.setText("忘记密码");
			middle_text.setText("请输入您需要找回登陆密码的账号");
			count_down.setVisibility(View.GONE);
		} else if (fromWhere.equals("guoqi")) {

			common_top.setText("充值");
			middle_text.setVisibility(View.GONE);
			count_down.setText("将要为以下账号充值，请确认");
			userphone.setText(ss);
			tv_telephone.setVisibility(View.GONE);
			next_registerinfo.setText("确认");
		} else {
			common_top.setText("注册");
			middle_text.setText("手机号将作为您的登录账号，请准确填写");
		}
	}

	/**
	 * 判断注册是否成功，注册成功后，发送获得验证码界面的JSON
	 */
	protected void registerNext(String jsonString) {
		// A null reply skips parsing, but the dialog is still dismissed below.
		if (null != jsonString) {
			JSONObject jsonObject2;
			boolean registed = false;
			try {

				jsonObject2 = new JSONObject(jsonString);
				int state = jsonObject2.getInt("state");
				// Only state 200 moves on; any other state value falls through with no message.
				if (200 == state) {
					Intent intent = new Intent();
					JSONObject obj = new JSONObject(jsonString);

					// The reply's "content" becomes the code that RegisterNextActivity compares
					// with the user's input.
					intent.putExtra("content", obj.getString("content"));
					intent.setClass(this, RegisterNextActivity.class);
					intent.putExtra("FromWhere", fromWhere);
					startActivity(intent);

				}
			} catch (JSONException e) {
				// A reply without "state", or one that cannot be parsed, lands here and is read
				// again for the "registed" flag.
				try {
					JSONObject jsonObject = new JSONObject(jsonString);

					registed = jsonObject.getBoolean("registed");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// If registed is true, the number is already registered; if it is false or
				// unreadable, a server-error toast is shown.
				if (registed) {
					ShowDialogUtil.showTishiDia(RegisterActivity.this,
							"该手机号已经被注册");
				} else {
					Toast.makeText(getApplicationContext(), "服务器异常", 2000)
							.show();
				}
			}

		}
		// Reached on every path, including a null reply.
		dialog.dismiss();

	}

	/**
	 * Ignores the intent's contents and finishes this screen for whatever broadcast it is given.
	 */
	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			RegisterActivity.this.finish();
		}
	}

	/**
	 * Receives the code-request reply; only request code 3 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle data = msg.getData();
			String jsonString = data.getString("jsonString");
			switch (what) {

			case 3:
				// Logs the reply with the request code appended.
				Log.i("Register", jsonString + what);
				registerNext(jsonString);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 验证手机号码的合法性
	 */
	public static boolean isMobileNumber(String mobiles) {
		// Accepts exactly 11 digits starting 13, 14, 16, 17, 18, 19 or 15 followed by any digit
		// but 4: "13812345678" matches, while "15412345678" and "1381234567" do not.
		Pattern p = Pattern
				.compile("^((1[346789][0-9])|(15[^4,\\D]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
