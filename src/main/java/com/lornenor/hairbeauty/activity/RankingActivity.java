/*
 * Shows a ranked list fetched from the server, ordered by a period (day, week or month) and by one
 * of three item types. Each change of either setting, and each pull on the header or footer of the
 * refresh view, starts a LoadData task that posts the current pair of settings and, when it
 * returns rows, replaces the list adapter with a new one. The pair lives in order_sign1 and
 * order_sign2 and is copied when a task is built, so a task keeps the settings it started with.
 * The period and type handlers show the dialog1 loading dialog, and LoadData dismisses it when its
 * request ends.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.RankingAdapter;
import com.lornenor.hairbeauty.bean.RankingItemInfo;
import com.lornenor.hairbeauty.bean.RequestToggle;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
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
import java.util.Random;

/**
 * 排行榜
 */
public class RankingActivity extends BaseActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {

	/**
	 * Rebuilt on each tap of the sort icon; each option handler dismisses it after starting its
	 * load.
	 */
	private Dialog orderDialog;
	public Dialog dialog;
	private PullToRefreshView refreshView;
	/**
	 * Static, so the count of successful loads carries across instances of the activity; in this
	 * file it is only incremented, in onPostExecute.
	 */
	static int refreshCount = 0;

	private ListView myListView;// listView

	private TextView day_order, week_order, month_order, common_top;

	private ImageView iv_ranking_back, iv_select_order, iv_form, iv_logoimage;
	/**
	 * Set true when a pull starts a load, and false when any load finishes.
	 */
	private boolean isLoading;
	/**
	 * Loading dialog from ToolsHelper, assigned in reLoad; the period and type handlers call show
	 * on it, so they rely on reLoad having run first.
	 */
	private Dialog dialog1;

	/**
	 * The rows of the last load that returned any; it is emptied before each load. A click reads the
	 * rows of the adapter it was set with, which stay on screen until a load returns rows again.
	 */
	private List<RankingItemInfo> myRankingInfos = new ArrayList<RankingItemInfo>();

	/**
	 * Read once in onCreate from SPHelper, with "0" as the default; only "2" turns on the row
	 * click that opens RemindActivity.
	 */
	private String role;
	/**
	 * Sent as the "sort" parameter; holds "day", "week" or "month", set by the three period tabs.
	 */
	private String order_sign1 = "day";// 排序方式
	/**
	 * Sent as the "items" parameter, and picks which option setOrder highlights: 1 the customer
	 * option, 2 the care option, and anything else the hot option.
	 */
	private int order_sign2 = 1;

