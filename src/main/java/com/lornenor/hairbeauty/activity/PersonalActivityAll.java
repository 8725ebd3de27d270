/*
 * Shows the account screen. On creation it requests the store detail, fills the shared static
 * StoreInfo, refreshes the header (logo, name, slogan) and wires each row to another screen. Each
 * network reply comes back through one Handler keyed by msg.what (10 store detail, 30 invitation
 * id, 0 version info), which then cancels the loading dialog held in the dialog field. The
 * isCreating flag makes onResume skip the header refresh until the first store-detail reply has
 * been handled. Sharing takes two steps: a tap fetches the user's id, and the reply opens a bottom
 * share sheet that uses that id as the invitation code.
 */
package com.lornenor.hairbeauty.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.StoreInfo;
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

@SuppressLint("HandlerLeak")
public class PersonalActivityAll extends Activity {
	private RelativeLayout personal_title;
	private RelativeLayout personal_Info;
	private RelativeLayout personal_aboutstore;
	private RelativeLayout personal_aboutfamily;
	private RelativeLayout personal_pay;
	private ImageView iv_priceback;
	private TextView common_top;
	private RelativeLayout personal_contactus;
	private Button btn_cancle;
	private TextView store_name;
	private TextView store_slogan;
	private ImageView personal_icon;
	/**
	 * Loading dialog cancelled at the end of every handleMessage call. The share tap replaces it
	 * with a new one, so only the latest one is cancelled.
	 */
	private Dialog dialog;
	private Dialog shareDialog;
	private RelativeLayout personal_share;
	/**
	 * Umeng social controller for the descriptor "com.umeng.share". It holds the share text and
	 * image set in toShare and the SSO handler that onActivityResult looks up.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Public static holder of the store being shown. Each onCreate assigns a fresh empty object,
	 * show_store_info fills it, and it is then passed to Constants.updateStoreCache.
	 */
	public static StoreInfo Editing_Store_Info = null;
	/**
	 * True from onCreate until show_store_info finishes. While it is true, onResume does not
	 * redraw the header, because the store data has not arrived yet.
	 */
	private boolean isCreating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the app-wide ActivityManager, whose exit() is called in the logout path.
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.personal_all_activity);
		// init must run before Listener, because Listener attaches click handlers to the views
		// that init looks up.
		init();
		isCreating = true;
		Editing_Store_Info = new StoreInfo();
		dialog = helper.showDialog_my(PersonalActivityAll.this);
		Map<String, String> data = new HashMap<String, String>();
		// The request carries the global token and the user saved in SPHelper; if no user is
		// saved, the value is null.
		data.put("token", Constants.token);
		data.put("user",
				SPHelper.getInstance(PersonalActivityAll.this).getString("user",
						null));
		// The reply comes back on handler with what = 10, which routes it to show_store_info.
		StartThreadUtil.getStringByGetUTF8(handler,
				AllUrlUtil.URLMap.get("URL_shop_detail"), 10, data);
		Listener();
	}

	private void Listener() {
		personal_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalActivityAll.this,
						OnlinePayActivity.class);
				startActivity(intent);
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
		personal_aboutstore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						AboutStoreActivity.class);
				startActivity(intent);
			}
		});
		personal_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs the user's id first. The reply arrives with what = 30, and the
				// handler passes its "id" to toShare. This request sends only the user, without
				// the token.
				dialog = helper.showDialog_my(PersonalActivityAll.this);
				Map<String, String> data = new HashMap<String, String>();
				data.put(
						"user",
						SPHelper.getInstance(PersonalActivityAll.this)
								.getString("user", null));
				StartThreadUtil.getStringByGetUTF8(handler,
						AllUrlUtil.URLMap.get("URL_Get_uid"), 30, data);
			}
		});
		personal_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FromWhere", "store");
				intent.setClass(getApplicationContext(),
						Detail_Store_Activity.class);
				startActivity(intent);
			}
		});
		personal_Info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PersonalActivityAll.this,
						Detail_Personalme_Activity.class);
				startActivity(intent);
			}
		});
		personal_contactus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The web screen receives the page URL and a FromWhere code of 20. SINGLE_TOP
				// reuses an instance already at the top of the stack instead of stacking a second
				// one.
				bundle.putString("Url",
						"http://app.example/product.html");
				bundle.putInt("FromWhere", 20);
				intent.putExtras(bundle);
				intent.setClass(PersonalActivityAll.this,
						TechTraningWebActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				AlertDialog alertDialog = new AlertDialog.Builder(
						PersonalActivityAll.this)
						.setTitle("提示")
						.setMessage("确定要退出？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The exit flag is written before LoginActivity is
										// started.
										SPHelper.getInstance(
												PersonalActivityAll.this)
												.setBoolean("isExit", true);// 用来判断登录时是否为退出类型
										Intent intent = new Intent();
										// CLEAR_TOP removes the activities above an existing
										// LoginActivity in the task instead of adding another.
										// exit() and finish() then close this screen.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setClass(PersonalActivityAll.this,
												LoginActivity.class);
										startActivity(intent);
										ActivityManager.getInstance().exit();
										finish();
									}
								}).setNegativeButton("取消", null).create();
				alertDialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume follows onCreate while the store request is still pending, so
		// show_store_info draws the header instead. Later resumes, such as returning from the
		// store detail screen, redraw through BaseActivity.SetStoreLogo.
		if (!isCreating) {
			updateStoreUI();
		}
	}

	private void updateStoreUI() {
		BaseActivity.SetStoreLogo(personal_icon, store_name, store_slogan);
	}

	/**
	 * Created as a field during construction, so it binds to the main thread's looper and
	 * handleMessage runs on the UI thread, where toasts and dialogs are allowed. Each reply
	 * carries its body under "jsonString", and what picks the branch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			String jsonString = msg.getData().getString("jsonString");
			JSONObject jsonObj = null;
			switch (what) {
			case 10:
				show_store_info(jsonString);
				break;
			case 30:
				try {
					JSONObject obj = new JSONObject(jsonString);
					// The returned id becomes the invitation code in every share text. A missing
					// "id" or bad JSON throws JSONException, which shows a toast instead of the
					// sheet.
					String codeString = obj.getString("id");
					toShare(codeString);
				} catch (JSONException e) {
					Toast.makeText(PersonalActivityAll.this, "服务器异常,无法更新",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 0:
				try {
					jsonObj = new JSONObject(jsonString);
					// Only a state of 200 that also has "version code" leads to a dialog; a 200
					// reply without that key shows nothing.
					if (jsonObj.has("state") && jsonObj.getInt("state") == 200) {
						if (jsonObj.has("version code")) {
							int vc = jsonObj.getInt("version code");
							boolean doUpdate = false;
							// An update is offered only when the server code is strictly greater.
							// Server 5 against local 4 opens the update dialog with the name,
							// download URL and content; 4 against 4 shows the no-update dialog.
							if (vc > Constants.vCode) {
								doUpdate = true;
							}
							String vn = JsonGetUtil.getString(jsonObj,
									"version name");
							String new_function = jsonObj
									.getString("content").toString();
							if (doUpdate) {
								String newVersionUrl = JsonGetUtil
										.getString(jsonObj,
												"newVersionUrl");
								ShowDialogUtil.doNewVersionUpdate(vn,
										newVersionUrl,
										PersonalActivityAll.this,
										new_function);
							} else {
								ShowDialogUtil
										.notNewVersionUpdate(PersonalActivityAll.this);
							}
						}
					} else {
						Toast.makeText(PersonalActivityAll.this,
								"获取版本信息错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse failure in this branch ends here, including a missing "content"
					// key.
					Toast.makeText(PersonalActivityAll.this, "服务器异常,无法更新", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
			// Runs after every branch, default included, so the loading dialog closes whatever the
			// reply was.
			if(dialog != null){
				dialog.cancel();
			}
		}
	};

	protected void show_store_info(String jsonString) {
		// An empty or null body is treated as a network failure. The code after this if/else still
		// runs and refreshes the header from whatever Editing_Store_Info holds.
		if (jsonString == null || jsonString.equals("")) {
			Toast.makeText(this, "网络连接异常，请检查", Toast.LENGTH_SHORT).show();
		} else {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonString);
				int state = jsonObj.getInt("state");
				// Fields are copied only on state 200; Is_pay is stored globally as the raw
				// string.
				if (200 == state) {
					Editing_Store_Info.setWebsite(JsonGetUtil.getString(jsonObj,
							"website"));
					Editing_Store_Info.setSlogan(JsonGetUtil.getString(jsonObj,
							"slogan"));
					Editing_Store_Info.setName(JsonGetUtil.getString(jsonObj,
							"name"));
					Editing_Store_Info.setLog_img(JsonGetUtil.getString(jsonObj,
							"log_img"));
					Editing_Store_Info.setAddress(JsonGetUtil.getString(jsonObj,
							"address"));
					Constants.Is_pay = (JsonGetUtil
							.getString(jsonObj, "is_pay"));
				}
			} catch (JSONException e) {
				// Reached when the body is not JSON (jsonObj is still null, so no toast) or when a
				// key is missing after parsing. In the second case, a reply whose "error" is true
				// stays silent, while an absent or false "error" shows the server toast.
				Boolean error = false;
				if (jsonObj != null) {
					try {
						error = jsonObj.getBoolean("error");
					} catch (Exception e1) {

					}
					if (!error) {
						Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Runs on every outcome. With a logo URL, store_local_photo records whether DownloadAvater
		// returned a bitmap; with no URL it is false. The call happens inside handleMessage, on
		// the UI thread.
		if (!TextUtils.isEmpty(Editing_Store_Info.getLog_img())) {
			Bitmap bmp = BaseActivity.DownloadAvater(Editing_Store_Info.getLog_img(), true);
			Constants.store_local_photo = bmp == null ? false : true;
		} else {
			Constants.store_local_photo = false;
		}
		// The store is pushed into the Constants cache, then the header is redrawn. isCreating is
		// cleared last, so later onResume calls do the redraw themselves.
		Constants.updateStoreCache(Editing_Store_Info, null);
		updateStoreUI();
		isCreating = false;
	}

	private void init() {
		common_top = (TextView) this.findViewById(R.id.common_top);
		common_top.setText("我");
		iv_priceback = (ImageView) this.findViewById(R.id.iv_priceback);
		// The back arrow is hidden because this is a top-level screen.
		iv_priceback.setVisibility(View.GONE);
		personal_icon = (ImageView) this.findViewById(R.id.personal_icon);
		store_name = (TextView) this.findViewById(R.id.store_name);
		store_slogan = (TextView) this.findViewById(R.id.store_slogan);
		personal_title = (RelativeLayout) this.findViewById(R.id.personal_title);
		personal_Info = (RelativeLayout) this.findViewById(R.id.personal_Info);
		personal_aboutstore = (RelativeLayout) this
				.findViewById(R.id.personal_aboutstore);
		personal_aboutfamily = (RelativeLayout) this
				.findViewById(R.id.personal_aboutfamily);
		personal_pay = (RelativeLayout) this.findViewById(R.id.personal_pay);
		personal_contactus = (RelativeLayout) this
				.findViewById(R.id.personal_contactus);
		personal_share = (RelativeLayout) findViewById(R.id.personal_share);
		btn_cancle = (Button) this.findViewById(R.id.btn_cancle);
	}

	/**
	 * Forwards results to the Umeng SSO handler registered for the request code, which completes
	 * the Sina Weibo authorization. Codes with no registered handler, such as the email chooser's
	 * 1001, are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds and shows a full-width bottom sheet with five share targets plus cancel; code is the
	 * invitation code from the uid reply. A new Dialog is built on each call and stored in
	 * shareDialog. Every target's click dismisses it right after starting its share, without
	 * waiting for the result.
	 */
	public void toShare(String code) {
		shareDialog = new Dialog(this, R.style.photoDialog);
		shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		shareDialog.setContentView(R.layout.dialog_share); // 自定义对话框布局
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
		// The text and image set on mController are used by the Moments, WeChat and Sina targets.
		// SMS and email build their own text, which adds the website.
		mController.setShareContent("发型师掌中利器，2014年最火的顾客档案手机管理软件。"
				+ "邀请码：" + code);
		mController.setShareMedia(new UMImage(PersonalActivityAll.this,
				R.drawable.familylogo));
		weixin_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "YOUR_WECHAT_APP_ID";
				// Moments and WeChat are configured with the app id and target URL on each tap,
				// before posting.
				mController.getConfig()
						.supportWXCirclePlatform(PersonalActivityAll.this,
								appID, "http://app.example").setCircleTitle("发美丽");
				mController.postShare(PersonalActivityAll.this,
						SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {

							@Override
							public void onStart() {
								Toast.makeText(PersonalActivityAll.this,
										"分享中...", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								// A status of 200 in the callback counts as success; any other
								// code shows the failure toast. The WeChat and Sina listeners
								// below follow the same rule.
								if (arg1 == 200) {
									Toast.makeText(PersonalActivityAll.this,
											"分享成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(PersonalActivityAll.this,
											"分享失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
				shareDialog.dismiss();
			}
		});
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String appID = "YOUR_WECHAT_APP_ID";
				mController
						.getConfig()
						.supportWXPlatform(PersonalActivityAll.this, appID,
								"http://app.example").setWXTitle("发美丽");
				mController.postShare(PersonalActivityAll.this, SHARE_MEDIA.WEIXIN,
						new SnsPostListener() {

							@Override
							public void onStart() {
								Toast.makeText(PersonalActivityAll.this,
										"分享中...", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								if (arg1 == 200) {
									Toast.makeText(PersonalActivityAll.this,
											"分享成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(PersonalActivityAll.this,
											"分享失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
				shareDialog.dismiss();
			}
		});
		sina_weibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sina is posted through SSO; its authorization result returns through
				// onActivityResult.
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.postShare(PersonalActivityAll.this, SHARE_MEDIA.SINA,
						new SnsPostListener() {

							@Override
							public void onStart() {
								Toast.makeText(PersonalActivityAll.this,
										"分享中...", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								if (arg1 == 200) {
									Toast.makeText(PersonalActivityAll.this,
											"分享成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(PersonalActivityAll.this,
											"分享失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
				shareDialog.dismiss();
			}
		});
		sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// smsto: with no number opens the messaging app with no recipient and the body
				// prefilled.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				String smsInfoString = "发型师掌中利器，2014年最火的顾客档案手机管理软件。"
						+ "邀请码："
						+ code
						+ "  请访问产品官网：" + "http://app.example/";
				it.putExtra("sms_body", smsInfoString);
				startActivity(it);
				shareDialog.dismiss();
			}
		});
		email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent email = new Intent(android.content.Intent.ACTION_SEND);
				email.setType("plain/text");
				String emailSubject = "共享软件";
				email.putExtra(android.content.Intent.EXTRA_SUBJECT,
						emailSubject);
				email.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"发型师掌中利器，2014年最火的顾客档案手机管理软件。"
								+ "邀请码："
								+ code
								+ "  请访问产品官网："
								+ "http://app.example/");
				// The chooser lets the user pick the mail app; request code 1001 returns through
				// onActivityResult.
				startActivityForResult(
						Intent.createChooser(email, "请选择邮件发送软件"), 1001);
				shareDialog.dismiss();
			}
		});
		// Window changes are made after setContentView and before show: bottom gravity, the slide
		// animation, and a width equal to the full screen width in pixels taken from the display
		// metrics.
		Window diaWindow = shareDialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels; // 宽度
		diaWindow.setAttributes(lp);
		shareDialog.show();
	}
}
