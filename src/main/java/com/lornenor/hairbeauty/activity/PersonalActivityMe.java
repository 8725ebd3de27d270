/*
 * Implements the "我" (me) tab: on creation it fetches the signed-in user's profile, shows the
 * avatar, name and job, and wires each settings row to its screen or action. Network replies come
 * back through two handlers: `handler` serves profile loading (what 1), the invite-code lookup
 * that opens the share sheet (what 30) and a version check (what 0), while `handler1` serves the
 * upgrade-to-independent request (what 10). The `isCreating` flag and the static
 * `Editing_Personal_Info` tie onCreate, onResume and the what-1 reply together. Logout and a
 * successful upgrade both send the user to LoginActivity and close the open activities.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PersonalInfo;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivityMe extends BaseActivity {

	/**
	 * `dialog` is the loading dialog that `handler` cancels on every message it receives, so each
	 * request that shows one must go through `handler`; `shareDialog` is the bottom share sheet
	 * built in toShare.
	 */
	private Dialog dialog, shareDialog;
	private ImageView iv_priceback, personal_photo;
	private RelativeLayout personal_info, personal_aboutus, personal_contact,
			personal_upgrade, personal_share, personal_aboutfamily;
	private Button btn_cancle;
	private TextView common_top, personal_name, zhicheng, personal_job;
	private ToolsHelper helper = new ToolsHelper();
	private DuanImageUtils loader;
	/**
	 * Static, so the most recently loaded profile outlives this activity instance. onCreate resets
	 * it to an empty PersonalInfo, and the what-1 reply replaces it, falling back to an empty
	 * object when parsing yields null.
	 */
	public static PersonalInfo Editing_Personal_Info = null;
	/**
	 * True from onCreate until the first profile reply arrives; while true, onResume skips the UI
	 * refresh because there is no data yet.
	 */
	private boolean isCreating = false;
	/**
	 * Share controller, created when the activity is constructed; toShare sets its content and
	 * onActivityResult relays SSO results to it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * Role read from preferences, defaulting to "0"; the value "1" blocks the upgrade action.
	 */
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		role = SPHelper.getInstance(this).getString("role", "0");
		setContentView(R.layout.personal_me_activity);
		// Falls back to the persisted token only when the in-memory one is null or empty, so the
		// profile request below carries a token whenever one was saved.
		if (TextUtils.isEmpty(Constants.token)) {
			Constants.token = SPHelper.getInstance(this).getString("token",
					null);
		}
		init();
		// Set before the request goes out. The onResume that follows onCreate then skips updateUI,
		// and the what-1 reply performs the first refresh instead.
		isCreating = true;
		Editing_Personal_Info = new PersonalInfo();
		dialog = helper.showDialog_my(this);
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", Constants.token);
		data.put("user", SPHelper.getInstance(this).getString("user", null));
		// Request code 1 routes the reply to the profile branch of `handler`, which also cancels
		// the dialog shown above.
		StartThreadUtil.getStringByGetUTF8(handler,
				AllUrlUtil.URLMap.get("URL_self_info"), 1, data);
		listener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, for example after returning from the profile detail screen, redraw the
		// avatar and text from the cached profile.
		if (!isCreating) {
			updateUI();
		}
	}

	private void updateUI() {
		// 设置个人图像
		SetPersonalAvater(personal_photo, personal_name, personal_job);
	}

	private void init() {
		loader = new DuanImageUtils();
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("我");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		personal_info = (RelativeLayout) findViewById(R.id.personal_info);
		personal_aboutus = (RelativeLayout) findViewById(R.id.personal_aboutus);
		personal_contact = (RelativeLayout) findViewById(R.id.personal_contact);
		personal_upgrade = (RelativeLayout) findViewById(R.id.personal_upgrade);
		personal_share = (RelativeLayout) findViewById(R.id.personal_share);
		personal_aboutfamily = (RelativeLayout) findViewById(R.id.

		personal_aboutfamily);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);

		personal_photo = (ImageView) findViewById(R.id.personal_photo);
		personal_name = (TextView) findViewById(R.id.personal_name);
		personal_job = (TextView) findViewById(R.id.personal_job);
		iv_priceback.setVisibility(View.GONE);

	}

	private void listener() {

		personal_upgrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Users with role "1" get only a notice and no request is sent; any other role
				// gets a confirmation dialog first.
				if (PersonalActivityMe.this.role.equals("1")) {
					ShowDialogUtil.showTishiDia(PersonalActivityMe.this,
							"想要自主管理顾客？请在店长允许下，退店后再升级哦~");
					return;
				}
				Dialog alertDialog = new AlertDialog.Builder(
						PersonalActivityMe.this)
						.setTitle("提示")
						.setMessage(
								"亲，升级个人管理版后，您将独立管理顾客。若不注销将无法加入其他店面，您考虑清楚了吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Map<String, String> data = new HashMap<String, String>();
										data.put(
												"user",
												SPHelper.getInstance(
														PersonalActivityMe.this)
														.getString("user", null));
										data.put("token", Constants.token);
										// Request code 10 is answered by handler1's
										// doSuccessCustomer or doErrorCustomer case 10.
										handler1.showLoadingDialog();
										StartThreadUtil
												.getStringByGetUTF8(
														handler1,
														AllUrlUtil.URLMap
																.get("URL_Fredom_chg"),
														10, data);

									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		});
		personal_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享
				dialog = helper.showDialog_my(PersonalActivityMe.this);
				Map<String, String> data = new HashMap<String, String>();
				data.put("user", SPHelper.getInstance(PersonalActivityMe.this)
						.getString("user", null));
				StartThreadUtil.getStringByGetUTF8(handler,
						AllUrlUtil.URLMap.get("URL_Get_uid"), 30, data);

			}
		});
		iv_priceback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		personal_aboutfamily.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AboutFamilyActivity.class);
				startActivity(intent);
			}
		});
		personal_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// FromWhere 20 is passed as an int in a bundle, while the profile row below passes
				// FromWhere as the string "person". Receivers must read the matching type.
				bundle.putString("Url", "http://www.app.example/product.html");
				bundle.putInt("FromWhere", 20);
				intent.putExtras(bundle);
				intent.setClass(PersonalActivityMe.this,
						TechTraningWebActivity.class);
				// SINGLE_TOP reuses the web activity if it is already on top instead of stacking a
				// second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}
		});

		personal_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("FromWhere", "person");
				intent.setClass(PersonalActivityMe.this,
						Detail_Personalme_Activity.class);

				startActivity(intent);
			}
		});

		personal_aboutus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AboutPersonalActivity.class);
				startActivity(intent);

			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(
						PersonalActivityMe.this)
						.setTitle("提示")
						.setMessage("确定要退出？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 关闭该账号密码存储
										SPHelper.getInstance(
												PersonalActivityMe.this)
												.setBoolean("isExit", true);

										Intent intent = new Intent();
										// CLEAR_TOP makes an existing LoginActivity in the task
										// come forward with the activities above it removed. This
										// activity then finishes itself as well.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(
												PersonalActivityMe.this,
												LoginActivity.class);
										startActivity(intent);
										// 退出多个activity
										ActivityManager.getInstance().exit();

										finish();
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();

			}
		});
	}

	/**
	 * Builds and shows a bottom sheet that shares the invite `code` five ways. The three social
	 * platforms post through mController, while SMS and email hand the same text to system
	 * intents. Each option dismisses the sheet after starting its action, except email, which
	 * leaves it open.
	 */
	protected void toShare(String code) {
		shareDialog = new Dialog(this, R.style.photoDialog);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(R.layout.dialog_share);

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
		RelativeLayout sms = (RelativeLayout) shareDialog.findViewById(R.id.sms);

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		// Set once per sheet, before any platform listener runs, so WeChat Moments, WeChat and
		// Sina all post this same text carrying the code.
		mController.setShareContent("跟我一起加入发美丽，邀请码：" + code);
		weixin_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "YOUR_WEIXIN_APP_ID";
				// 添加微信朋友圈
				mController.getConfig()
						.supportWXCirclePlatform(PersonalActivityMe.this, appID,
								"http://www.app.example").setCircleTitle("发美丽");
				mController.postShare(PersonalActivityMe.this,
						SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								String showText = "分享成功";
								// Only status 200 counts as success; any other code, such as
								// 40000, shows the failure toast.
								if (arg1 != 200) {
									showText = "分享失败";
								}
								Toast.makeText(PersonalActivityMe.this,
										showText, Toast.LENGTH_SHORT).show();
							}
						});
				shareDialog.dismiss();
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "YOUR_WEIXIN_APP_ID";
				// 添加微信好友
				mController.getConfig()
						.supportWXPlatform(PersonalActivityMe.this, appID,
								"http://www.app.example").setWXTitle("发美丽");
				mController.postShare(PersonalActivityMe.this,
						SHARE_MEDIA.WEIXIN, new SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								String showText = "分享成功";
								if (arg1 != 200) {
									showText = "分享失败";
								}
								Toast.makeText(PersonalActivityMe.this,
										showText, Toast.LENGTH_SHORT).show();
							}

						});
				shareDialog.dismiss();
			}
		});
		sina_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加新浪微博
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.postShare(PersonalActivityMe.this, SHARE_MEDIA.SINA,
						new SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								String showText = "分享成功";
								if (arg1 != 200) {
									showText = "分享失败";
								}
								Toast.makeText(PersonalActivityMe.this,
										showText, Toast.LENGTH_SHORT).show();

							}
						});
				shareDialog.dismiss();
			}
		});
		sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// "smsto:" with no number opens the SMS composer with an empty recipient and the
				// body prefilled from "sms_body".
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				String smsInfoString = "跟我一起加入发美丽，邀请码：" + code
						+ "    请访问产品官网：http://www.app.example/";
				it.putExtra("sms_body", smsInfoString);
				startActivity(it);
				shareDialog.dismiss();
			}
		});
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 调用系统邮件发送
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				String emailSubject = "共享软件";
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						emailSubject);

				email.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"跟我一起加入发美丽，邀请码：" + code
								+ "    请访问产品官网：http://www.app.example/");
				// Wrapping the intent in a chooser lets the user pick the mail app. Its result
				// arrives in onActivityResult under request code 1001.
				startActivityForResult(
						Intent.createChooser(email, "请选择邮件发送软件"), 1001);

			}
		});
		// Pins the sheet to the bottom edge and stretches it to the full screen width. For
		// example, on a 1080-pixel-wide display lp.width becomes 1080.
		Window diaWindow = shareDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		diaWindow.setAttributes(lp);
		shareDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sina single sign-on returns through this callback. The SSO handler registered for the
		// request code finishes authorization, and codes with no registered handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Dispatches replies from StartThreadUtil by msg.what. The JSON body is carried in the
	 * "jsonString" bundle entry.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			String jsonString = msg.getData().getString("jsonString");
			if (dialog != null) {
				dialog.cancel();
			}
			switch (what) {
			case 0:// 获取版本信息
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					if (jsonObj.has("state") && jsonObj.getInt("state") == 200) {
						boolean doUpdate = false;
						// An update is offered only when the server code is higher than the local
						// one. For example, with server 12 and Constants.vCode 11 the update
						// dialog opens, while with 11 the "already latest" dialog shows. A missing
						// "version code" key shows nothing.
						if (jsonObj.has("version code")) {
							int vc = jsonObj.getInt("version code");
							if (vc > Constants.vCode) {
								doUpdate = true;
							}
							String vn = JsonGetUtil.getString(jsonObj, "version name");
							String new_function= jsonObj.getString("content").toString();
							if (doUpdate) {
								String newVersionUrl = JsonGetUtil
										.getString(jsonObj, "newVersionUrl");
								ShowDialogUtil.doNewVersionUpdate(vn,
										newVersionUrl,
										PersonalActivityMe.this,
									new_function);
							} else {
								ShowDialogUtil
										.notNewVersionUpdate(PersonalActivityMe.this);
							}
						}
					} else {
						Toast.makeText(PersonalActivityMe.this, "获取版本信息错误",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse failure, including a null jsonString or a missing "content" key,
					// ends here.
					Toast.makeText(PersonalActivityMe.this, "服务器异常,无法更新",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 获取个人信息
				// An empty or null reply keeps the previous profile object and only shows the
				// network toast, so the avatar logic below still runs against that object.
				if (jsonString != null && !"".equals(jsonString)) {
					Editing_Personal_Info = JsonTools
							.getPersonalInfos(jsonString);
					if (Editing_Personal_Info == null) {
						Editing_Personal_Info = new PersonalInfo();
					}
				} else {
					ShowToastUtil.showToast(PersonalActivityMe.this, "请设置您的网络链接");
				}
				// 获取头像之后马上设置标致
				if (!TextUtils.isEmpty(Editing_Personal_Info.getAvater())) {
					// `personal_local_photo` becomes true only when the avatar URL is non-empty
					// and the download returns a bitmap; otherwise it is false.
					Bitmap img = DownloadAvater(
							Editing_Personal_Info.getAvater(), false);
					Constants.personal_local_photo = (img != null);
				} else
					Constants.personal_local_photo = false;
				// The cache is updated before updateUI so the avatar setter reads the fresh
				// profile. Clearing isCreating afterwards turns on refreshes in onResume.
				Constants.updatePersonCache(Editing_Personal_Info, null);
				PersonalActivityMe.this.updateUI();
				isCreating = false;
				break;
			case 30:
				try {
					// The reply's "id" field serves as the invite code. A missing field or
					// malformed JSON shows a toast and no share sheet.
					JSONObject jsonObj = new JSONObject(jsonString);
					String codeString = jsonObj.getString("id");
					toShare(codeString);
				} catch (JSONException e) {
					Toast.makeText(PersonalActivityMe.this, "服务器异常,无法更新",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the upgrade request. Success and error callbacks are split by the handler base class
	 * and routed here by request code.
	 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(PersonalActivityMe.this) {
		@Override
		public void doPreHandleResult(int what) {
			switch (what) {
			default:
				break;
			}
		}

		@Override
		public boolean doSuccessCustomer(int what, int statusCode,
				JSONObject content) throws JSONException {
			switch (what) {
			// After a successful upgrade the user must log in again. Confirming opens
			// LoginActivity, closes the tracked activities and finishes this one.
			case 10:// 自由版
				new AlertDialog.Builder(PersonalActivityMe.this)
						.setTitle("提示")
						.setMessage("您成功晋升自主管理版，并获得90天免费试用期，请重新登录")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setClass(
												PersonalActivityMe.this,
												LoginActivity.class);
										PersonalActivityMe.this
												.startActivity(intent);
										// 退出多个activity
										ActivityManager.getInstance().exit();
										PersonalActivityMe.this.finish();
									}
								}).create().show();
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {
			switch (what) {
			case 10:// 自由版
				// The failure tip appears only when the error payload has an "error" key;
				// otherwise this branch stays silent.
				if (content.has("error")) {
					showMsgTip(false, "升级失败!");
				}
				break;

			default:
				break;
			}
			return true;
		}

	};

}
