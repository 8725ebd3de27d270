/*
 * Hosts a main screen as an ActivityGroup: four bottom tabs each embed a child activity's window
 * into the middle container through the LocalActivityManager. onCreate loads the stored role and
 * token, opens the first tab (personal when fromWhere is 1, otherwise chosen by role), and, once
 * per calendar-day string, may warn about expiry before fetching a reminder count in the
 * background. launchActivity and changeBottom share lastPosition and myRole: each launch empties
 * the container, restyles the old and new tab, then attaches the new window. Back must be pressed
 * twice within 1200 ms to reach the default handling.
 */
package com.lornenor.hairbeauty.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.baidupush.Utils;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.SPHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ActivityGroup {
	private LocalActivityManager activityManager;

	private ImageView iv_store, iv_color, iv_sign, iv_personal;
	private LinearLayout ll_store, ll_color, ll_sign, ll_personal;
	private TextView tv_store, tv_color, tv_sign, tv_personal;
	static LinearLayout middle_container;
	/**
	 * Names the tab that changeLastPos2Nor will reset before changeBottom overwrites it, so
	 * starting at 2 means the first launch clears tab 2's styling whichever tab it highlights.
	 */
	private int lastPosition = 2; // 1 : 店面/顾客, 2 : 顾客/提醒, 3 : 工具, 4 : 个人
	public static ActivityGroup group;
	private String role;
	/**
	 * Time of the last Back press that showed the toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long lastTime;
	/**
	 * Set from ManyTools.whichRole; 2 switches tabs 1 and 2 to their customer/reminder variants
	 * and stays 0 if that call throws.
	 */
	private int myRole = 0;
	/**
	 * A value of 1 opens the personal tab first, regardless of role.
	 */
	private int fromWhere = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		// Kept as a string apart from myRole: "2" enables the expiry warning, and "0" or "1" send
		// the personal tab to PersonalActivityMe.
		role = SPHelper.getInstance(HomeActivity.this).getString("role", "0");
		group = this;
		ActivityManager.getInstance().addActivityGroup(group);
		fromWhere = getIntent().getIntExtra("fromWhere", 0);
		Intent intent = new Intent();
		// Broadcasts the org.shuxiang.CloseReceiver action to any receiver registered for it, each
		// time this screen is created.
		intent.setAction("org.shuxiang.CloseReceiver");
		sendBroadcast(intent);
		// An in-memory token wins; otherwise the stored one is loaded so LoadData can send it.
		if (Constants.token == null) {
			Constants.token = SPHelper.getInstance(HomeActivity.this)
					.getString("token", null);
		}
		// init must run first: listener attaches to the views it finds, and launchActivity needs
		// activityManager and middle_container.
		init();
		listener();

		Bundle b = new Bundle();
		try {
			myRole = ManyTools.whichRole(this);
		} catch (Exception e) {
			// Returning here skips the first tab, the daily check and the push start.
			return;
		}
		if(fromWhere==1){
			launchActivity(PersonalActivityMe.class, b);
		}else if (myRole == 2) {
			launchActivity(MainCustomerActivity.class, b);
		} else {
			launchActivity(StoreActivity.class, b);
		}
		
		String today = ManyTools.getTodayString();
		String lastLogin = SPHelper.getInstance(this).getString("lastLogin", "");
		// lastLogin is written before any dialog or request, so a second creation on the same day
		// fetches nothing.
		if(!today.equals(lastLogin)){
			SPHelper.getInstance(this).setString("lastLogin", today);
			String time = SPHelper.getInstance(HomeActivity.this).getString("end_date", "");
			int howMantDays = ManyTools.getDistance(time);
			// The expiry warning appears only when exactly 5, 10 or 30 days remain. The reminder
			// count is then fetched after it is dismissed (by its button, Back or a tap outside),
			// so the two dialogs never stack.
			if(role.equals("2") && (howMantDays == 5
					|| howMantDays == 10 || howMantDays == 30)){
				new AlertDialog.Builder(this).setTitle("提示").setMessage("您的发美丽使用时间还剩" + howMantDays + "天")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new LoadData(HomeActivity.this).execute();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						new LoadData(HomeActivity.this).execute();
					}
				}).create().show();;
			}else{
				new LoadData(HomeActivity.this).execute();
			}
		}
		
		// 激活百度推送
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	/**
	 * Fetches the reminder total with the current token; doInBackground returns null for an empty
	 * response or unparsable JSON, and onPostExecute shows a dialog on the stored context only for
	 * a non-zero count.
	 */
	private class LoadData extends AsyncTask<Void, Void, Integer>{
		private Context context;
		
		LoadData(Context context){
			this.context = context;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("token", Constants.token);
			String jsonString = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(
							AllUrlUtil.URLMap.get("URL_book_count"), map);
			Integer count = null;
			if (jsonString != null && !"".equals(jsonString)) {
				try {
					JSONObject json = new JSONObject(jsonString);
					count = JsonGetUtil.getInt(json, "total");
				} catch (JSONException e) {
				}
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Example: a total of 3 shows "最近有3条提醒需要处理"; 0 or null shows nothing.
			if(result != null && result != 0) {
				new AlertDialog.Builder(context).setTitle("提示").setMessage("最近有" + result + "条提醒需要处理")
						.setNegativeButton("确定",null).create().show();
			}
			super.onPostExecute(result);
		}
		
	}
	private void init() {
		activityManager = getLocalActivityManager();

		ll_store = (LinearLayout) findViewById(R.id.ll_store);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
		ll_personal = (LinearLayout) findViewById(R.id.ll_personal);

		middle_container = (LinearLayout) findViewById(R.id.middle_container);

		iv_store = (ImageView) findViewById(R.id.iv_store);
		iv_color = (ImageView) findViewById(R.id.iv_color);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_personal = (ImageView) findViewById(R.id.iv_personal);

		tv_store = (TextView) findViewById(R.id.tv_store);
		tv_color = (TextView) findViewById(R.id.tv_color);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_personal = (TextView) findViewById(R.id.tv_personal);
	}

	/**
	 * For myRole 2, tab 1 opens MainCustomerActivity and tab 2 RemindActivity; for any other role
	 * tab 1 opens StoreActivity and tab 2 MainCustomerActivity.
	 */
	private void listener() {
		ll_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				if (myRole == 2) {
					launchActivity(MainCustomerActivity.class, b);
				} else {
					launchActivity(StoreActivity.class, b);
				}
			}
		});

		ll_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				if (myRole == 2) {
					launchActivity(RemindActivity.class, b);
				} else {
					launchActivity(MainCustomerActivity.class, b);
				}
			}
		});

		ll_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				launchActivity(MainToolsActivity.class, b);
			}
		});

		ll_personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Role "0" or "1" opens PersonalActivityMe; any other role opens
				// PersonalActivityAll.
				if (role.equals("1") | role.equals("0")) {
					launchActivity(PersonalActivityMe.class, b);
				} else {
					launchActivity(PersonalActivityAll.class, b);
				}
			}
		});
	}

	public void launchActivity(Class<?> clazz, Bundle b) {
		Intent it = new Intent(this, clazz);
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 在启动其它Activity之前,先清空中间布局容器
		middle_container.removeAllViews();
		// Adds the FromWhere extra to the caller's bundle before it is copied into the intent.
		if (myRole == 2) {
			b.putString("FromWhere", "Store2remid");
		}

		if (b != null) {
			it.putExtras(b);
		}

		// 切花底部ui
		if (clazz.getName().equals(StoreActivity.class.getName())
				| (clazz.getName().equals(MainCustomerActivity.class.getName()) && myRole == 2)) {
			changeBottom(1);
		} else if (clazz.getName().equals(MainToolsActivity.class.getName())) {
			changeBottom(3);
		} else if (clazz.getName()
				.equals(MainCustomerActivity.class.getName())
				| clazz.getName().equals(RemindActivity.class.getName())) {
			changeBottom(2);
		} else {
			changeBottom(4);
		}

		// The class name is the child id, so each class has at most one embedded instance; with
		// SINGLE_TOP an existing one receives the intent rather than being recreated.
		Window w = activityManager.startActivity(clazz.getName(), it);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View v = w.getDecorView();
		// The decor view fills the container, which was emptied above so only one child view is
		// attached.
		middle_container.addView(v, params);

	}

	/**
	 * The previous tab must be reset before lastPosition is overwritten, otherwise its highlight
	 * would remain.
	 */
	public void changeBottom(int position) {
		// 将上一个激活的Bottom_ui变成正常状态
		changeLastPos2Nor();
		// 激活本次操作的Bottom_ui
		lastPosition = position;
		// A position outside 1 to 4 highlights nothing yet still becomes lastPosition.
		switch (position) {
		case 1:
			if (myRole == 2) {
				iv_store.setImageResource(R.drawable.customer_click);
				tv_store.setText("顾客");
			} else {
				iv_store.setImageResource(R.drawable.store_on);
				tv_store.setText("店面");
			}
			tv_store.setTextColor(Color.parseColor("#e74c3c"));
			break;
		case 2:
			if (myRole == 2) {
				iv_color.setImageResource(R.drawable.remind_focus);
				tv_color.setText("提醒");
			} else {
				iv_color.setImageResource(R.drawable.customer_click);
				tv_color.setText("顾客");
			}
			tv_color.setTextColor(Color.parseColor("#e74c3c"));
			break;
		case 3:
			iv_sign.setImageResource(R.drawable.tools_click);
			tv_sign.setTextColor(Color.parseColor("#e74c3c"));
			break;
		case 4:
			iv_personal.setImageResource(R.drawable.personal_on);
			tv_personal.setTextColor(Color.parseColor("#e74c3c"));
			break;
		}
	}

	// 将上一个激活的Bottom_ui变成正常状态
	private void changeLastPos2Nor() {
		// Mirrors changeBottom with the normal drawables and the bottom_ziti color, so labels
		// swapped by role stay consistent.
		switch (lastPosition) {
		case 1:
			if (myRole == 2) {
				iv_store.setImageResource(R.drawable.customer_normal);
				tv_store.setText("顾客");
			} else {
				iv_store.setImageResource(R.drawable.store_off);
				tv_store.setText("店面");
			}
			tv_store.setTextColor(getResources().getColor(R.color.bottom_ziti));
			break;
		case 2:
			if (myRole == 2) {
				iv_color.setImageResource(R.drawable.remind_unfocus);
				tv_color.setText("提醒");
			} else {
				iv_color.setImageResource(R.drawable.customer_normal);
				tv_color.setText("顾客");
			}
			tv_color.setTextColor(getResources().getColor(R.color.bottom_ziti));
			break;
		case 3:
			iv_sign.setImageResource(R.drawable.tools_normal);
			tv_sign.setTextColor(getResources().getColor(R.color.bottom_ziti));
			break;
		case 4:
			iv_personal.setImageResource(R.drawable.personal_off);
			tv_personal
					.setTextColor(getResources().getColor(R.color.bottom_ziti));
			break;
		}
	}

	// 双击退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// Example: a press 800 ms after the toast is not over 1200, so the default Back
			// handling runs; a press at 1500 ms shows the toast again and restarts the window.
			if ((currentTime - lastTime) > 1200) {
				RemindActivity.showToast(this, "再按一次退出应用");
				lastTime = currentTime;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
