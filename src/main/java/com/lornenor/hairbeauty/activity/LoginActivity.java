/*
 * Presents the login screen, pre-fills the account and, when "remember" is set in SPHelper, the
 * password, then sends the credentials to the login URL through StartThreadUtil. Replies arrive in
 * handler1, where the request code chooses the branch: 0 is the version check and 1 is a login.
 * Before each request the uid and passwd fields are captured, and handler1 reads them again when
 * the reply comes in. A successful login copies the token, role, store details and credentials
 * into Constants and SPHelper, then moves to HomeActivity or OnlinePayActivity. A failed or
 * rejected login sets the "isExit" flag, which stops the next onCreate from checking the version
 * or logging in automatically.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.RequestToggle;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity {
	private EditText et_username,et_password;  //用户名，密码字段
	private Button bt_login,callme,register;  //登陆，联系我们，注册按钮
	private TextView forgotpw;   //忘记密码
	private ImageView ig_remember,all_delete1,all_delete2;  //图片按钮，记住密码按钮
	/**
	 * Set by selfLogin and by the login button before a request, then read again in handler1 on
	 * success to store "user", "dianhua" and the password. They must keep their values until the
	 * reply arrives, because login's parameters only shadow them.
	 */
	private String uid,passwd;  //id，密码
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Copied from the "remember" preference in init; the toggle reads the preference again on each
	 * click, so the preference is what handler1 actually checks.
	 */
	private boolean remember = false;  //是否记住密码，默认否
	public Dialog dialog;
	protected static final String TAG = "LoginActivitytoken";
	protected static final String TAG1 = "LoginActivity1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity1);
		//初始化各个控件
		init();
		//各个控件对应的监听事件
		listener();
		//判断是否退出应用程序，sp存储中的“isExit”字段默认false
		//此外，若Constants类中的hasCheckNewVersion字段为false，则要check版本新号
		boolean isExit = SPHelper.getInstance(LoginActivity.this).getBoolean("isExit", false);
		
		// isExit is set true by the bad-credential and failure branches of handler1, and
		// hasCheckNewVersion by the version branch. So after a rejected login, or once a version
		// reply has been handled in this process, reopening the screen neither checks the version
		// nor logs in automatically.
		if (!isExit && !Constants.hasCheckNewVersion) {
			// Must run before the request so Constants.vCode holds the installed version code that
			// the what==0 branch compares against.
			getVersionCode();		//获取版本名称和版本号
			//得到请求返回数据参数 JSON类型（检查新版本URL，0，参数列表）
			StartThreadUtil.getStringByGetUTF8(handler1,AllUrlUtil.URLMap.get("URL_Version"), 0, null);
			// Uses the text that init restored from preferences, so it relies on init having run
			// first.
			selfLogin();  //自动登录
		}
		
	}
	/**
	 * 获取手机中该apk的版本名和版本号码
	 */
	private void getVersionCode(){
		// If the lookup throws, Constants.version and vCode keep whatever values they held before;
		// only a stack trace is printed.
		try{
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			Constants.version = info.versionName;
			Constants.vCode   = info.versionCode;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 初始化各个控件
	 */
	private void init() {
		et_username = (EditText) findViewById(R.id.username);
		et_password = (EditText) findViewById(R.id.password);
		ig_remember = (ImageView) findViewById(R.id.remember);
		all_delete1 = (ImageView) findViewById(R.id.all_delete1);
		all_delete2 = (ImageView) findViewById(R.id.all_delete2);
		forgotpw = (TextView) findViewById(R.id.forgotpw);
		forgotpw.setText(Html.fromHtml("<u>忘记密码？</u>"));
		bt_login = (Button) findViewById(R.id.login);
		callme = (Button) findViewById(R.id.callme);		
		register = (Button) findViewById(R.id.register);
		remember = SPHelper.getInstance(LoginActivity.this).getBoolean("remember", false);
		// The account is always restored, but the password only when remember is true; the else
		// branch clears the box explicitly.
		et_username.setText(SPHelper.getInstance(LoginActivity.this).getString("user", ""));
		//若记住密码按钮选中，则密码框置成记住的密码
		if (remember){
			et_password.setText(SPHelper.getInstance(LoginActivity.this).getString("passwd", ""));
			ig_remember.setImageResource(R.drawable.remenber2);  //记住密码按钮选中
		} else {
			et_password.setText("");
			ig_remember.setImageResource(R.drawable.remember3);  //记住密码按钮默认没有选中
		}			
		// Trimming makes text that is only spaces count as empty, so the clear icon stays hidden;
		// the text watchers below use the same rule.
		if (!TextUtils.isEmpty(et_username.getText().toString().trim())) {
			all_delete1.setVisibility(View.VISIBLE);
		} else {
			all_delete1.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(et_password.getText().toString().trim())) {
			all_delete2.setVisibility(View.VISIBLE);
		} else {
			all_delete2.setVisibility(View.INVISIBLE);
		}
		// Clears group_id and role every time this screen is built, so values from an earlier
		// session don't last until the next successful login writes them again.
		Constants.clearShownCache();  //清除缓存
		SPHelper.getInstance(LoginActivity.this).setString("group_id", null);
		SPHelper.getInstance(LoginActivity.this).setString("role", null);
	}
	/**
	 * 监听不同的按钮事件相对应的处理方法
	 */
	private void listener() 
	{
		forgotpw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// RegisterActivity is opened with different FromWhere strings: "ForgotPw" here,
				// "Register" from the register button and "guoqi" from the expiry dialog.
				intent.putExtra("FromWhere", "ForgotPw");
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		//当登陆界面用户名输入栏中没有输入用户名按钮显示不可见
		et_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Reads the field rather than s; both hold the same text at this point.
				if (!TextUtils.isEmpty(et_username.getText().toString().trim())) {  //当用户名输入不空
					all_delete1.setVisibility(View.VISIBLE);  //将用户名的删除键设置成可见
				} else {
					all_delete1.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {  //当登陆界面用户密码输入栏中没有输入密码按钮显示不可见
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if (!TextUtils.isEmpty(et_password.getText().toString().trim())) {  
					all_delete2.setVisibility(View.VISIBLE);
				} else {
					all_delete2.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		
		all_delete1.setOnClickListener(new OnClickListener() {  //用户名栏上的删除按钮，点击后用户名删除，删除键不可见，获得用户名输入焦点
			
			@Override
			public void onClick(View v) {
				et_username.setText("");
				all_delete1.setVisibility(View.INVISIBLE);
				et_username.requestFocus();  
				
			}
		});
		all_delete2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_password.setText("");
				all_delete2.setVisibility(View.INVISIBLE);
				et_password.requestFocus();
				
			}
			
		});
		callme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("Url", "http://salon-product.example/product.html");
				// Unlike the RegisterActivity launches, FromWhere is passed here as an int (20)
				// inside a Bundle.
				bundle.putInt("FromWhere", 20);
				intent.putExtras(bundle);
				intent.setClass(LoginActivity.this, TechTraningWebActivity.class);
				startActivity(intent);
			}
		});
		register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("FromWhere", "Register");
				intent.setClass(getApplicationContext(), RegisterActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		ig_remember.setOnClickListener(new OnClickListener() {  //记住密码按钮选定还是没选定
			
			@Override
			public void onClick(View v) {
				// Reading the preference again keeps the icon and the stored flag in step.
				// handler1 checks this flag to decide whether the password is kept.
				remember = SPHelper.getInstance(getApplicationContext()).getBoolean("remember", false);
				
				if (remember) {
					ig_remember.setImageResource(R.drawable.remember3);
					SPHelper.getInstance(getApplicationContext()).setBoolean("remember", false);
				} else {  //若未选定
					ig_remember.setImageResource(R.drawable.remember4);
					SPHelper.getInstance(getApplicationContext()).setBoolean("remember", true);
				}
			}
		});
		
		bt_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so spaces at either end of a password are never sent.
				uid = et_username.getText().toString().trim();
				passwd = et_password.getText().toString().trim();
				//登录方法，uid为用户名（电话），passwd为密码
				login(uid, passwd);
			}
		});
	}
	/**
	 * 自己登录
	 */
	public void selfLogin(){
		uid = et_username.getText().toString().trim();
		passwd = et_password.getText().toString().trim();
		// Fails quietly where login would show a toast. For example, a stored account of 7
		// characters sends no request and shows no message.
		if(uid.length()==11&&passwd.length()!=0){
			login(uid,passwd);
		}
	}
	/**
	 * 执行登录请求，携带用户名密码
	 */
	private void login(String uid,String passwd){
		// Only the length is checked: any 11 characters pass, digits or not.
		if(uid.length()==11){
			if (passwd.length()>0) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("uid", uid);
				data.put("passwd", passwd);
				handler1.showLoadingDialog();
				// Request code 1 sends the reply to the login branches of handler1; uid and passwd
				// go as the parameter map.
				StartThreadUtil.getStringByGetUTF8(handler1,AllUrlUtil.URLMap.get("URL_login"), 1, data);  
			} else {
				ShowToastUtil.showToast(LoginActivity.this, "输入密码不能为空");
			}
		}else{
			ShowToastUtil.showToast(LoginActivity.this, "输入账号必须为11位手机号");
		}
		
	}
	//以下方法废弃不用
	private void doing_login_back(String jsonString) {
		if(jsonString!=null&&jsonString.length()>0){
			if (!SPHelper.getInstance(LoginActivity.this).getBoolean("remember", false)) {
				SPHelper.getInstance(LoginActivity.this).setString("passwd", "");
			}
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonString);
				String token = jsonObj.getString("token");
				String role = jsonObj.getString("role");
				String slogan = JsonGetUtil.getString(jsonObj, "slogan");//口号
				String name = JsonGetUtil.getString(jsonObj, "name");//店名
				String log_img = JsonGetUtil.getString(jsonObj, "log_img");//头像
				String group_id = jsonObj.getString("group_id");
				String end_date = jsonObj.getString("end_date");
				SPHelper.getInstance(LoginActivity.this).setString("end_date", end_date);
				// 成功
				if (token != null) {
					Constants.token = token;
					SPHelper.getInstance(LoginActivity.this).setString("token", token);
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					Constants.store_slogan = slogan;
					Constants.store_name = name;
					//下载头像
					Constants.store_photo = null;
					new DuanImageUtils();
					
					if (!TextUtils.isEmpty(log_img)) {
						String domin = AllUrlUtil.DOMAIN+"//";
						String imgUrl = domin + log_img;
						Constants.store_photo_url = imgUrl;
						//download photo 
						Bitmap img = BaseActivity.DownloadAvater(imgUrl,true);
						if(img!=null){
							Constants.store_local_photo = true;
						}else{
							Constants.store_local_photo = false;
						}	
					}else{
						Constants.store_local_photo = false;
					}
					SPHelper.getInstance(LoginActivity.this).setString("group_id", group_id);
					SPHelper.getInstance(LoginActivity.this).setString("role", role);
					SPHelper.getInstance(LoginActivity.this).setString("user", uid);
					Constants.passwd = passwd;
					boolean isRemember = SPHelper.getInstance(LoginActivity.this).getBoolean("remember", false);
					if (isRemember) {
						SPHelper.getInstance(LoginActivity.this).setString("passwd", passwd);
					}
					SPHelper.getInstance(LoginActivity.this).setString("dianhua", uid);
					SPHelper.getInstance(LoginActivity.this).setString("mima", isRemember ? passwd : "");
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					LoginActivity.this.startActivity(intent);
					LoginActivity.this.finish();
				}
			} catch (JSONException e) {
				Boolean error = false;
				if (jsonObj!=null) {
					try {
						error = jsonObj.getBoolean("error");
					} catch (Exception e1) {}
					if(error){
						Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						SPHelper.getInstance(LoginActivity.this).setBoolean("isExit", true);
						et_password.setText("");
					}else{
						Toast.makeText(LoginActivity.this, "服务器处理异常", Toast.LENGTH_SHORT).show();
						SPHelper.getInstance(LoginActivity.this).setBoolean("isExit", true);
						et_password.setText("");
					}
				}	
			}
		} else {
			Toast.makeText(LoginActivity.this, "连接异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			if (!SPHelper.getInstance(LoginActivity.this).getBoolean("remember", false)) {
				SPHelper.getInstance(LoginActivity.this).setString("passwd", "");
			}
		}
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();		
	}
	
			/**
			 * Built as a field initializer bound to this activity. Every callback splits on what:
			 * 0 for the version check, 1 for login.
			 */
			private AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {

				@Override
				public void doPreHandleResult(int what)
				{
					// Runs before a login reply is handled: the stored password is wiped unless
					// remember is on, and the success branch writes it back only under the same
					// condition.
					if (what==1) {
						if (!SPHelper.getInstance(LoginActivity.this).getBoolean("remember", false)) {
							SPHelper.getInstance(LoginActivity.this).setString("passwd", "");
						}
					}
				}
				
				@Override
				public boolean doSuccessCustomer(int what, int statusCode,JSONObject content) throws JSONException {
					// 登录
					if (what==1) {
						
						// getString throws JSONException if "token" is absent, and that exception
						// leaves doSuccessCustomer; a present but empty token goes to
						// doFailureDefault(4) instead.
						String token = content.getString("token");
						if(!TextUtils.isEmpty(token)){
							// 更新token
							String role = content.getString("role");
							String capacity = JsonGetUtil.getString(content, "capacity");
							int price = JsonGetUtil.getInt(content, "price");
						 	SPHelper.getInstance(LoginActivity.this).setInt("price", price);
							String is_pay = JsonGetUtil.getString(content, "is_pay");
							SPHelper.getInstance(LoginActivity.this).setString("is_pay", is_pay);
							String end_date = JsonGetUtil.getString(content, "end_date");
							// Keeps only the first 10 characters; for example, a 19-character
							// value is cut to its first 10 before it is stored and passed to
							// getDistance.
							if(end_date.length()>10){
								end_date = end_date.substring(0, 10);
							}
							SPHelper.getInstance(LoginActivity.this).setString("end_date", end_date);
							String slogan = JsonGetUtil.getString(content, "slogan");//口号
							String name = JsonGetUtil.getString(content, "name");//店名
							String log_img = JsonGetUtil.getString(content, "log_img");//头像
							String group_id = content.getString("group_id");
							Constants.token = token;
							SPHelper.getInstance(LoginActivity.this).setString("token", token);
							
							showMsgTip(false, "登录成功");
							Constants.store_slogan = slogan;
							Constants.store_name = name;
							//下载头像
							Constants.store_photo = null;
							new DuanImageUtils();
							
							if (!TextUtils.isEmpty(log_img)) {
								// The image URL is DOMAIN, then "//", then log_img. For example,
								// log_img "img/a.png" gives DOMAIN + "//img/a.png".
								String domin = AllUrlUtil.DOMAIN+"//";
								String imgUrl = domin + log_img;
								Constants.store_photo_url = imgUrl;
								//download photo 
								Bitmap img = BaseActivity.DownloadAvater(imgUrl,true);
								// store_local_photo only records whether DownloadAvater returned a
								// bitmap; an empty log_img also sets it false.
								if(img!=null){
									Constants.store_local_photo = true;
								}else{
									Constants.store_local_photo = false;
								}	
							}else{
								Constants.store_local_photo = false;
							}
							SPHelper.getInstance(LoginActivity.this).setString("group_id", group_id);
							SPHelper.getInstance(LoginActivity.this).setString(Constants.ROLE, role);
							// uid and passwd are the activity fields captured when the request was
							// made, not values from the reply.
							SPHelper.getInstance(LoginActivity.this).setString("user", uid);
							SPHelper.getInstance(LoginActivity.this).setString(Constants.CAPACITY, capacity);
							Constants.passwd = passwd;
							boolean isRemember = SPHelper.getInstance(LoginActivity.this).getBoolean("remember", false);
							// The "passwd" key is written only when remember is on, while "mima"
							// is always written, holding the password or "".
							if (isRemember) {
								SPHelper.getInstance(LoginActivity.this).setString("passwd", passwd);
							}
							SPHelper.getInstance(LoginActivity.this).setString("dianhua", uid);
							SPHelper.getInstance(LoginActivity.this).setString("mima", isRemember ? passwd : "");
							// A role of 2 whose end_date gives a negative ManyTools.getDistance
							// goes to OnlinePayActivity; everything else goes to HomeActivity.
							// Both branches call finish, so Back does not return here.
							if(ManyTools.whichRole(LoginActivity.this)==2&&ManyTools.getDistance(end_date)<0){
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, OnlinePayActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								LoginActivity.this.startActivity(intent);
								LoginActivity.this.finish();
							}else{
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this, HomeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								LoginActivity.this.startActivity(intent);
								LoginActivity.this.finish();
							}	
							
						}else{
							// A reply whose token is empty is passed to the handler's default
							// failure handling with code 4.
							doFailureDefault(4);
						}
					}else if (what==0) {
						// Set before parsing, so a reply without "version code" still counts as
						// checked and no further check runs from onCreate in this process.
						Constants.hasCheckNewVersion = true;
						boolean doUpdate = false;
						if (jsonObj.has("version code")) {
							int vc = jsonObj.getInt("version code");
							// An update is offered only when the server code is strictly greater:
							// 12 against an installed 11 shows the dialog, 11 against 11 does not.
							if(vc>Constants.vCode){
								doUpdate = true;
							}
							String vn = JsonGetUtil.getString(jsonObj, "version name");
							// When "version code" is present, "content" is required too; getString
							// throws if it is missing.
							String new_function = jsonObj.getString("content").toString();
							if(doUpdate){
								String newVersionUrl = JsonGetUtil.getString(jsonObj, "newVersionUrl");
								ShowDialogUtil.doNewVersionUpdate(vn,newVersionUrl, LoginActivity.this, new_function);
							}
							
						}
					}
					
					return true;
				}
				@Override
				public boolean doErrorCustomer(int what,JSONObject content) throws JSONException {
					if (what==1) {
						// A "state" of "203" stores role and capacity and shows the expiry dialog;
						// any other "state" value does nothing here. A reply without "state" is
						// treated as wrong credentials.
						if(content.has("state")){
							if(content.getString("state").equals("203")){
								// 店面已过期，显示续费提示
								String role = content.getString("role");
								String capacity = content.getString("capacity");
								SPHelper.getInstance(LoginActivity.this).setString(Constants.ROLE, role);
								SPHelper.getInstance(LoginActivity.this).setString(Constants.CAPACITY, capacity);
								new AlertDialog.Builder (context)
								.setTitle("提示").setMessage("店面已过期，请续费").setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
			  	                  public void onClick(DialogInterface dialog, int which) {
										// Only role 2 is sent on to renew, with the account text
										// passed untrimmed as "uid"; for other roles the button
										// just closes the dialog.
										if(ManyTools.whichRole(LoginActivity.this)==2){
											//续费
											Intent intent = new Intent();
											intent.setClass(LoginActivity.this, RegisterActivity.class);
											intent.putExtra("uid", et_username.getText().toString());
											intent.putExtra("FromWhere", "guoqi");
											LoginActivity.this.startActivity(intent);
										} 
			  	                	}
				                }).create().show();
								
							}
						}else{
							showMsgTip(false, "用户名或密码错误");
							SPHelper.getInstance(LoginActivity.this).setBoolean("isExit", true);
							et_password.setText("");
						}
					}
										
					return true;
				}
				
				@Override
				public boolean doFailureCustomer(int what,int errorCode) {

					if (what==1) {
						// A failed login request sets isExit, so the next onCreate skips the
						// version check and automatic login.
						SPHelper.getInstance(LoginActivity.this).setBoolean("isExit", true);
					}
					
					return false;
				}
			};
			public RequestToggle mRequestToggle = new RequestToggle();
}
