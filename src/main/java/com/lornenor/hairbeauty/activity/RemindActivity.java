/*
 * Shows a reminder list with a total amount, either for the signed-in user or for a user passed in
 * from a ranking screen. It fills the shared myRemindItemInfos in three ways. LoadData fetches the
 * paged full list, currentRemind fetches the type 2 list that handler2 handles, and
 * BindSearchResults fetches keyword results. onResume, the pull-to-refresh callbacks and the tab
 * clicks choose among them by search_sign and if_right_now. Each reply updates totalprice, and
 * MyTimerTask counts money_much up to it digit by digit on a Timer. A bottom dialog offers social,
 * SMS and email sharing.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lornenor.hairbeauty.adapter.RemindAdapter;
import com.lornenor.hairbeauty.bean.RemindItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.ClientNextSort1;
import com.lornenor.hairbeauty.util.ClientNextSort2;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ManyTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.PullToRefreshView;
import com.lornenor.hairbeauty.view.PullToRefreshView.OnFooterRefreshListener;
import com.lornenor.hairbeauty.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull-to-refresh listeners itself: init registers it for header pulls and
 * listener() registers it for footer pulls.
 */
public class RemindActivity extends Activity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	private TextView money_sign;
	private TextView money_much;
	private TextView create_time, arrive_time, tv_title, hurry_remind,
			all_remind, tv_kind;
	private EditText et_search;
	private ListView myListView;
	private LinearLayout no_remind;
	private RelativeLayout show_money, search_relativelayout;
	private PullToRefreshView refreshView;
	private ImageView iv_add, iv_back, btn_search;
	/**
	 * Zero-based page index that LoadData sends as pages. It is reset to 0 for a fresh list and
	 * incremented only by a footer pull in full-list mode.
	 */
	private int pages = 0;
	/**
	 * Sort order. 0 sorts with ClientNextSort2 (the arrive_time tab) and 1 sorts with
	 * ClientNextSort1 (the create_time tab). It is also passed to each new RemindAdapter.
	 */
	private int type = 0;
	/**
	 * List backing the adapter. LoadData edits it in place, while BindSearchResults and handler2
	 * replace it with a new list object and so must also build a new adapter.
	 */
	public List<RemindItemInfo> myRemindItemInfos = new ArrayList<RemindItemInfo>();
	private AsyncHttpJSONHandler handler;
	private RemindAdapter myAdapter;
	private String role;
	private boolean isLoading;
	/**
	 * List mode. 2 loads the full paged list through LoadData and 1 loads the hurry_remind list
	 * through currentRemind. It starts at 2, so the first onResume loads the full list.
	 */
	private int if_right_now = 2;
	private String fromWhere;
	private String searchCondition = "";
	private Dialog dialog;
	/**
	 * 1 while btn_search has opened the search bar and it has not been closed yet, otherwise 0. A
	 * second btn_search tap runs the search or closes the bar.
	 */
	private int isShowSearch = 0;
	private LinearLayout rank_hide;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Total amount from the latest reply. 0 turns the header into a create-reminder prompt instead
	 * of the counter.
	 */
	private int totalprice;
	private View itemview;
	/**
	 * Total the counter last started animating towards, so a reload with an unchanged total does
	 * not restart the animation.
	 */
	private int lastPrice;
	/**
	 * Decimal place the counter currently steps, counted from the right, so each tick adds
	 * 10^weishu. It starts at digit count minus one, e.g. 3 for a total of 1050.
	 */
	private int weishu = 0;
	private MyTimerTask task;
	/**
	 * Starts at -1 and is incremented by every LoadData construction and every currentRemind call.
	 * LoadData therefore sees 0 only on the very first load.
	 */
	private int which = -1;
	/**
	 * Non-null only while a count-up runs. The tick handler sets it back to null when done, and
	 * every starter checks it for null first.
	 */
	private Timer timer = null;
	private Dialog shareDialog;
	private int recLen;
	/**
	 * Static Handler bound to the looper of the thread that initialises the class. MyTimerTask
	 * posts each tick through it, so view and counter updates leave the Timer thread.
	 */
	private static Handler handler1 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_activity);
		// init calls equals on this value, so the launching intent must carry FromWhere.
		fromWhere = getIntent().getStringExtra("FromWhere");
		// The role defaults to "0" when nothing is saved. LoadData sends the all parameter only
		// for roles "1" and "2".
		role = SPHelper.getInstance(this).getString("role", "0");
		// When present, the list and the title are for this ranking user rather than for the
		// signed-in user.
		RankingUser = getIntent().getStringExtra("RankingUserInfo");
		// Falls back to the saved token when Constants.token is not set yet, because every request
		// here appends the token.
		if (Constants.token == null) {
			Constants.token = SPHelper.getInstance(this).getString("token",
					null);

		}
		init();
		listener();
		// No load starts here. onResume follows onCreate and starts the first LoadData, since
		// if_right_now is 2.
		pages = 0;
		myRemindItemInfos.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a search, returning to the screen repeats that search instead of loading the plain
		// list.
		if (search_sign == 2) {
			BindSearchResults(false, false, false);
		} else {

			if (if_right_now == 2) {
				// Reloads from the first page each time the activity returns, e.g. from
				// DetailRemindActivity or CreateRemindActivity.
				pages = 0;
				new LoadData(this).execute();
			} else if (if_right_now == 1) {
				recLen = 0;
				currentRemind();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Umeng SSO handler for this request code finish a login started by a share
		// button, such as Sina Weibo.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 101 is the request code iv_add uses to open CreateRemindActivity. Only result code 500
		// from that screen is handled here.
		if (requestCode == 101 && resultCode == 500) {

			int total = data.getIntExtra("total", 0);

			// The share prompt appears only when the returned total is exactly 10 or 50. A missing
			// extra gives 0 and no prompt.
			if (total == 10 || total == 50) {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("恭喜您已在优秀发型师的道路上又前进一步，好东西要和朋友分享")
						.setPositiveButton("下次再说",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								})
						.setNegativeButton("马上分享",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										toShare();
									}
								}).create().show();
			}
		}
	}

	private void init() {
		search_relativelayout = (RelativeLayout) findViewById(R.id.search_relativelayout);
		search_relativelayout.setVisibility(View.GONE);
		money_much = (TextView) findViewById(R.id.money_much);
		money_sign = (TextView) findViewById(R.id.money_sign);
		show_money = (RelativeLayout) findViewById(R.id.show_money);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		iv_add = (ImageView) findViewById(R.id.iv_choose);
		iv_add.setVisibility(View.VISIBLE);
		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		create_time = (TextView) findViewById(R.id.create_time);
		arrive_time = (TextView) findViewById(R.id.arrive_time);
		hurry_remind = (TextView) findViewById(R.id.hurry_remind);
		all_remind = (TextView) findViewById(R.id.all_remind);
		tv_kind = (TextView) findViewById(R.id.tv_kind);

		// The initial highlight matches the defaults type 0 and if_right_now 2.
		arrive_time.setSelected(true);
		arrive_time.setTextColor(getResources().getColor(R.color.white));
		arrive_time.setBackgroundResource(R.color.bigred);
		all_remind.setSelected(true);
		all_remind.setTextColor(getResources().getColor(R.color.white));
		all_remind.setBackgroundResource(R.color.bigred);
		hurry_remind.setTextColor(getResources().getColor(R.color.bigred));

		rank_hide = (LinearLayout) findViewById(R.id.rank_hide);
		tv_title = (TextView) findViewById(R.id.common_top);
		no_remind = (LinearLayout) findViewById(R.id.no_remind);
		myListView = (ListView) findViewById(R.id.lv_remind);
		refreshView = (PullToRefreshView) findViewById(R.id.remind_pullTorefresh);
		refreshView.setVisibility(View.VISIBLE);
		no_remind.setVisibility(View.GONE);
		refreshView.setOnHeaderRefreshListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		type = 0;
		create_time.setTextColor(getResources().getColor(R.color.bigred));
		// A ranking user turns the screen into a read-only performance view, so the add button is
		// hidden.
		if (RankingUser != null) {
			tv_title.setText("个人业绩");
			iv_add.setVisibility(View.INVISIBLE);
		} else {
			tv_title.setText("提醒");
		}

		/**
		 * 在排行榜点击项目进来时隐藏的属性
		 */
		if (fromWhere.equals("Ranking2Remind")) {
			rank_hide.setVisibility(View.GONE);
			no_remind.setVisibility(View.GONE);
			show_money.setVisibility(View.GONE);
			search_relativelayout.setVisibility(View.VISIBLE);
		}

		if (ManyTools.whichRole(RemindActivity.this) == 2) {
			iv_back.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the hurry_remind list in a single request: it posts type 2 to the search URL and lets
	 * handler2 replace the list. There is no paging, so footer and header pulls in this mode
	 * repeat the same request.
	 */
	public void currentRemind() {
		which++;
		hurry_remind.setSelected(true);
		hurry_remind.setTextColor(getResources().getColor(R.color.white));
		all_remind.setTextColor(getResources().getColor(R.color.bigred));
		all_remind.setBackgroundResource(R.color.white);
		hurry_remind.setBackgroundResource(R.color.bigred);

		RequestParams params = new RequestParams();
		params.put("type", "2");
		String url = AllUrlUtil.URLMap.get("URL_remind_search")
				+ "?token=" + Constants.token;
		String userAgent = Constants.user_agent;
		handler2.showLoadingDialog();
		AsyncHttpClient client1 = new AsyncHttpClient(userAgent);
		// The 1 passed here arrives as what in handler2.doSuccessCustomer, which handles only that
		// value.
		client1.post(url, params, new AsyncHttpResponseHandler(handler2, 1) {

		});
	}

	private void listener() {
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap only opens the bar. The second tap hides the keyboard and then
				// either searches or, if the box is blank, just closes the bar.
				if (isShowSearch == 0) {
					isShowSearch = 1;
					search_relativelayout.setVisibility(View.VISIBLE);
				} else {
					// getCurrentFocus can return null when nothing has focus, and the catch lets
					// the bar still close in that case.
					try {
						InputMethodManager imm = (InputMethodManager) et_search
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
						isShowSearch = 0;
					} else {
						// The progress dialog is made once by ToolsHelper and reused afterwards.
						// BindSearchResults dismisses it when the reply arrives.
						if (dialog == null) {
							dialog = helper.showDialog_my(RemindActivity.this);
						} else {
							dialog.show();
						}
						// search_sign 2 makes onResume and both pull handlers repeat or refresh
						// this search.
						search_sign = 2;
						searchCondition = et_search.getText().toString()
								.trim();
						BindSearchResults(true, false, false);
					}
					search_relativelayout.setVisibility(View.GONE);
				}
			}
		});
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Keyboard search key. A blank box leaves search mode and reloads the full
						// list from page 0; otherwise it searches like the second btn_search tap.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							InputMethodManager imm = (InputMethodManager) et_search
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							if (TextUtils.isEmpty(et_search.getText()
									.toString().trim())) {

								isShowSearch = 0;

								search_sign = 1;
								searchCondition = "";
								pages = 0;
								new LoadData(RemindActivity.this).execute();
								isLoading = true;
								search_relativelayout.setVisibility(View.GONE);

							} else {
								if (dialog == null) {
									dialog = helper
											.showDialog_my(RemindActivity.this);
								} else {
									dialog.show();
								}
								search_sign = 2;
								searchCondition = et_search.getText()
										.toString().trim();
								BindSearchResults(true, false, false);
							}

						}

						// Returns true for every action, so the editor's default handling never
						// runs.
						return true;
					}
				});
		refreshView.setOnFooterRefreshListener(this);
		iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Request code 101 lets onActivityResult offer sharing after the new reminder is
				// saved.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("FromWhere", 0);
				intent.setClass(RemindActivity.this, CreateRemindActivity.class);
				startActivityForResult(intent, 101);
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		arrive_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-sorts the list already loaded and rebinds it with the new type, without a
				// network call. The null check skips this until the first load has built
				// myAdapter.
				type = 0;
				if (myRemindItemInfos != null && myAdapter != null) {
					ClientNextSort2.sort(myRemindItemInfos);
					myAdapter = new RemindAdapter(RemindActivity.this,
							myRemindItemInfos, type, role, fromWhere);
					myListView.setAdapter(myAdapter);
				}
				arrive_time.setSelected(true);
				arrive_time.setTextColor(getResources().getColor(R.color.white));
				create_time.setTextColor(getResources().getColor(
						R.color.bigred));
				create_time.setBackgroundResource(R.color.white);
				arrive_time.setBackgroundResource(R.color.bigred);
			}
		});

		create_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				if (myRemindItemInfos != null && myAdapter != null) {
					ClientNextSort1.sort(myRemindItemInfos);
					myAdapter = new RemindAdapter(RemindActivity.this,
							myRemindItemInfos, type, role, fromWhere);
					myListView.setAdapter(myAdapter);
				}
				create_time.setSelected(true);
				create_time.setTextColor(getResources()
						.getColor(R.color.white));
				arrive_time.setTextColor(getResources().getColor(
						R.color.bigred));
				arrive_time.setBackgroundResource(R.color.white);
				create_time.setBackgroundResource(R.color.bigred);
			}
		});

		hurry_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the hurry list. Its tab colours are set inside currentRemind rather
				// than here.
				if_right_now = 1;
				currentRemind();
			}
		});

		all_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if_right_now = 2;
				all_remind.setSelected(true);
				all_remind.setTextColor(getResources().getColor(R.color.white));
				hurry_remind.setTextColor(getResources().getColor(
						R.color.bigred));
				hurry_remind.setBackgroundResource(R.color.white);
				all_remind.setBackgroundResource(R.color.bigred);
				pages = 0;
				new LoadData(RemindActivity.this).execute();
				// This clear runs before onPostExecute can, because that callback is posted to the
				// main thread, which is still running this click. Page 0 then refills the list.
				myRemindItemInfos.clear();
			}
		});

	}

	/**
	 * Loads one page of the full list in the background and merges it on the main thread. Page 0
	 * replaces myRemindItemInfos, later pages are appended, and both cases re-sort by type. It
	 * also refreshes totalprice and may start the count-up.
	 */
	private class LoadData extends AsyncTask<Void, Void, List<RemindItemInfo>> {
		private static final String Tag = "LoadData";
		private int jsonCode = 0;
		private Context context;

		LoadData(Context context) {
			this.context = context;
			// The constructor runs on the caller's thread, so which and the shared handler change
			// as soon as a load is created, before execute.
			which++;
			handler = new AsyncHttpJSONHandler((Activity) context);
		}

		@Override
		protected List<RemindItemInfo> doInBackground(Void... params) {
			// Any full-list load leaves search mode.
			search_sign = 1;
			Map<String, String> data = new HashMap<String, String>();
			if (RankingUser != null) {
				data.put("user", RankingUser);
			} else {
				data.put("user",
						SPHelper.getInstance(context).getString("user", null));
			}
			// all is 0 for role 1, and for role 2 when opened from a ranking. It is 1 for role 2
			// otherwise. Other roles send no all parameter.
			if ("1".equals(role)) {
				data.put("all", "0");
			} else if ("2".equals(role)) {

				if (fromWhere != null) {
					if (fromWhere.equals("Ranking2Remind")) {
						data.put("all", "0");
					} else {
						data.put("all", "1");
					}
				} else {
					data.put("all", "1");
				}
			}
			data.put("pages", pages + "");
			data.put("token", Constants.token);
			String rs = "";
			// A failed request leaves rs empty. The JSON parse below then throws and is caught, so
			// totalprice, weishu and recLen keep their previous values.
			try {
				rs = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(
						AllUrlUtil.URLMap.get("URL_my_remind_info"),
						data, true);
				Log.i("Remind", rs);
			} catch (Exception e) {

			}
			try {
				JSONObject jsonboj = new JSONObject(rs);
				totalprice = JsonGetUtil.getInt(jsonboj, "totalprice");
				// Starts the counter at the highest digit. A total of 1050 has 4 digits, so weishu
				// is 3 and the first tick shows 1000.
				weishu = String.valueOf(totalprice).length() - 1;
				recLen = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return JsonTools.getRemindInfos(rs);
		}

		@Override
		protected void onPreExecute() {
			handler.showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// Cancelling still closes the loading dialog and both pull indicators, so the pull
			// view is not left spinning.
			handler.hideLoadingDialog();
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			super.onCancelled();
			handler.handleJSONString(0, jsonCode);
		}

		@Override
		protected void onPostExecute(List<RemindItemInfo> result) {
			// dialog is the search progress dialog, which can still be open when a search falls
			// back to the full list.
			if (dialog != null) {
				dialog.dismiss();
			}
			handler.hideLoadingDialog();
			isLoading = false;
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			// A static count of finished loads, shared by all instances.
			refreshCount++;
			Log.i("Integer", totalprice + "");
			// A zero total replaces the amount with a tappable prompt that opens
			// CreateRemindActivity.
			if (totalprice == 0) {
				money_sign.setText("创建提醒");
				money_much.setVisibility(View.INVISIBLE);
				money_sign.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(RemindActivity.this,
								CreateRemindActivity.class);// 第二个参数对应转到的页面
						startActivity(intent);

					}
				});

				tv_kind.setText("为顾客规划项目，增加您的收入");
			} else {
				money_sign.setText("¥ ");
				money_much.setVisibility(View.VISIBLE);

				// Role 3 gets the shop-wide wording.
				if (ManyTools.whichRole(RemindActivity.this) == 3) {
					tv_kind.setText("联系顾客，店面有机会增加的业绩");
				} else {
					tv_kind.setText("联系顾客，您有机会增加的业绩");
				}
				// After the first load, the counter restarts only when the total changed. On the
				// first load it starts unless a timer is already running.
				if (which != 0) {
					if (lastPrice == totalprice) {
						// 不用更改动画
					} else {
						// 更改动画
						lastPrice = totalprice;

						// A running timer is kept. doInBackground has already reset recLen and
						// weishu, so its ticks count from zero to the new totalprice.
						if (timer == null) {
							if (task != null) {
								task.cancel();
							}
							timer = new Timer(true);
							task = new MyTimerTask();
							// The first tick comes after 500 ms and then one every 50 ms.
							// Timer(true) runs on a daemon thread.
							timer.schedule(task, 500, 50);
						}
					}
				} else {
					lastPrice = totalprice;
					if (timer == null) {
						if (task != null) {
							task.cancel();
						}
						timer = new Timer(true);
						task = new MyTimerTask();
						timer.schedule(task, 500, 50);
					}
				}

			}

			if (pages == 0) {
				if (result.size() > 0) {
					myRemindItemInfos.clear();
					myRemindItemInfos.addAll(result);
					no_remind.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
					if (type == 0) {
						ClientNextSort2.sort(myRemindItemInfos);
					} else {
						ClientNextSort1.sort(myRemindItemInfos);
					}
					// The adapter is created once on this path and holds myRemindItemInfos itself,
					// so later loads only notify it.
					if (myAdapter == null) {
						myAdapter = new RemindAdapter(RemindActivity.this,
								myRemindItemInfos, type, role, fromWhere);
						myListView.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					// The click listener is reattached on every first-page load. Ranking mode
					// opens no detail screen.
					myListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									itemview = view;
									if (!fromWhere
											.equals("Ranking2Remind")) {
										
										Intent intent = new Intent(
												RemindActivity.this,
												DetailRemindActivity.class);
										intent.putExtra("role", role);
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"personInfo",
												myRemindItemInfos
														.get(position));
										intent.putExtras(bundle);
										// Request code 200 has no branch in onActivityResult;
										// onResume refreshes the list on return.
										startActivityForResult(intent, 200);
									}
								}
							});
				} else {
					// In ranking mode the empty-state view stays hidden and the empty list is
					// shown instead.
					if (fromWhere.equals("Ranking2Remind")) {
						no_remind.setVisibility(View.GONE);
						refreshView.setVisibility(View.VISIBLE);
					} else {
						no_remind.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
					}
				}

			} else {
				if (result.size() > 0) {
					// Pages after the first are appended and then the whole list is re-sorted, so
					// new items can land anywhere in it.
					myRemindItemInfos.addAll(result);
					if (type == 0) {
						ClientNextSort2.sort(myRemindItemInfos);
					} else {
						ClientNextSort1.sort(myRemindItemInfos);
					}
					if (myAdapter == null) {
						myAdapter = new RemindAdapter(RemindActivity.this,
								myRemindItemInfos, type, role, fromWhere);
						myListView.setAdapter(myAdapter);
					} else {
						myAdapter.notifyDataSetChanged();
					}
					Log.i(Tag, "result.size() > 0");
				} else {
					// An empty later page marks the end of the list.
					ShowToastUtil.showToast(RemindActivity.this, "已经是最后了");
				}
			}

			super.onPostExecute(result);
		}

	}

	private void reLoad() {
		// Loads with the current value of pages. If pages is above 0, the result takes the append
		// branch and goes into the now empty list.
		myRemindItemInfos.clear();
		new LoadData(this).execute();
	}

	/**
	 * 绑定搜索结果
	 */
	private void BindSearchResults(final boolean showToast,
			final boolean footerRefresh, final boolean headerRefresh) {
		// Posts the keys to the search URL. On success the reply replaces myRemindItemInfos with a
		// new list, which needs a fresh adapter. showToast announces success, and footerRefresh or
		// headerRefresh says which pull indicator to close. isLoading is cleared unless a header
		// pull started the search. Without a condition nothing is sent and a toast asks for one.
		if (searchCondition != null && searchCondition != "") {
			RequestParams params = new RequestParams();
			params.put("keys", searchCondition);
			String url = AllUrlUtil.URLMap.get("URL_remind_search")
					+ "?token=" + Constants.token;

			AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					Log.i("AsyncHttpClient_Search", content);

					if (footerRefresh) {
						refreshView.onFooterRefreshComplete();
					}
					if (headerRefresh) {
						refreshView.onHeaderRefreshComplete();
					} else {
						isLoading = false;
					}
					if (showToast)
						Toast.makeText(getApplicationContext(), "搜索成功!",
								Toast.LENGTH_SHORT).show();

					// A new list object that the old adapter does not see, so the adapter is
					// rebuilt below.
					myRemindItemInfos = JsonTools.getRemindInfos(content);
					if (myRemindItemInfos.size() > 0) {
						no_remind.setVisibility(View.GONE);
					}
					if (type == 0) {
						ClientNextSort2.sort(myRemindItemInfos);
					} else {
						ClientNextSort1.sort(myRemindItemInfos);
					}
					myAdapter = new RemindAdapter(RemindActivity.this,
							myRemindItemInfos, type, role, fromWhere);
					myListView.setAdapter(myAdapter);
					// Clearing the box means the next pull, or the search key on an empty box,
					// returns to the full list.
					et_search.setText("");
					dialog.dismiss();
					if (isShowSearch == 1) {
						isShowSearch = 0;
						search_relativelayout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					dialog.dismiss();
					super.onFailure(error, content);
				}

			});
		} else {
			Toast.makeText(getApplicationContext(), "请输入搜索条件",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * It starts at 0, which onResume and the pull handlers treat like 1.
	 */
	private int search_sign;// 判断是否进行搜索 1未进行搜索 2搜索过
	private String RankingUser;// 排行榜 网络请求的数据

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// In search mode a pull re-runs the search with the current box text or, if the box is
		// empty, leaves search mode and reloads from page 0. In full-list mode it requests the
		// next page, and in hurry mode it repeats the unpaged request.
		if (2 == search_sign) {
			if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
				search_sign = 1;
				searchCondition = "";
				pages = 0;
				new LoadData(this).execute();
			} else {
				searchCondition = et_search.getText().toString().trim();
				BindSearchResults(false, true, false);
			}
		} else {
			if (if_right_now == 2) {
				pages++;
				new LoadData(this).execute();
				isLoading = true;
			} else if (if_right_now == 1) {
				currentRemind();
			}
		}
	}

	private static Toast toast;
	static int refreshCount = 0;

	/**
	 * One Toast is reused across calls, so repeated messages replace its text instead of queuing
	 * new toasts.
	 */
	public static void showToast(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, 2000);
		}
		toast.setText(text);
		toast.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Makes the same choice as onFooterRefresh, except that a full-list pull returns to page 0
		// instead of advancing.
		if (2 == search_sign) {
			if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
				search_sign = 1;
				searchCondition = "";
				pages = 0;
				new LoadData(this).execute();
			} else {
				searchCondition = et_search.getText().toString().trim();
				BindSearchResults(false, false, true);
			}
		} else {
			if (if_right_now == 2) {
				pages = 0;
				new LoadData(this).execute();
				isLoading = true;
			} else if (if_right_now == 1) {
				currentRemind();
			}
		}
	}

	/**
	 * Handles the currentRemind reply (what 1). It replaces the list, updates the total header,
	 * restarts the counter only when the total changed, and rebuilds the adapter for the new list.
	 */
	private AsyncHttpJSONHandler handler2 = new AsyncHttpJSONHandler(this) {

		@Override
		public void doPreHandleResult(int what) {

		}

		@Override
		public boolean doSuccessCustomer(int what, int statusCode,
				JSONObject content) throws JSONException {
			if (what == 1) {
				Log.i("Price", content.toString());
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
				myRemindItemInfos = JsonTools.getRemindInfos(content.toString());
				totalprice = JsonGetUtil.getInt(content, "totalprice");
				if (totalprice == 0) {
					money_sign.setText("创建提醒");
					money_much.setVisibility(View.INVISIBLE);
					money_sign.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(RemindActivity.this,
									CreateRemindActivity.class);// 第二个参数对应转到的页面
							startActivity(intent);

						}
					});

					tv_kind.setText("为顾客规划项目，增加您的收入");
				} else {
					money_much.setVisibility(View.VISIBLE);
					money_sign.setText("¥ ");

					if (ManyTools.whichRole(RemindActivity.this) == 3) {
						tv_kind.setText("联系顾客，店面有机会增加的业绩");
					} else {
						tv_kind.setText("联系顾客，您有机会增加的业绩");
					}

					if (lastPrice != totalprice) {
						// Unlike LoadData, this path resets the digit place and the counter only
						// when the total changed. For a total of 250, weishu becomes 2 and the
						// first tick shows 100.
						weishu = String.valueOf(totalprice).length() - 1;
						recLen = 0;
						lastPrice = totalprice;
						if (timer == null) {
							if (task != null) {
								task.cancel();
							}
							timer = new Timer(true);
							task = new MyTimerTask();
							timer.schedule(task, 500, 50);
						}
					}
				}

				if (type == 0) {
					ClientNextSort2.sort(myRemindItemInfos);
				} else {
					ClientNextSort1.sort(myRemindItemInfos);
				}
				myAdapter = new RemindAdapter(RemindActivity.this,
						myRemindItemInfos, type, role, fromWhere);
				myListView.setAdapter(myAdapter);
			}
			return true;
		}

	};

	@Override
	protected void onPause() {
		// Closes the loading dialog of the latest LoadData, so it does not stay on screen while
		// the activity is paused.
		handler.hideLoadingDialog();
		super.onPause();
	}

	/**
	 * Umeng service used for sharing. toShare sets the content and platforms on it, and
	 * onActivityResult asks it for the SSO handler of a returning request.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	/**
	 * 分享 用到的API有微信 新浪微博 邮件 短信
	 */
	public void toShare() {
		// Builds a bottom dialog with five share targets. The three Umeng targets post the text
		// and image set on mController below, while SMS and email build their own intents. Each
		// target, and cancel, dismisses the dialog after starting its action.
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
		// The content is set before any button can be tapped, so all three Umeng targets post the
		// same text and logo.
		mController.setShareContent("发型师掌中利器，2014年最火的顾客档案手机管理软件。");
		mController.setShareMedia(new UMImage(RemindActivity.this,
				R.drawable.familylogo));
		/**
		 * 微信朋友圈分享
		 * */
		weixin_circle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String appID = "YOUR_WEIXIN_APP_ID";
				mController.getConfig()
						.supportWXCirclePlatform(RemindActivity.this, appID,
								"http://app.example")
						.setCircleTitle("发美丽");
				mController.postShare(RemindActivity.this,
						SHARE_MEDIA.WEIXIN_CIRCLE,
						new SnsPostListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								// Status 200 counts as success; any other code shows the failure
								// toast.
								if (arg1 == 200) {
									Toast.makeText(RemindActivity.this, "分享成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RemindActivity.this, "分享失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				shareDialog.dismiss();
			}
		});

		/**
		 * 微信好友分享
		 * */
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String appID = "YOUR_WEIXIN_APP_ID";
				mController.getConfig()
						.supportWXPlatform(RemindActivity.this, appID,
								"http://app.example")
						.setWXTitle("发美丽");
				mController.postShare(RemindActivity.this, SHARE_MEDIA.WEIXIN,
						new SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								if (arg1 == 200) {
									Toast.makeText(RemindActivity.this, "分享成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RemindActivity.this, "分享失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				shareDialog.dismiss();
			}
		});

		/**
		 * 新浪微博分享
		 * */
		sina_weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sina Weibo uses SSO. Its login result comes back through onActivityResult, which
				// forwards it to this handler.
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.postShare(RemindActivity.this, SHARE_MEDIA.SINA,
						new SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA arg0, int arg1,
									SocializeEntity arg2) {
								if (arg1 == 200) {
									Toast.makeText(RemindActivity.this, "分享成功",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(RemindActivity.this, "分享失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				shareDialog.dismiss();
			}
		});

		/**
		 * 短信分享
		 * */
		sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// smsto: with no number lets the user choose recipients in the messaging app.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				String smsInfoString = "发型师掌中利器，2014年最火的顾客档案手机管理软件。   "
						+ "请访问产品官网：http://app.example/";
				it.putExtra("sms_body", smsInfoString);
				startActivity(it);
				shareDialog.dismiss();
			}
		});

		/**
		 * 邮件分享
		 * */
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
						"发型师掌中利器，2014年最火的顾客档案手机管理软件。    "
								+ "请访问产品官网：http://app.example/");
				// Request code 1001 has no branch in onActivityResult apart from the SSO lookup.
				startActivityForResult(
						Intent.createChooser(email, "请选择邮件发送软件"), 1001);
				shareDialog.dismiss();
			}
		});
		Window diaWindow = shareDialog.getWindow();
		LayoutParams lp = diaWindow.getAttributes();
		// Anchored to the bottom with a slide animation and widened to the screen width, so the
		// dialog reads as a bottom sheet.
		diaWindow.setGravity(Gravity.BOTTOM);
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
		DisplayMetrics dm = new DisplayMetrics();// 获取屏幕分辨率
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;// 设置dialog宽度为屏幕的宽度
		diaWindow.setAttributes(lp);
		shareDialog.show();
	}

	/**
	 * Counts money_much up to totalprice one decimal place at a time, from the highest place down.
	 * Each tick adds 10^weishu to recLen. When recLen's digit at that place equals the total's,
	 * weishu moves to the next lower non-zero place. For 1050 the counter shows 1000, skips the 0
	 * place, then shows 1010 through 1050 and stops.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			handler1.post(new Runnable() {

				@Override
				public void run() {
					// The task identity check also drops ticks from a task that a newer
					// MyTimerTask has replaced.
					if (timer == null || task != MyTimerTask.this) {
						return; // a tick queued before its timer was cancelled
					}
					try {
						// The compound assignment casts the double from Math.pow back to int.
						recLen += Math.pow(10, weishu);
						if (recLen != 0) {
							money_much.setText("" + recLen);
						}
						String s = String.valueOf(totalprice);
						String y = String.valueOf(recLen);

						// b and c are the digits at place weishu in the total and in the counter.
						// With total 1050, counter 1000 and weishu 3, both are 1.
						int b = Integer.parseInt(s.substring(
								s.length() - weishu - 1, s.length() - weishu));
						int c = Integer.parseInt(y.substring(
								y.length() - weishu - 1, y.length() - weishu));
						if (b == c) {
							weishu = weishu - 1;
							// the lower places of recLen are 0, so a 0 of the total (1050) is right already
							while (weishu > 0 && s.charAt(s.length() - weishu - 1) == '0') {
								weishu = weishu - 1;
							}
						}
					} catch (Exception e) {
						// Any exception while taking digits restarts the count from zero at the
						// highest place.
						recLen = 0;
						weishu = String.valueOf(totalprice).length() - 1;
					}

					// Reaching or passing the total stops the timer and clears it, which lets the
					// next load start a new count.
					if (recLen == totalprice || recLen > totalprice) {
						timer.cancel();
						timer = null;
					}
				}
			});
		}

	}
}
