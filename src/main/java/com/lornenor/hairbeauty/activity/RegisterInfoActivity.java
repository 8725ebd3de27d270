/*
 * Runs the second step of sign-up, where the user enters a name, an optional store name, an
 * optional password and an optional invite code for the phone number in Constants.registerphone.
 * The extra "fromWhere" (1, 2 or 3) decides which fields are shown and which "state" value the
 * registration POST sends. With the "go" button the flow is: register, show the trial-days dialog,
 * log in, then open AddCustomerActivity. With the "share" button it is: register, look up the
 * invite id, share to WeChat or Sina Weibo, claim 60 extra days on success, then log in. Server
 * replies for the GET steps come back through one Handler keyed by what codes 30, 50 and 1, and
 * the fields how, whichType, days, passwd and dialog carry state between these async steps.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state here is written by click listeners and network callbacks and read later by the
 * Handler, so these fields link the steps of one registration attempt.
 */
public class RegisterInfoActivity extends Activity {
	private Context context;
	private Button go;
	private ImageView iv_priceback;
	private LinearLayout invite_code_explain, invite_code;
	/**
	 * Umeng share controller used by doShare; onActivityResult also forwards SSO results to it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
	private Button share;
	private EditText code;
	private String code1;
	private Dialog shareDialog;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * whichType picks the share target in doShare: 1 is WeChat moments, 2 is WeChat, any other
	 * value is Sina Weibo. how is 0 for register-then-login and 1 for register-then-share; itOk's
	 * success callback branches on it.
	 */
	private int whichType = 0, how = 0;
	/**
	 * Copied from the "fromWhere" extra: 1 or 3 register a store (state "3" or "2"), 2 registers
	 * without a store (state "0"); any other value makes itOk and the go button do nothing.
	 */
	private int where;
	private EditText password;
	/**
	 * Trial days from the registration reply; case 50 of the handler adds 60 when the share bonus
	 * succeeds, and every success dialog prints this value.
	 */
	private int days = 0;
	private LinearLayout hide_item;
	private TextView commmon_top, tv_choose;
	private EditText username, storename, password_again;
	/**
	 * Passed on unchanged to HelpInfoActivity when the help label is tapped.
	 */
	private int helpwhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerinfo_activity);
		where = getIntent().getIntExtra("fromWhere", 0);
		helpwhere = getIntent().getIntExtra("fromHelp", 0);
		// where must be read before init, because init hides the invite-code rows when where is 2.
		init();
		updateUI();
		listener();

	}

	/**
	 * Sina SSO hands its authorization result back through this activity; without forwarding it to
	 * the matching UMSsoHandler the Weibo share could not finish logging in.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	};

	/**
	 * Shared progress dialog: created lazily by helper.showDialog_my, reshown when it already
	 * exists, and dismissed by the handler after every message and by the HTTP callbacks.
	 */
	private Dialog dialog;

	/**
	 * Receives results of StartThreadUtil GET calls; the what code is the one passed to each call:
	 * 30 for the invite-id lookup, 50 for the share bonus, 1 for login.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// The reply body travels in the message bundle under "jsonString"; it may be null when
			// the request produced no body.
			String jsonString = msg.getData().getString("jsonString");
			JSONObject j;
			switch (what) {
			// Reply to URL_Get_uid: its "id" becomes the invite code in the share text, then
			// doShare posts it to the platform in whichType.
			case 30:
				try {
					j = new JSONObject(jsonString);
					String codeString = j.getString("id");
					mController.setShareContent("跟我一起加入发美丽，邀请码："
							+ codeString);
					mController
							.setShareMedia(new UMImage(
									RegisterInfoActivity.this,
									R.drawable.familylogo));
					doShare();

				} catch (JSONException e) {
					Toast.makeText(RegisterInfoActivity.this, "服务器异常,无法更新",
							0).show();
				}
				break;
			case 1:
				Log.i("ABC", String.valueOf(what));
				doing_login_back(jsonString);
				break;
			// Reply to URL_Add_data after a successful share; the bonus is added only when
			// "success" is true, and the dialog shows the total either way. For example, 30 days
			// from registration becomes 90.
			case 50:
				try {
					j = new JSONObject(jsonString);
					if (j.getBoolean("success")) {
						days = days + 60;
					}
					new AlertDialog.Builder(RegisterInfoActivity.this)
							.setTitle("提示")
							.setMessage(
									"恭喜获得" + days + "天体验时间，掌握客源，增加收入马上实现")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (null == RegisterInfoActivity.this.dialog) {
												RegisterInfoActivity.this.dialog = helper
														.showDialog_my(RegisterInfoActivity.this);
											} else {
												RegisterInfoActivity.this.dialog
														.show();
											}
											Map<String, String> data = new HashMap<String, String>();
											data.put("uid",
													Constants.registerphone);
											passwd = null;
											if (!TextUtils
													.isEmpty(password.getText()
															.toString().trim())) {
												passwd = password.getText()
														.toString().trim();
											} else {
												// With no password typed, the login uses the phone
												// number from index 5 on, e.g. the last six
												// characters of an 11-character number;
												// registerphone must have at least five characters
												// or substring throws.
												passwd = Constants.registerphone
														.substring(5);
											}
											data.put("passwd", passwd);
											StartThreadUtil
													.getStringByGetUTF8(
															handler,
															AllUrlUtil.URLMap
																	.get("URL_login"),
															1, data);
										}
									}).create().show();

				} catch (JSONException e) {
					Toast.makeText(RegisterInfoActivity.this, "处理异常,请检查网络与设备",
							0).show();
				}
				break;
			default:
				break;
			}
			// Runs after every case, so the spinner is hidden even when parsing failed; flows that
			// continue (login after case 50) show it again in their click listeners.
			if (null != RegisterInfoActivity.this.dialog)
				RegisterInfoActivity.this.dialog.dismiss();
		}
	};

	/**
	 * Password sent with the last login request; set in the login click listeners before the GET
	 * and read by doing_login_back when deciding what to persist.
	 */
	String passwd;

	/**
	 * Handles the login reply: every listed field must be present, since a missing key throws
	 * JSONException and nothing is stored. On success it fills Constants and SPHelper, then
	 * replaces this screen with AddCustomerActivity.
	 */
	private void doing_login_back(String jsonString) {
		boolean error = false;
		// A null or empty body is treated as a network failure and only a toast is shown.
		if (null != jsonString && jsonString.length() > 0) {
			JSONObject json = null;
			try {
				json = new JSONObject(jsonString);
				String token = json.getString("token");
				String role = json.getString("role");
				String slogan = json.getString("slogan");
				String name = json.getString("name");
				String log_img = json.getString("log_img");
				String group_id = json.getString("group_id");
				String capacity = JsonGetUtil.getString(json,"capacity");
				String is_pay = JsonGetUtil.getString(json,"is_pay");
				String end_date = json.getString("end_date");
				int price = JsonGetUtil.getInt(json, "price");
				if (token != null) {
					Constants.token = token;
					Constants.store_name = name;
					Constants.store_slogan = slogan;
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"token", token);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"role", role);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"slogan", slogan);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"name", name);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"log_img", log_img);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"group_id", group_id);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"user", Constants.registerphone);
					SPHelper.getInstance(RegisterInfoActivity.this).setInt(
							"price", price);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"is_pay", is_pay);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							Constants.CAPACITY, capacity);
					// Only the first ten characters of end_date are kept, so a 19-character value
					// is cut to 10.
					if (end_date.length() > 10)
						end_date = end_date.substring(0, 10);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"end_date", end_date);
					// the password is kept only when the login screen's remember option is on
					boolean isRemember = SPHelper.getInstance(RegisterInfoActivity.this).getBoolean("remember", false);
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"passwd", isRemember ? passwd : "");
					SPHelper.getInstance(RegisterInfoActivity.this).setString(
							"mima", isRemember ? passwd : "");
					Intent i = new Intent();
					// 0 从注册点击进去指定
					i.putExtra("FromWhere", 0);
					i.setClass(getApplicationContext(), AddCustomerActivity.class);
					// CLEAR_TOP together with finish keeps the user from returning to the
					// registration screens with the back key.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			} catch (JSONException e) {
				// A malformed or incomplete reply leaves the user on this screen with no message.
				error = false;
				if (null != json) {
					try {
						error = json.getBoolean("error");
					} catch (Exception e1) {
					}
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络连接异常，请检查", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Staff registration (where 2) has no store, so the store name box is hidden and the hide_item
	 * row is removed from layout.
	 */
	private void updateUI() {
		if (2 == where) {
			storename.setVisibility(View.INVISIBLE);
			hide_item.setVisibility(View.GONE);
		}
	}

	/**
	 * The go and share buttons run the same field checks per where value; share skips the password
	 * match because toShare only opens the picker and itOk runs later from a platform tap.
	 */
	private void listener() {
		tv_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromHelp", helpwhere);
				intent.setClass(RegisterInfoActivity.this.getApplicationContext(), HelpInfoActivity.class);

				RegisterInfoActivity.this.startActivity(intent);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For where 1 or 3 both store name and user name are required; for where 2 only
				// the user name; any other where skips validation.
				if (1 == where || where == 3) {
					if (TextUtils.isEmpty(storename.getText().toString().trim())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"店名不能为空");
						return;
					}
					if (TextUtils.isEmpty(username.getText().toString().trim())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"姓名不能为空");
						return;
					}
				} else if (where == 2) {
					if (TextUtils.isEmpty(username.getText().toString().trim())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"姓名不能为空");
						return;
					}
				}
				// The empty string becomes the invite code in the SMS and email texts built by
				// toShare.
				toShare("");
			}
		});
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterInfoActivity.this.finish();
			}
		});
		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == where || where == 3) {
					if (TextUtils.isEmpty(storename.getText().toString().trim())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"店名不能为空");
						return;
					}
					if (TextUtils.isEmpty(username.getText().toString().trim())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"姓名不能为空");
						return;
					}
					// The two password boxes are compared untrimmed, so an empty pair passes and
					// registration then goes ahead without a password.
					if (!password.getText().toString()
							.equals(password_again.getText().toString())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"两次输入的密码不一致");
						return;
					}
					// how 0 makes itOk's success path show the days dialog and log in instead of
					// looking up the invite id.
					how = 0;
					itOk();
				} else if (where == 2) {
					if (TextUtils.isEmpty(username.getText().toString().trim())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"姓名不能为空");
						return;
					}
					if (!password.getText().toString()
							.equals(password_again.getText().toString())) {
						ShowDialogUtil.showTishiDia(RegisterInfoActivity.this,
								"两次输入的密码不一致");
						return;
					}
					how = 0;
					itOk();
				}
			}
		});
	}


	// 该方法的调用与否,完全是  取决于  注册开通店铺，还是注册当美容师  这样做的
	public void itOk() {
		// Both branches post to URL_self_postRegister with user name, mobile, state, optional
		// passwords and normalized invite code; only where 1 or 3 also sends shop_name.
		if (1 == where || where == 3) {
			dialog = helper.showDialog_my(RegisterInfoActivity.this);
			RequestParams params = new RequestParams();
			params.put("user_name", username.getText().toString().trim());
			params.put("shop_name", storename.getText().toString().trim());
			params.put("mobile", Constants.registerphone);
			// The state value sent encodes where: 1 sends "3" and 3 sends "2"; the where 2 branch
			// below sends "0".
			if (where == 1) {
				params.put("state", "3");
			} else if (where == 3) {
				params.put("state", "2");
			}
			if (!TextUtils.isEmpty(password.getText().toString().trim()))
				params.put("passwd", password.getText().toString().trim());
			if (!TextUtils
					.isEmpty(password_again.getText().toString().trim()))
				params.put("sur_passwd", password_again
						.getText().toString().trim());
			// set_passwd tells the server whether a password was chosen; "0" pairs with the login
			// fallback that derives the password from the phone number.
			if (TextUtils.isEmpty(password.getText().toString()))
				params.put("set_passwd", "0");
			else
				params.put("set_passwd", "1");
			// An invite code starting with '1' loses that '1' and the zeros right after it:
			// "10023" gives whichone 3 and sends "23"; "1205" sends "205". If every later
			// character is '0', as in "1000", or the code is just "1", whichone stays 0 and the
			// code is sent unchanged.
			if (!TextUtils.isEmpty(code.getText().toString().trim())) {
				String codeStr = code.getText().toString().trim();
				char[] codechar = codeStr.toCharArray();
				if (codechar[0] == '1') {
					int whichone = 0;
					for (int i = 1; i < codechar.length; i++) {
						if (codechar[i] != '0') {
							whichone = i;
							break;
						}
					}
					code1 = codeStr.substring(whichone, codechar.length);
				} else {
					code1 = code.getText().toString().trim();
				}
				params.put("id", code1);
			} else {
				// No invite code still sends the "id" key, as an empty string.
				params.put("id", "");
			}
			String requestURL = AllUrlUtil.URLMap
					.get("URL_self_postRegister");
			Log.i("WHERE",
					Constants.registerphone + requestURL);
			AsyncHttpClient client = new AsyncHttpClient(
					Constants.user_agent);
			// Callbacks report on the main thread here, since they touch dialogs and views
			// directly.
			client.post(requestURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// A failed POST only hides the spinner; the user stays on this screen and can
					// tap again.
					dialog.dismiss();
				}

				@Override
				public void onSuccess(String content) {
					Log.i("AsyncHttpClient", String.valueOf(content));
					if (null != content) {
						try {
							JSONObject json = new JSONObject(content);
							// Only state 200 counts as success; any other value shows "注册失败", and
							// a reply that is not JSON or lacks "state" or "days" just hides the
							// spinner.
							int code = json.getInt("state");
							if (200 == code) {
								days = json.getInt("days");
								// how 1 (share flow) leaves the spinner up and asks for the invite
								// id; the handler's case 30 then starts the share and hides the
								// spinner.
								if (how == 1) {
									Map<String, String> data = new HashMap<String, String>();
									data.put("user", Constants.registerphone);
									StartThreadUtil
											.getStringByGetUTF8(
													handler,
													AllUrlUtil.URLMap
															.get("URL_Get_uid"),
													30, data);
								} else {
									// Plain flow: the spinner is hidden, and the login only starts
									// when the user confirms the days dialog.
									dialog.dismiss();
									new AlertDialog.Builder(RegisterInfoActivity.this)
											.setTitle("提示")
											.setMessage(
													"恭喜获得" + days
															+ "天体验时间，掌握客源，增加收入马上实现")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (null == RegisterInfoActivity.this.dialog) {
																RegisterInfoActivity.this.dialog = helper
																		.showDialog_my(RegisterInfoActivity.this);
															} else {
																RegisterInfoActivity.this.dialog
																		.show();
															}
															Map<String, String> data = new HashMap<String, String>();
															data.put(
																	"uid",
																	Constants.registerphone);
															passwd = null;
															if (!TextUtils
																	.isEmpty(password
																			.getText()
																			.toString()
																			.trim())) {
																passwd = password
																		.getText()
																		.toString()
																		.trim();
															} else {
																passwd = Constants.registerphone
																		.substring(5);
															}
															data.put("passwd",
																	passwd);
															StartThreadUtil
																	.getStringByGetUTF8(
																			handler,
																			AllUrlUtil.URLMap
																					.get("URL_login"),
																			1,
																			data);
														}
													}).create().show();
								}
							} else {
								dialog.dismiss();
								Dialog dialog = new AlertDialog.Builder(RegisterInfoActivity.this)
										.setTitle("提示").setMessage("注册失败")
										.setNegativeButton("确定", null).create();
								dialog.show();
							}
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}
			});

		} else if (2 == where) {
			// Staff registration: no shop_name and state "0"; otherwise the request and reply
			// handling match the store branch above.
			dialog = helper.showDialog_my(RegisterInfoActivity.this);
			RequestParams params = new RequestParams();
			params.put("user_name", username.getText().toString().trim());
			params.put("mobile", Constants.registerphone);
			params.put("state", "0");
			if (!TextUtils.isEmpty(password.getText().toString().trim()))
				params.put("passwd", password.getText().toString().trim());
			if (!TextUtils
					.isEmpty(password_again.getText().toString().trim()))
				params.put("sur_passwd", password_again
						.getText().toString().trim());
			if (TextUtils.isEmpty(password.getText().toString()))
				params.put("set_passwd", "0");
			else
				params.put("set_passwd", "1");
			if (!TextUtils.isEmpty(code.getText().toString().trim())) {
				String codeStr = code.getText().toString().trim();
				char[] codechar = codeStr.toCharArray();
				if (codechar[0] == '1') {
					int whichone = 0;
					for (int i = 1; i < codechar.length; i++) {
						if (codechar[i] != '0') {
							whichone = i;
							break;
						}
					}
					code1 = codeStr.substring(whichone, codechar.length);
				} else {
					code1 = code.getText().toString().trim();
				}
				params.put("id", code1);
			} else {
				params.put("id", "");
			}
			String requestURL = AllUrlUtil.URLMap
					.get("URL_self_postRegister");
			Log.i("WHERE",
					Constants.registerphone + requestURL);
			AsyncHttpClient client = new AsyncHttpClient(
					Constants.user_agent);
			client.post(requestURL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					dialog.dismiss();
				}

				@Override
				public void onSuccess(String content) {
					Log.i("AsyncHttpClient", String.valueOf(content));
					if (null != content) {
						try {
							JSONObject json = new JSONObject(content);
							int code = json.getInt("state");
							if (200 == code) {
								days = json.getInt("days");
								if (how == 1) {
									// The spinner from the start of itOk is still the current
									// dialog, so this only reshows it.
									if (null == RegisterInfoActivity.this.dialog) {
										RegisterInfoActivity.this.dialog = helper
												.showDialog_my(RegisterInfoActivity.this);
									} else {
										RegisterInfoActivity.this.dialog.show();
									}
									Map<String, String> data = new HashMap<String, String>();
									data.put("user", Constants.registerphone);
									StartThreadUtil
											.getStringByGetUTF8(
													handler,
													AllUrlUtil.URLMap
															.get("URL_Get_uid"),
													30, data);
								} else {
									dialog.dismiss();
									new AlertDialog.Builder(RegisterInfoActivity.this)
											.setTitle("提示")
											.setMessage(
													"恭喜获得" + days
															+ "天体验时间，掌握客源，增加收入马上实现")
											.setPositiveButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface showdialog,
																int which) {
															if (null == RegisterInfoActivity.this.dialog) {
																RegisterInfoActivity.this.dialog = helper
																		.showDialog_my(RegisterInfoActivity.this);
															} else {
																RegisterInfoActivity.this.dialog
																		.show();
															}
															Map<String, String> data = new HashMap<String, String>();
															data.put(
																	"uid",
																	Constants.registerphone);
															passwd = null;
															if (!TextUtils
																	.isEmpty(password
																			.getText()
																			.toString()
																			.trim())) {
																passwd = password
																		.getText()
																		.toString()
																		.trim();
															} else {
																passwd = Constants.registerphone
																		.substring(5);
															}
															data.put("passwd",
																	passwd);
															StartThreadUtil
																	.getStringByGetUTF8(
																			handler,
																			AllUrlUtil.URLMap
																					.get("URL_login"),
																			1,
																			data);
														}
													}).create().show();
								}
							} else {
								dialog.dismiss();
								Dialog dialog = new AlertDialog.Builder(RegisterInfoActivity.this)
										.setTitle("提示").setMessage("注册失败")
										.setNegativeButton("确定", null).create();
								dialog.show();
							}
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				}
			});
		
		}
	}

	/**
	 * Binds the views, sets the header title and the "帮助" label, and shows the invite-code rows
	 * only when where is not 2.
	 */
	private void init() {
		commmon_top = (TextView) findViewById(R.id.common_top);
		commmon_top.setText("填写信息");
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_choose.setText("帮助");
		tv_choose.setVisibility(View.VISIBLE);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		this.go = (Button) findViewById(R.id.go);
		this.username = (EditText) findViewById(R.id.username);
		this.storename = (EditText) findViewById(R.id.storename);
		this.password = (EditText) findViewById(R.id.password);
		this.password_again = (EditText) findViewById(R.id.password_again);
		this.code = (EditText) findViewById(R.id.code);
		this.password = (EditText) findViewById(R.id.password);
		this.hide_item = (LinearLayout) findViewById(R.id.hide_item);
		this.share = (Button) findViewById(R.id.share);
		this.invite_code_explain = (LinearLayout) findViewById(R.id.invite_code_explain);
		this.invite_code = (LinearLayout) findViewById(R.id.invite_code);
		if (where == 2) {
			invite_code_explain.setVisibility(View.GONE);
			invite_code.setVisibility(View.GONE);
		} else {
			invite_code_explain.setVisibility(View.VISIBLE);
			invite_code.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Status code 200 from the share SDK is success: the bonus request (what 50) is sent and the
	 * handler shows the dialog and logs in. Any other code skips the bonus and shows the current
	 * days before logging in.
	 */
	public void afterShare(int arg1) {
		if (arg1 == 200) {
			Toast.makeText(RegisterInfoActivity.this, "分享成功", 0).show();
			if (null == RegisterInfoActivity.this.dialog) {
				RegisterInfoActivity.this.dialog = helper
						.showDialog_my(RegisterInfoActivity.this);
			} else {
				RegisterInfoActivity.this.dialog.show();
			}
			Map<String, String> data = new HashMap<String, String>();
			data.put("user", Constants.registerphone);
			// Type "3" is the value this request sends to URL_Add_data for the share bonus.
			data.put("type", "3");
			StartThreadUtil.getStringByGetUTF8(handler,
					AllUrlUtil.URLMap.get("URL_Add_data"), 50, data);
		} else {
			// A failed or cancelled share still leads to the normal days dialog and login, so
			// registration is never blocked by sharing.
			Toast.makeText(RegisterInfoActivity.this, "分享失败", 0).show();
			new AlertDialog.Builder(RegisterInfoActivity.this)
					.setTitle("提示")
					.setMessage("恭喜获得" + days + "天体验时间，掌握客源，增加收入马上实现")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface showdialog,
								int which) {
							if (null == RegisterInfoActivity.this.dialog) {
								RegisterInfoActivity.this.dialog = helper
										.showDialog_my(RegisterInfoActivity.this);
							} else {
								RegisterInfoActivity.this.dialog.show();
							}
							Map<String, String> data = new HashMap<String, String>();
							data.put("uid", Constants.registerphone);
							passwd = null;
							if (!TextUtils.isEmpty(password.getText()
									.toString().trim())) {
								passwd = password.getText().toString().trim();
							} else {
								passwd = Constants.registerphone.substring(5);
							}
							data.put("passwd", passwd);
							StartThreadUtil.getStringByGetUTF8(handler,
									AllUrlUtil.URLMap.get("URL_login"), 1, data);
						}
					}).create().show();
		}
	}

	/**
	 * Entry from the share picker: it forces how to 1 so the registration that follows continues
	 * into the invite-id lookup and the share.
	 */
	public void beforShare() {
		how = 1;
		itOk();
	}

	/**
	 * Called from handler case 30 once the share text and image are set; posts to the target
	 * chosen by whichType, and each listener shows the spinner on start and passes the SDK status
	 * code to afterShare.
	 */
	public void doShare() {
		// Both WeChat targets need the app id registered with the SDK before posting; types 1 and
		// 2 differ only in the platform and title setter.
		if (whichType == 1 || whichType == 2) {
			String appID = "WX_APP_ID_PLACEHOLDER";
			if (whichType == 1) {
				mController.getConfig()
						.supportWXCirclePlatform(this, appID,
								"http://www.example")
						.setCircleTitle("发美丽");
				mController.postShare(RegisterInfoActivity.this,
						SHARE_MEDIA.WEIXIN_CIRCLE,
						new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
								Toast.makeText(RegisterInfoActivity.this,
										"分享中...", Toast.LENGTH_SHORT).show();
								if (null == RegisterInfoActivity.this.dialog) {
									RegisterInfoActivity.this.dialog = helper
											.showDialog_my(RegisterInfoActivity.this);
								} else {
									RegisterInfoActivity.this.dialog.show();
								}
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int stCode, SocializeEntity entity) {
								// Dismisses the dialog that onStart created or reshowed, so it
								// relies on onStart having run first.
								RegisterInfoActivity.this.dialog.dismiss();
								afterShare(stCode);
							}
						});
			} else {
				mController.getConfig()
						.supportWXPlatform(this, appID,
								"http://www.example")
						.setWXTitle("发美丽");
				mController.postShare(RegisterInfoActivity.this,
						SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
								Toast.makeText(RegisterInfoActivity.this,
										"分享中...", Toast.LENGTH_SHORT).show();
								if (null == RegisterInfoActivity.this.dialog) {
									RegisterInfoActivity.this.dialog = helper
											.showDialog_my(RegisterInfoActivity.this);
								} else {
									RegisterInfoActivity.this.dialog.show();
								}
							}

							@Override
							public void onComplete(SHARE_MEDIA platform,
									int stCode, SocializeEntity entity) {
								RegisterInfoActivity.this.dialog.dismiss();
								afterShare(stCode);
							}
						});
			}
		} else {
			// Any whichType other than 1 or 2 goes to Sina, whose SSO reply comes back through
			// onActivityResult.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.postShare(RegisterInfoActivity.this, SHARE_MEDIA.SINA,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
							Toast.makeText(RegisterInfoActivity.this, "分享中...",
									Toast.LENGTH_SHORT).show();
							if (null == RegisterInfoActivity.this.dialog) {
								RegisterInfoActivity.this.dialog = helper
										.showDialog_my(RegisterInfoActivity.this);
							} else {
								RegisterInfoActivity.this.dialog.show();
							}
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int stCode, SocializeEntity entity) {
							RegisterInfoActivity.this.dialog.dismiss();
							afterShare(stCode);
						}

					});
		}
		// Closes the picker; shareDialog is set only by toShare, so doShare must follow a toShare
		// call.
		shareDialog.dismiss();

	}

	/**
	 * Builds the bottom-sheet share picker each time it is called; the email and SMS rows are
	 * hidden, so only the WeChat moments, WeChat and Sina rows can be tapped.
	 */
	protected void toShare(String code) {
		shareDialog = new Dialog(RegisterInfoActivity.this, R.style.photoDialog);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(R.layout.dialog_share);
		// how is set here as well as in beforShare, so the pending mode is the share flow as soon
		// as the picker opens.
		how = 1;
		TextView tv_cancel = (TextView) shareDialog
				.findViewById(R.id.tv_cancle);
		RelativeLayout weixin_circle = (RelativeLayout) shareDialog
				.findViewById(R.id.weixin_circle);
		RelativeLayout weixin = (RelativeLayout) shareDialog
				.findViewById(R.id.weixin);
		RelativeLayout sina_weibo = (RelativeLayout) shareDialog
				.findViewById(R.id.sina_weibo);
		RelativeLayout email = (RelativeLayout) shareDialog
				.findViewById(R.id.email);
		RelativeLayout sms = (RelativeLayout) shareDialog
				.findViewById(R.id.sms);
		email.setVisibility(View.GONE);
		sms.setVisibility(View.GONE);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		weixin_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is stored before itOk runs, because doShare reads whichType only
				// after the registration and invite-id replies arrive.
				whichType = 1;
				beforShare();
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichType = 2;
				beforShare();
			}
		});
		sina_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichType = 3;
				beforShare();
			}
		});
		sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty "smsto:" target opens the messaging app with the body filled in and no
				// recipient.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				String smsInfoString = "跟我一起加入发美丽，邀请码：" + code;
				it.putExtra("sms_body", smsInfoString);
				RegisterInfoActivity.this.startActivity(it);
				RegisterInfoActivity.this.shareDialog.dismiss();
				// This path calls itOk directly, with how already 1 from opening the picker.
				RegisterInfoActivity.this.itOk();
			}
		});
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 调用系统发送软件
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				String emailSubject = "共享软件";
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						emailSubject);// 设置主题
				email.putExtra(android.content.Intent.EXTRA_TEXT,
						"跟我一起加入发美丽，邀请码：" + code);// 设置内容
				// Request code 1001 also reaches onActivityResult; it is handed to the SSO handler
				// lookup like any other code.
				startActivityForResult(Intent.createChooser(email, "请选择邮件发送软件"), 1001);
			}
		});
		Window diaWindow = shareDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		// The picker sits at the bottom of the screen with its own animation.
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		// 设置宽度为屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is set to the screen's pixel width so the picker spans the full display.
		lp.width = dm.widthPixels;
		diaWindow.setAttributes(lp);
		shareDialog.show();
	}

}
