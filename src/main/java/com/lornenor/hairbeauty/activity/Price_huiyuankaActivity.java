/*
 * Shows the membership-card price list. On each resume it fetches category 1 prices in the
 * background, and when the reply arrives it builds a new adapter, scroll listener and item-click
 * listener around the fetched list. Pulling the header or footer runs the same full fetch again,
 * so both gestures refresh the list rather than page it. Users whose saved role is "2" also get a
 * button that opens Add_Price_Activity for category 1, and because onResume reloads, a price added
 * there shows on return. Tapping a row opens its detail screen with that row's PriceInfo.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.HuiyuankaAdapter;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both pull listeners so the layout's PullToRefreshView reports header and footer
 * gestures to this activity.
 */
public class Price_huiyuankaActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ImageView iv_priceback;
	private String role;
	private ToolsHelper helper = new ToolsHelper();
	private Dialog dialog1;
	/**
	 * Holds a copy of the last successful result: reLoad clears it and onPostExecute refills it.
	 * The adapter and the click listener use the result list itself, so clearing this list does
	 * not empty the screen.
	 */
	private List<PriceInfo> myHuiyuankaInfos = new ArrayList<PriceInfo>();
	private PullToRefreshView refreshView;
	private boolean isLoading;
	/**
	 * Being static, this count of successful loads is shared by every instance of this screen and
	 * outlives each one.
	 */
	static int refreshCount = 0;
	private ListView myListView;
	private static final String Tag = "Price_huiyuankaActivity";
	private ImageView iv_choose;
	private TextView common_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_second_activity);
		// When no role is saved, role falls back to "0", which hides the add button in init.
		role = SPHelper.getInstance(this).getString("role", "0");
		init();
		listener();
	}

	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate fetches on first show and again on every return,
		// such as coming back from Add_Price_Activity.
		reLoad();
		super.onResume();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("会员卡");
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		myListView = (ListView) findViewById(R.id.lv_price_second);
		refreshView = (PullToRefreshView) findViewById(R.id.price_seconda_pullTorefresh);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		if (role.equals("2")) {
			iv_choose.setVisibility(View.VISIBLE);
		} else {
			iv_choose.setVisibility(View.GONE);
		}
		setLogo();
	}

	private void listener() {
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		iv_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// These extras tell Add_Price_Activity that it came from the membership screen and
				// that the new price belongs to category 1, the same cat this screen fetches.
				intent.putExtra("FromWhere", "huiyuanka");
				intent.putExtra("category_id", "1");
				intent.setClass(Price_huiyuankaActivity.this,
						Add_Price_Activity.class);
				startActivity(intent);
			}
		});
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void reLoad() {
		// Only this path shows the loading dialog. Pull refreshes skip it, yet onPostExecute still
		// dismisses dialog1, which for them is the dialog from the latest reLoad.
		dialog1 = helper.showDialog_my(Price_huiyuankaActivity.this);
		myHuiyuankaInfos.clear();
		new LoadData(Price_huiyuankaActivity.this).execute();
	}

	private class LoadData extends AsyncTask<Void, Void, List<PriceInfo>> {
		private    static final String TAG = "LoadData";
		private   static final String RESULT_TAG = "LoadDataRESULT";
		private Context context;
		private HuiyuankaAdapter myAdapter;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected List<PriceInfo> doInBackground(Void... params) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("token", Constants.token);
			data.put("cat", "1");
			String jsonString = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(
							AllUrlUtil.URLMap.get("URL_price_info"), data);
			Log.i(TAG, String.valueOf(jsonString));
			if (jsonString != null && !"".equals(jsonString)) {
				return JsonTools.getPriceInfos(jsonString);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<PriceInfo> result) {
			dialog1.dismiss();
			isLoading = false;
			// A failed load shows a toast and ends the pull.
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			if (result == null) {
				ShowToastUtil.showToast(Price_huiyuankaActivity.this,
						"请设置您的网络连接");
			} else {
				refreshCount++;
				// The backing list is rebuilt from the result, the rows the new adapter shows.
				myHuiyuankaInfos.clear();
				myHuiyuankaInfos.addAll(result);
				myAdapter = new HuiyuankaAdapter(Price_huiyuankaActivity.this, result);
				myListView.setAdapter(myAdapter);
				// Tells the adapter whether a finger-driven scroll is under way; at idle the flag
				// clears and the rows redraw. A fling changes nothing here, so the flag set by the
				// touch stays until the list goes idle.
				myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
							if (myAdapter != null)
								myAdapter.setisScroll(true);
						} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (myAdapter != null) {
								myAdapter.setisScroll(false);
								myAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								Price_huiyuankaActivity.this,
								Detail_HuyuankaActivity.class);
						// With SINGLE_TOP, a detail screen already on top of the task receives
						// this intent instead of a second copy being stacked.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						// The position indexes the list this adapter shows, which a reload that
						// fails or has not come back yet leaves in place.
						bundle.putSerializable("Price_Huiyuanka_Info",
								result.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				super.onPostExecute(result);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer and header pulls send the same request as reLoad, with no page value, so each one
		// replaces the whole list; they skip the loading dialog and the clearing of the copy list.
		new LoadData(Price_huiyuankaActivity.this).execute();
		isLoading = true;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new LoadData(Price_huiyuankaActivity.this).execute();
		isLoading = true;
	}

}