	private ToolsHelper helper = new ToolsHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_activity);
		StoreActivity.updateMiddleUI(this);
		role = SPHelper.getInstance(this).getString("role", "0");
		init();

		listener();// 事件

		/* 重新加载 */
		reLoad();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		myListView = (ListView) findViewById(R.id.lv_ranking);
		refreshView = (PullToRefreshView) findViewById(R.id.ranking_pullTorefresh);
		day_order = (TextView) findViewById(R.id.day_order);
		// Starts selected and white to match the initial "day" value of order_sign1.
		day_order.setSelected(true);
		day_order.setTextColor(getResources().getColor(R.color.white));
		week_order = (TextView) findViewById(R.id.week_order);
		month_order = (TextView) findViewById(R.id.month_order);
		common_top = (TextView) this.findViewById(R.id.common_top);
		common_top.setText("排行榜");
		iv_ranking_back = (ImageView) this.findViewById(R.id.iv_priceback);
		iv_select_order = (ImageView) this.findViewById(R.id.iv_choose);
		iv_select_order.setImageResource(R.drawable.nav_sort);
		iv_select_order.setVisibility(View.VISIBLE);
		iv_select_order.setScaleType(ScaleType.CENTER);

		iv_form = (ImageView) findViewById(R.id.imageView1);
		iv_logoimage = (ImageView) findViewById(R.id.imageView2);

		this.iv_form.bringToFront();
		setLogo();
	}

	/**
	 * 事件监听方法
	 */
	private void listener() {
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		// 日排序
		day_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog1 is set by reLoad, which onCreate calls after listener(), so it exists
				// before any tab can be tapped.
				dialog1.show();
				// The chosen tab is selected and white, and the other two are unselected and
				// bigred.
				day_order.setSelected(true);
				day_order.setTextColor(getResources().getColor(R.color.white));
				week_order.setTextColor(getResources().getColor(
						R.color.bigred));
				month_order.setTextColor(getResources().getColor(
						R.color.bigred));
				week_order.setSelected(false);
				month_order.setSelected(false);
				order_sign1 = "day";
				myRankingInfos.clear();
				new LoadData(RankingActivity.this, order_sign1, order_sign2)
						.execute();

			}
		});

		// 周排序
		week_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				day_order.setSelected(false);
				week_order.setSelected(true);
				month_order.setSelected(false);
				dialog1.show();
				week_order.setTextColor(getResources().getColor(
						R.color.white));
				day_order
						.setTextColor(getResources().getColor(R.color.bigred));
				month_order.setTextColor(getResources().getColor(
						R.color.bigred));
				order_sign1 = "week";
				myRankingInfos.clear();
				new LoadData(RankingActivity.this, order_sign1, order_sign2)
						.execute();

			}
		});

		// 月排序
		month_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				day_order.setSelected(false);
				week_order.setSelected(false);
				month_order.setSelected(true);
				month_order.setTextColor(getResources().getColor(
						R.color.white));
				dialog1.show();
				day_order
						.setTextColor(getResources().getColor(R.color.bigred));
				week_order.setTextColor(getResources().getColor(
						R.color.bigred));
				order_sign1 = "month";
				myRankingInfos.clear();
				new LoadData(RankingActivity.this, order_sign1, order_sign2)
						.execute();

			}
		});

		// 返回
		this.iv_ranking_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 排序
		this.iv_select_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setOrder();
			}
		});

	}

	/**
	 * 重新加载数据
	 */
	private void reLoad() {
		// Creates the loading dialog before the first load, since onPostExecute dismisses dialog1
		// and the tab and type handlers show it.
		dialog1 = helper.showDialog_my(RankingActivity.this);
		myRankingInfos.clear();
		new LoadData(RankingActivity.this, order_sign1, order_sign2).execute();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No page or offset is sent, so a footer pull posts the same request as a header pull, and
		// its result replaces the adapter rather than adding to it.
		new LoadData(this, order_sign1, order_sign2).execute();
		isLoading = true;
	}

	/**
	 * Guards showDialog_my so a second call while its dialog is up builds nothing new; only the
	 * dialog's cancel listener clears it.
	 */
	private boolean isShowing = false;
	/**
	 * Its keepGoing flag is set true when showDialog_my builds its dialog and false when that
	 * dialog is canceled.
	 */
	public RequestToggle mRequestToggle = new RequestToggle();

	public void showDialog_my() {
		if (!isShowing) {
			isShowing = true;
			mRequestToggle.setKeepGoing(true);
			// Resets the frame counter so the animation starts at the first image.
			count = 0;
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.layout_loading, null);
			imageView = (ImageView) v.findViewById(R.id.loading_img);
			updateLoadingImg();
			TextView tv = (TextView) v.findViewById(R.id.loading_tv_content);
			// Picks one of the contents strings at random; with 4 strings, nextInt(4) gives an
			// index from 0 to 3.
			if (contents.length > 0) {
				tv.setText(contents[(new Random()).nextInt(contents.length)]);
			}
			dialog = new Dialog(this, R.style.loadProgress);
			// Only cancel, not dismiss, runs this listener, so cancle() or a back press is what
			// stops the frame loop and clears isShowing.
			dialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface diaog) {
					isShowing = false;
					mRequestToggle.setKeepGoing(false);
					handler.removeCallbacks(runnable);
				}
			});
			dialog.setContentView(v);
			dialog.show();
		}
	}

	private String[] contents = {"发美丽是一款专业的美发管理软件","发美丽给您最贴心的服务","发美丽将是时尚的新标准","family"
	};
	private ImageView imageView;

	private int count;
	/**
	 * Frames shown by runnable, in this order.
	 */
	private int[] dialogImages = { 
			R.drawable.m1, 
			R.drawable.m2,
			R.drawable.m3, R.drawable.m4, R.drawable.m5,
			R.drawable.m6, 
			R.drawable.m7 };
	Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The frame index wraps with the modulo: with 7 frames, count 9 gives index 2, which
			// is m3.
			imageView.setImageResource(dialogImages[count % dialogImages.length]);
			count++;
			// Reposts itself every 300 ms until the cancel listener removes it with
			// removeCallbacks.
			handler.postDelayed(runnable,300);
		}
	};

	private void updateLoadingImg() {
		handler.post(runnable);
	}

	public void cancle() {
		if (null != dialog) {
			// Uses cancel rather than dismiss so the cancel listener stops the animation and
			// resets isShowing.
			dialog.cancel();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new LoadData(RankingActivity.this, order_sign1, order_sign2).execute();
		isLoading = true;
	}

	/**
	 * 
	 * 进行加载数据
	 * 
	 * 
	 */
	private class LoadData extends AsyncTask<Void, Void, List<RankingItemInfo>> {
		/**
		 * Copies of the activity's settings taken when the task is built, so later tab or sort
		 * taps do not change a request already running.
		 */
		private Context context;
		private String order_sign1;
		private int order_sign2;
		/**
		 * Set only when rows arrive; the scroll listener checks it for null before switching the
		 * adapter's scroll flag.
		 */
		private RankingAdapter myAdapter;

		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";

		LoadData(Context context, String order_sign1, int order_sign2) {
			this.context = context;
			this.order_sign1 = order_sign1;
			this.order_sign2 = order_sign2;

		}

		@Override
		protected List<RankingItemInfo> doInBackground(Void... params) {
			// Request parameters: the shared token, the group_id stored by SPHelper (null if none
			// was stored), the period and the type number.
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("token", Constants.token);
			mapParams.put("group_id", SPHelper.getInstance(RankingActivity.this).getString("group_id",
					null));
			mapParams.put("sort", order_sign1);
			mapParams.put("items", order_sign2 + "");

			String jsonString = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(
							AllUrlUtil.URLMap.get("URL_family_ranking"),
							mapParams);

			if (jsonString != null) {
				Log.i(TAG, jsonString);
			}
			// A null or empty response comes back as null, which onPostExecute treats as a network
			// failure; anything else is parsed by JsonTools.
			if (jsonString == null || "".equals(jsonString)) {
				return null;
			} else {
				return JsonTools.getRankingInfos(jsonString);
			}
		}

		@Override
		protected void onPostExecute(List<RankingItemInfo> result) {

			// Dismissed first so the loading dialog closes whether the request succeeded or
			// failed.
			dialog1.dismiss();
			isLoading = false;

			// 如果是空说明网络没有反应。
			if (result == null) {
				// Only the toast is shown; the list keeps its current adapter and rows.
				ShowToastUtil.showToast(RankingActivity.this, "请设置您的网络连接");
			} else {
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
				// Counts every non-null response, including empty ones.
				refreshCount++;
				// An empty result leaves the old adapter on screen; only a non-empty result
				// replaces it.
				if (result.size() > 0) {

					// The adapter and its click listener read the same rows, keeping click
					// positions aligned with the displayed items.
					myRankingInfos.clear();
					myRankingInfos.addAll(result);
					// A new adapter each time, built on result itself, so rows from earlier loads
					// are dropped rather than appended.
					myAdapter = new RankingAdapter(RankingActivity.this,
							result, role);
					myListView.setAdapter(myAdapter);

					myListView.setOnScrollListener(new OnScrollListener() {

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
						}

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// 正在滑动
							if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
								// While a finger drags the list the adapter's scroll flag is on;
								// at idle it is turned off and notifyDataSetChanged redraws the
								// rows.
								if (myAdapter != null) {
									myAdapter.setisScroll(true);
								}

							} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
								if (myAdapter != null) {
									myAdapter.setisScroll(false);
									myAdapter.notifyDataSetChanged();

								}

							}

						}

					});

					// role is fixed in onCreate, so for role "2" every successful load sets this
					// listener again, and for other roles rows never respond to taps.
					if (role.equals("2")) {
						myListView
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										Intent intent = new Intent(
												RankingActivity.this,
												RemindActivity.class);
										intent.putExtra("FromWhere",
												"Ranking2Remind");
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										// result is the list this task handed to the adapter, so
										// position indexes the tapped row; getUser's value goes to
										// RemindActivity under "RankingUserInfo".
										intent.putExtra("RankingUserInfo",
												result.get(position)
														.getUser());
										startActivity(intent);

									}
								});
					}

				}
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * 弹出排序方式选择框
	 */
	private void setOrder() {
		// Built afresh on each tap of the sort icon, so the highlight reflects order_sign2 at that
		// moment.
		orderDialog = new Dialog(this, R.style.photoDialog);
		orderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		orderDialog.setContentView(R.layout.dialog_set_order);

		TextView tv_cancel = (TextView) orderDialog.findViewById(R.id.textView1);
		TextView tv_customer = (TextView) orderDialog
				.findViewById(R.id.textView2);
		TextView tv_care = (TextView) orderDialog
				.findViewById(R.id.textView3);
		TextView tv_hot = (TextView) orderDialog.findViewById(R.id.textView8);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderDialog.dismiss();

			}
		});
		// Highlights the current type in bigred; for example order_sign2 of 3 falls to the else
		// branch and colors tv_hot.
		if (order_sign2 == 1) {
			tv_customer.setTextColor(getResources().getColor(R.color.bigred));
		} else if (order_sign2 == 2) {
			tv_care.setTextColor(getResources().getColor(R.color.bigred));
		} else {
			tv_hot.setTextColor(getResources().getColor(R.color.bigred));
		}

		tv_customer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				order_sign2 = 1;

				myRankingInfos.clear();
				dialog1.show();
				// Passes the literal type, the same value just stored in order_sign2, together
				// with the current period from order_sign1.
				new LoadData(RankingActivity.this, order_sign1, 1).execute();
				orderDialog.dismiss();
			}
		});
		tv_care.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				order_sign2 = 2;
				myRankingInfos.clear();
				dialog1.show();
				new LoadData(RankingActivity.this, order_sign1, 2).execute();
				orderDialog.dismiss();
			}
		});
		tv_hot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				order_sign2 = 3;
				myRankingInfos.clear();
				dialog1.show();
				new LoadData(RankingActivity.this, order_sign1, 3).execute();
				orderDialog.dismiss();
			}
		});

		// Anchors the dialog at the bottom with a slide animation, using the window's own layout
		// params, which setAttributes writes back below.
		Window diaWindow = orderDialog.getWindow();
		// 获得dialog的window窗口
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		// 设置window的布局中的对齐方式
		diaWindow.setGravity(Gravity.BOTTOM);
		// 设置window窗口的动画
		diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the dialog to the full screen width in pixels, taken from the display metrics.
		lp.width = dm.widthPixels;

		diaWindow.setAttributes(lp);
		orderDialog.show();

	}

}
