/*
 * Shows a store screen. When it is created it reads the user's role from SPHelper preferences,
 * binds the views and attaches click handlers; for role "0" most handlers show a permission dialog
 * offering to log in again, and otherwise they open feature screens. Each time the screen becomes
 * visible it sets the logo, gets a dialog from ToolsHelper and starts LoadData. LoadData sends the
 * token to the "URL_book_count" address off the main thread and writes the parsed counts into the
 * shared count array, then dismisses the dialog and shows or hides two badge numbers on the main
 * thread. A static method lets other code refresh the store name and slogan from preferences.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends BaseActivity {

	/**
	 * Filled by LoadData: index 0 is total, 1 remind_count, 2 course_count, 3 dynamic_count; the
	 * fifth slot is never written here. LoadData returns this same array, so result and count
	 * refer to one object.
	 */
	private int count[] = new int[5];

	private RelativeLayout bt_remind;// 提醒
	private RelativeLayout bt_price;// 价格
	private RelativeLayout bt_family;// 报表
	private RelativeLayout bt_ranking;// 排行
	private RelativeLayout bt_satisfaction;// 统计
	private RelativeLayout bt_train;

	private TextView common_top;
	private String name;
	private String slogan;
	private String role;
	/**
	 * Static so that updateMiddleUI can reach them without an instance; they hold whichever views
	 * init bound most recently.
	 */
	private static TextView tv_store_name;
	private static TextView tv_store_slogan;
	private TextView tv_yuyue;// 预约数字标记
	private TextView tv_tixing;// 提醒数字标记
	private ImageView iv_form;
	private ImageView iv_logoimage;
	private ImageView iv_priceback;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Set in onStart and dismissed in onPostExecute and onPause, so onPause depends on onStart
	 * having run first.
	 */
	private Dialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_activity);

		// Defaults to "0" when nothing is stored, which every role-checked handler treats as
		// lacking permission.
		role = SPHelper.getInstance(StoreActivity.this).getString("role", "0");

		// init must run before listener, because listener attaches handlers to the fields that
		// init fills.
		init();
		listener();

	}

	@Override
	protected void onStart() {

		setLogo();
		// The dialog is obtained before the task starts, so onPostExecute always has one to
		// dismiss.
		dialog1 = helper.showDialog_my(StoreActivity.this);
		// A new task is started on every onStart, so coming back to this screen fetches the counts
		// again.
		new LoadData(StoreActivity.this).execute();
		super.onStart();
	}

	/*
	 * 外部请求方法，更新本Activity的视图
	 */
	public static void updateMiddleUI(Context context) {
		SPHelper.getInstance(context).getString("slogan", "");

		// Must be called only after init has run on some instance; otherwise these static fields
		// are still null.
		tv_store_name.setText(SPHelper.getInstance(context).getString("name", ""));
		tv_store_slogan.setText(SPHelper.getInstance(context).getString("slogan", ""));
	}

	/*
	 * 获取数量的线程
	 */
	private class LoadData extends AsyncTask<Void, Void, int[]> {

		private Context context;

		LoadData(Context context) {

			this.context = context;
		}

		@Override
		protected int[] doInBackground(Void... params) {
			// Stays null when the response is null, empty or not valid JSON; onPostExecute treats
			// null as a network error.
			int result[] = null;
			Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("token", Constants.token);

			String requestJsonString = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_book_count"), rawParams);
			if ((requestJsonString != null) && (!("".equals(requestJsonString)))) {
				JSONObject mJsonObject;
				try {
					mJsonObject = new JSONObject(requestJsonString);
					int total = JsonGetUtil.getInt(mJsonObject, "total");
					int yuyuecount = JsonGetUtil.getInt(mJsonObject, "remind_count");
					int coursecount = JsonGetUtil.getInt(mJsonObject, "course_count");
					int dynamiccount = JsonGetUtil.getInt(mJsonObject, "dynamic_count");
					count[0] = total;
					count[1] = yuyuecount;
					count[2] = coursecount;
					count[3] = dynamiccount;
					// Set only after all four counts are parsed, so a JSONException part way
					// through leaves result null.
					result = count;

				} catch (JSONException e) {

				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(int[] result) {

			dialog1.dismiss();

			if (result == null) {
				// network error
				Toast.makeText(StoreActivity.this, "网络未连接，请设置您的网络", Toast.LENGTH_SHORT).show();

			} else {

				// For example, remind_count 3 shows "3" on tv_yuyue, and 0 makes it INVISIBLE,
				// which hides it but keeps its space in the layout.
				if (result[1] > 0) {
					tv_yuyue.setVisibility(View.VISIBLE);
					tv_yuyue.setText("" + count[1]);
				} else {
					tv_yuyue.setVisibility(View.INVISIBLE);
				}
				// The total count drives the other badge, tv_tixing, in the same way.
				if (result[0] > 0) {
					tv_tixing.setVisibility(View.VISIBLE);
					tv_tixing.setText("" + count[0]);
				} else {
					tv_tixing.setVisibility(View.INVISIBLE);
				}

				int Dongtai = (result[2] + result[3]);
			}

			super.onPostExecute(result);
		}

	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		common_top.setText("店面");
		// Hides the back image on this screen.
		iv_priceback.setVisibility(View.INVISIBLE);
		bt_remind = (RelativeLayout) findViewById(R.id.remind);
		bt_family = (RelativeLayout) findViewById(R.id.family);
		bt_ranking = (RelativeLayout) findViewById(R.id.ranking);
		bt_price = (RelativeLayout) findViewById(R.id.price);
		bt_satisfaction = (RelativeLayout) findViewById(R.id.satisfaction);
		bt_train = (RelativeLayout) findViewById(R.id.train);
		tv_store_name = (TextView) findViewById(R.id.store_name);
		tv_store_slogan = (TextView) findViewById(R.id.store_slogan);
		iv_form = (ImageView) findViewById(R.id.imageView1);
		iv_logoimage = (ImageView) findViewById(R.id.imageView2);
		tv_yuyue = (TextView) findViewById(R.id.tv_yuyue_count);
		tv_tixing = (TextView) findViewById(R.id.tv_tixing_count);
	}

	private void listener() {
		bt_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Role "0" gets the permission dialog; any other role opens RemindActivity, the
				// only target here that also gets a FromWhere extra.
				if (role.equals("0")) {
					AlertDialog alertDialog2 = new AlertDialog.Builder(StoreActivity.this).setTitle("提示")
							.setMessage("您的权限不够").setPositiveButton("返回", new DialogInterface.OnClickListener() {

								// Empty handler: an AlertDialog button closes the dialog by
								// itself, so nothing more is done.
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setNegativeButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Opens LoginActivity without finishing this activity, so it
									// stays on the back stack.
									Intent intent = new Intent();
									intent.setClass(StoreActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							}).create();// 创建按钮

					alertDialog2.show();
				} else {
					Intent intent = new Intent();
					// SINGLE_TOP reuses the target activity when it is already at the top of the
					// task instead of creating another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("FromWhere", "Store2remid");
					intent.setClass(StoreActivity.this, RemindActivity.class);
					startActivity(intent);
				}

			}
		});

		bt_family.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same role rule as the remind button, opening OrderListActivity for non-zero
				// roles.
				if (role.equals("0")) {
					AlertDialog alertDialog2 = new AlertDialog.Builder(StoreActivity.this).setTitle("提示")
							.setMessage("您的权限不够").setPositiveButton("返回", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setNegativeButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent intent = new Intent();
									intent.setClass(StoreActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							}).create();// 创建按钮

					alertDialog2.show();
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(StoreActivity.this, OrderListActivity.class);
					startActivity(intent);
				}

			}
		});

		bt_ranking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same role rule, opening RankingActivity for non-zero roles.
				if (role.equals("0")) {
					AlertDialog alertDialog2 = new AlertDialog.Builder(StoreActivity.this).setTitle("提示")
							.setMessage("您的权限不够").setPositiveButton("返回", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setNegativeButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent intent = new Intent();
									intent.setClass(StoreActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							}).create();// 创建按钮

					alertDialog2.show();
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(StoreActivity.this, RankingActivity.class);
					startActivity(intent);
				}

			}
		});

		bt_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same role rule, opening PriceActivity for non-zero roles.
				if (role.equals("0")) {
					AlertDialog alertDialog2 = new AlertDialog.Builder(StoreActivity.this).setTitle("提示")
							.setMessage("您的权限不够").setPositiveButton("返回", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setNegativeButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent intent = new Intent();
									intent.setClass(StoreActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							}).create();// 创建按钮

					alertDialog2.show();
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(StoreActivity.this, PriceActivity.class);
					startActivity(intent);
				}

			}
		});

		bt_satisfaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Three-way choice: role "0" gets the dialog, "1" opens SatisfactionActivity, and
				// any other value opens SatisfactionActivityAll. Here the positive button has a
				// null listener, which still closes the dialog.
				if (role.equals("0")) {
					AlertDialog alertDialog2 = new AlertDialog.Builder(StoreActivity.this).setTitle("提示")
							.setMessage("您的权限不够")
							.setPositiveButton("返回",

									null)
							.setNegativeButton("重新登录", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									Intent intent = new Intent();
									intent.setClass(StoreActivity.this, LoginActivity.class);
									startActivity(intent);
								}
							}).create();// 创建按钮
					alertDialog2.show();
				} else if (role.equals("1")) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(StoreActivity.this, SatisfactionActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(StoreActivity.this, SatisfactionActivityAll.class);
					startActivity(intent);
				}

			}
		});

		bt_train.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// This handler has no role check, so it opens TranActivity for every role.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(StoreActivity.this, TranActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void onPause() {
		// Closes the dialog when the screen leaves the foreground; the next onStart creates a new
		// one.
		dialog1.dismiss();
		super.onPause();
	}

}
