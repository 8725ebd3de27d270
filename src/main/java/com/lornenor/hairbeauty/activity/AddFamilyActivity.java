/*
 * Looks up another account by an 11-character number, typed in or read by the CaptureActivity
 * scanner, shows its name and avatar, and then posts a request to attach it to the current user's
 * group. Searches go out through StartThreadUtil as a GET with request code 1, and the add goes
 * out through AsyncHttpClient as a POST with code 20. Both replies arrive at handler1, which
 * branches on that code. The fields avatar, alias, user and group_id hold the last account found,
 * and the save button reads user, so a search must succeed before an add can be sent. Several
 * handlers switch family_info, family_search and add_family between a "result shown" state and an
 * idle state.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFamilyActivity extends BaseActivity {

	private EditText et_search;
	private RelativeLayout family_info;//家人的基本信息
	private Button family_search;//搜索确认
	private ImageView family_photo;//家人头像
	private TextView family_name;//家人名字
	private Button add_family;//保存按钮
	private Button add_2family;//二维扫描按钮扫描
	private ImageView iv_search;//放大镜搜索按钮

	private TextView common_top;//标题。
	private ImageView iv_priceback;//头部返回按钮
	/**
	 * avatar, alias, user and group_id are filled by a successful search and reset to null when a
	 * search fails, so an empty user means there is no account to add.
	 */
	private String avatar;
	private String alias;
	private String user;
	private String group_id;
	private DuanImageUtils loader;

	//对账号进行判断，存不存在，返回family info的信息或者返回添加失败的信息
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(AddFamilyActivity.this) {
		@Override
		public void doPreHandleResult(int what, int errorCode) {
			// With code 1, errorCode -1 returns to the idle layout and 0 reveals the result with
			// the save button; any other errorCode leaves the views as they are.
			if (what == 1) {// family_search,对查询信息进行初步处理

				if (errorCode == -1)// 没有家人,
				{
					family_info.setVisibility(View.INVISIBLE);
					family_search.setVisibility(View.VISIBLE);
					add_family.setVisibility(View.GONE);
				} else if (errorCode == 0) {
					family_info.setVisibility(View.VISIBLE);
					family_search.setVisibility(View.GONE);
					add_family.setVisibility(View.VISIBLE);
				}

			}
		}

		//进行重写在AsyncHttpJSONHandler中的方法，为了实现doSuccessCustomer和doErrorCustomer
		@Override
		public boolean doErrorCustomer(int what, JSONObject content) throws JSONException {
			// Code 20 is the add POST. capacity is tested before role, so a reply where both are
			// false shows only the capacity message; a reply with neither flag false gets the
			// generic failure text.
			if (what == 20)// family_add_back
			{
				if (content.has("capacity")&&!content.getBoolean("capacity")) {//返回的信息包含了capacity字段，并且capacity字段的信息为false，才会执行
					showMsgTip(
							true,
							"已达到数量上限，无法添加。请移除部分家人或联系发美丽");// 家人数量已经达到上限

				} else if (content.has("role")&&!content.getBoolean("role")) {//返回的信息里面包含role字段，并且role字段的信息为false，才会执行
					showMsgTip(true,
							"该账号已经被绑定店面，无法添加");// 此人已加入店面，不可添加

				} else {
					showMsgTip(false,
							"添加人员失败!");// 添加人员失败
				}
			} else if (what == 1)// family_search,
			{
				showMsgTip(false,
						"没有找到符合条件的人员信息");// 人员无法找到
				// Clearing these after a failed search makes the save button's empty-user check
				// refuse the previously found account.
				avatar=null;
				user=null;
				alias=null;
				group_id=null;
				family_name.setText("");
			}
			return true;
		}

		@Override
		public boolean doSuccessCustomer(int what, JSONObject content) throws JSONException {
			if (what == 20) {
				showMsgTip(false, "添加家人成功");
				finish();

			} else if (what == 1) {
				showMsgTip(false, "查找成功");
				// getString throws JSONException when a key is absent, so a reply missing any of
				// the four keys stops here before the name and picture are shown.
				avatar = content.getString("avatar");
				alias = content.getString("alias");
				user = content.getString("user");
				group_id = content.getString("group_id");
				// 显示在界面上
				family_name.setText(alias);
				loader.showImage(avatar, family_photo);

				}
			return true;
			}
	};

	protected View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 查询条件
			SearchTargetUser();	
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfamily_activity);
		// The token is read from preferences only when the static is still null; both the search
		// map and the add URL carry it.
		if (Constants.token == null) {
			Constants.token = SPHelper.getInstance(this).getString(
					"token", null);
		}

		// init must run first, because updateUI and Listener use the views it looks up.
		init();//初始化视图控件
		
		updateUI();//更新标题

		Listener();//注册监听事件
	}

	protected void doing_search_back(String content) {
		try {
			JSONObject  obj=new JSONObject(content);
			avatar = obj.getString("avatar");
			alias = obj.getString("alias");
			user = obj.getString("user");
			group_id = obj.getString("group_id");
		} catch (JSONException e) {
			handler1.showMsgTip(false, "没有找到符合条件的结果");// 人员无法找到
			avatar=null;
			user=null;
			alias=null;
			group_id=null;
		}

		// 如果user为空，就UI就要处理
		if (TextUtils.isEmpty(user)) {
			family_info.setVisibility(View.GONE);
			family_name.setText("");
			family_search.setVisibility(View.VISIBLE);
			add_family.setVisibility(View.GONE);
		} else {
			family_info.setVisibility(View.VISIBLE);
			loader.showImage(avatar, family_photo);
			// 显示在界面上
			family_name.setText(alias);
			family_search.setVisibility(View.GONE);
			add_family.setVisibility(View.VISIBLE);
		}
	}

	

	private void SearchTargetUser() {
		String et = et_search.getText().toString().trim();
		// 账号不足11位数，给出提示
		if (et.length() == 11) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("user", et);
			map.put("token", Constants.token);
			handler1.showLoadingDialog();
			// Request code 1 sends the reply into the what == 1 branches of handler1.
			StartThreadUtil.getStringByGetUTF8(handler1,
					AllUrlUtil.URLMap.get("URL_family_search"), 1, map);
		} else
			handler1.showMsgTip(true, "账号应为11位数字");
	}

	private void Listener() {
		add_2family.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The info block is hidden before the scanner opens; the scan result comes back
				// through onActivityResult.
				family_info.setVisibility(View.INVISIBLE);
				//跳转到二维码扫描界面
				Intent openCameraIntent = new Intent(AddFamilyActivity.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);

			}
		});

		// 搜索框被清空时恢复初始状态：隐藏人员信息框，显示搜索按钮，隐藏保存按钮
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the empty case is handled, so editing to a different non-empty number keeps
				// the previous result on screen and in user until a new search runs.
				if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
					family_info.setVisibility(View.INVISIBLE);
					family_search.setVisibility(View.VISIBLE);
					add_family.setVisibility(View.GONE);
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

		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// true is returned for every action, so other editor actions are consumed without
				// searching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					// 隐藏键盘
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), // 面板令牌
																// 一般为editText.getWindowToken()
							InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏标志 0或者 1或者2

					SearchTargetUser();
				}
				return true;
			}
		});

		iv_search.setOnClickListener(searchListener);
		family_search.setOnClickListener(searchListener);

		add_family.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(user)) {
					ShowDialogUtil.showTishiDia(AddFamilyActivity.this, "未选择待添加的发型师");
				} else {
					String cur_user = SPHelper.getInstance(
							getApplicationContext())
							.getString("user",
									null);
					// The found account is compared with the logged-in account stored in
					// preferences, so a user cannot add themselves.
					if (user.equals(cur_user)) {
						new AlertDialog.Builder(AddFamilyActivity.this).setTitle("错误")
								.setMessage("您已在当前店面，无法再添加！")
								.setPositiveButton("确定",null)
								.create().show();

					} else {
						RequestParams params = new RequestParams();
						// This local group_id shadows the field, so the POST sends the current
						// user's stored group, not the group_id returned by the search.
						String group_id = SPHelper
								.getInstance(getApplicationContext())
								.getString("group_id",
										null);
						params.put("group_id", group_id);
						params.put("user", user);
									// The token travels in the query string, while group_id and
									// user go in the POST body; code 20 sends the reply to the add
									// branches of handler1.
									String real_url = AllUrlUtil.URLMap.get("URL_family_add") + "?token="
											+ Constants.token;

									handler1.showLoadingDialog();
									new AsyncHttpClient(Constants.user_agent).post(real_url, params,
											new AsyncHttpResponseHandler(handler1, 20) {
											});

					}

				}
			}
		});

	}

	private void updateUI() {
		common_top.setText("添加家人");
		family_info.setVisibility(View.INVISIBLE);
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);

		iv_search = (ImageView) findViewById(R.id.iv_search);

		family_info = (RelativeLayout) findViewById(R.id.family_info);

		et_search = (EditText) findViewById(R.id.et_search);
		family_search = (Button) findViewById(R.id.family_search);
		add_family = (Button) findViewById(R.id.add_family);
		add_2family = (Button) findViewById(R.id.add_2family);
		family_photo = (ImageView) findViewById(R.id.family_photo);
		loader = new DuanImageUtils();
		family_name = (TextView) findViewById(R.id.family_name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The switch tests resultCode only, so any RESULT_OK result with extras starts a search.
		// The scanned text skips the 11-character check that SearchTargetUser applies.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String scanResult = data.getExtras().getString("result");
				// Setting non-empty text fires the TextWatcher, which acts only when the box is
				// empty, so the layout is left to the search reply.
				et_search.setText(scanResult);
				Log.i("Barcode", scanResult);
				// 二维码扫描成功后直接搜索
				Map<String, String> map = new HashMap<String, String>();
				map.put("user", scanResult);
				map.put("token", Constants.token);
				
				handler1.showLoadingDialog();
				StartThreadUtil.getStringByGetUTF8(handler1, AllUrlUtil.URLMap
						.get("URL_family_search"), 1, map);

			}
			break;

		default:
			break;
		}

	}
}
