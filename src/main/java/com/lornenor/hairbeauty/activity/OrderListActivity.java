/*
 * Lists appointments from one of two sources: the full list, fetched by the LoadData AsyncTask, or
 * search results, posted with AsyncHttpClient in LoadSearchData. ifSearch picks the source for
 * onRestart and for both pull-to-refresh gestures, so once a search has run, every later refresh
 * repeats it with the current text. Both paths sort the list with ClientNextSortOrder1 and show it
 * through OrderAdapter1. Tapping an item opens OrderDetailActivity with that item under
 * "personInfo". dialog1 is created once in Init, shown before a search and dismissed when a load
 * completes.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.OrderAdapter1;
import com.lornenor.hairbeauty.bean.OrderItemInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.ClientNextSortOrder1;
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

public class OrderListActivity extends Activity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private LinearLayout no_remind;

	private PullToRefreshView refreshView;

	private ImageView iv_back;

	private ListView myListView;// 提醒列表
	private RelativeLayout rl_bottom, show_money;
	private TextView tv_1, tv_2, tv_title;
	private ImageView iv_add;

	private EditText et_search;
	private ImageView iv_search;// 放大镜
	/**
	 * Set to 1 by the first search; nothing in this class sets it back to 0, so searching stays
	 * the refresh source until the activity is recreated.
	 */
	private int ifSearch = 0;// 0为不搜索，1为搜索
	private Dialog dialog1;
	private ToolsHelper helper = new ToolsHelper();

	/** 是否正在加载中 */
	private boolean isLoading;

	/**
	 * LoadData refills this list in place so an existing adapter sees the change, while
	 * LoadSearchData replaces the reference and builds a new adapter around it.
	 */
	public List<OrderItemInfo> myRemindItemInfos = new ArrayList<OrderItemInfo>();

	private OrderAdapter1 adapter;

	private int ifAdmin = 1;
	/**
	 * 1 only when a search is re-run on return from the detail page; it suppresses the "搜索成功"
	 * toast for that run.
	 */
	private int ifBack = 0;// 从详细里返回的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_activity);
		Init();
		// The first load is always the full list, not a search.
		ifBack = 0;
		new LoadData(this).execute();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return, the page reloads from whichever source was last used.
		if (ifSearch == 0)
			new LoadData(this).execute();
		else {
			ifBack = 1;
			LoadSearchData();
		}

	}

	public void Init() {
		// Same mapping as the detail page: role "1" (the default) gives 0 and role "2" gives 1;
		// the value is passed to OrderAdapter1.
		ifAdmin = Integer.parseInt(SPHelper.getInstance(this).getString("role",
				"1")) - 1;
		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();
			}
		});
		show_money = (RelativeLayout) findViewById(R.id.show_money);
		// The money panel and the bottom bar of the shared layout are never shown on this page.
		show_money.setVisibility(View.GONE);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		no_remind = (LinearLayout) findViewById(R.id.no_remind);
		tv_title = (TextView) findViewById(R.id.common_top);
		tv_title.setText("预约总览");
		rl_bottom = (RelativeLayout) findViewById(R.id.bottom_remind);
		rl_bottom.setVisibility(View.GONE);
		myListView = (ListView) findViewById(R.id.lv_remind);
		refreshView = (PullToRefreshView) findViewById(R.id.remind_pullTorefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both the down and up events of Enter reach here; the search runs on the down one.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// The up event is consumed too, so the key does not fall through to the
					// EditText's own handling.
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					// Blank or whitespace-only input only prompts, and no request is made.
					if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
						Toast.makeText(OrderListActivity.this, "请输入搜索内容",
								1000).show();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						dialog1.show();
						ifSearch = 1;
						LoadSearchData();
					}
					return true;
				}
				return false;
			}
		});

		iv_search = (ImageView) findViewById(R.id.iv_search);
		// Created once and reused for every search; search() is called after this line, so its
		// handler always finds the dialog assigned.
		dialog1 = helper.showDialog_my(OrderListActivity.this);
		search();
	}

	public void LoadSearchData() {
		isLoading = false;
		RequestParams params = new RequestParams();
		// The trimmed text goes in the POST body as "keys", and the token goes in the query
		// string.
		params.put("keys", et_search.getText().toString().trim());
		String strUrl = AllUrlUtil.URLMap.get("URL_order_search") + "?token="
				+ Constants.token;
		AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
		client.post(strUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(OrderListActivity.this, "连接异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				dialog1.dismiss();
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				if (content != null)
					Log.i("AsyncHttpClient", content);
				// 请求成功获取结果
				if (content != null) {
					try {
						// Each search replaces the list and the adapter; an empty result still
						// hides no_remind and shows an empty list.
						myRemindItemInfos = JsonTools
								.getAdminOrderInfos(content);
						if (ifBack == 0)
							Toast.makeText(getApplicationContext(), "搜索成功!",
									Toast.LENGTH_SHORT).show();
						// Sorted the same way as the full list, so both sources show items in the
						// same order.
						ClientNextSortOrder1.sort(myRemindItemInfos);// 排序
						adapter = new OrderAdapter1(OrderListActivity.this,
								myRemindItemInfos, ifAdmin);
						myListView.setAdapter(adapter);
						no_remind.setVisibility(View.GONE);
						refreshView.setVisibility(View.VISIBLE);

						refreshView.onFooterRefreshComplete();
						refreshView.onHeaderRefreshComplete();
					} catch (Exception e) {
						Toast.makeText(OrderListActivity.this, "连接异常，请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
					dialog1.dismiss();
				} else {
					Toast.makeText(OrderListActivity.this, "连接异常，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 搜索
	 */
	public void search() {
		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
					Toast.makeText(OrderListActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					dialog1.show();
					ifSearch = 1;
					LoadSearchData();
				}

			}
		});
	}

	/**
	 * 后台加载预约列表
	 * */
	private class LoadData extends AsyncTask<Void, Void, List<OrderItemInfo>> {
		private Context context;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected List<OrderItemInfo> doInBackground(Void... params) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("token", Constants.token);
			String jsonStrings = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap
							.get("URL_order_info"), data);
			// The raw response is logged before parsing.
			if (jsonStrings != null)
				Log.i("yuyue", jsonStrings);
			List<OrderItemInfo> userinfos = null;
			// A null or empty response gives a null result, shown as a network toast; an empty
			// parsed list goes to the empty-state branch instead.
			if (jsonStrings != null && !"".equals(jsonStrings)) {
				// 解析数据
				userinfos = JsonTools.getAdminOrderInfos(jsonStrings);
			}
			return userinfos;
		}

		protected void onPostExecute(final List<OrderItemInfo> result) {
			// Dismissed before the null check, so the spinner closes even on a network failure,
			// and so do the refresh headers.
			dialog1.dismiss();
			isLoading = false;
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			if (result == null) {
				ShowToastUtil.showToast(OrderListActivity.this, "请设置您的网络链接");
			} else {// 回调成功
				if (result.size() > 0) {

					no_remind.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
					myRemindItemInfos.clear();
					myRemindItemInfos.addAll(result);
					// 对集合进行排序
					ClientNextSortOrder1.sort(myRemindItemInfos);
					// The first non-empty load creates the adapter; later loads only notify it,
					// because the list was mutated in place.
					if (adapter == null) {
						adapter = new OrderAdapter1(OrderListActivity.this,
								myRemindItemInfos, ifAdmin);
						myListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// item点击事件
					myListView
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											OrderListActivity.this,
											OrderDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("personInfo",
											myRemindItemInfos.get(position));
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
				} else {
					// The empty state hides the whole refresh view, until a reload or a search
					// brings appointments.
					no_remind.setVisibility(View.VISIBLE);
					tv_1.setText("您还没有预约");
					tv_2.setText("不妨让前台登录店面管理平台：http：//shop-admin.example为您的顾客创建预约");
					refreshView.setVisibility(View.GONE);

				}
				super.onPostExecute(result);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling either end reloads the whole list or repeats the search; there is no paging.
		// ifBack 0 lets the success toast show again.
		if (ifSearch == 0) {
			new LoadData(this).execute();
			isLoading = true;
		} else {
			ifBack = 0;
			LoadSearchData();
			isLoading = true;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (ifSearch == 0) {
			new LoadData(this).execute();
			isLoading = true;
		} else {
			ifBack = 0;
			LoadSearchData();
			isLoading = true;
		}
	}

}
