/*
 * Shows the price list of one service category, chosen by the launching intent's "sign" extra,
 * which sets both the title and the cat sent to the server. On each resume, and on each header or
 * footer pull, a background task fetches that category. When it returns, the task wraps the result
 * in a new adapter with scroll and item-click listeners. Users whose saved role is "2" see a
 * button that opens Add_Price_Activity for the same category. Tapping a row opens
 * Detail_XijianchuiActivity with the row and the sign.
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
import com.lornenor.hairbeauty.adapter.XijianchuiAdapter;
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

public class Price_xijianchuiActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ImageView iv_priceback;
	private String role;
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Read once in onCreate; init and every fetch call equals on it, so the launching intent must
	 * carry it. Values "2" to "8" are handled, and any other value leaves the layout's title and
	 * sends no cat.
	 */
	private String sign;
	private Dialog dialog1;
	/**
	 * Holds a copy of the last successful result, cleared by reLoad and refilled in onPostExecute;
	 * the adapter and the click listener work on the result list itself.
	 */
	private List<PriceInfo> myPriceInfos = new ArrayList<PriceInfo>();
	private PullToRefreshView refreshView;
	private boolean isLoading;
	/**
	 * Being static, this count of successful loads is shared across every instance of this screen.
	 */
	static int refreshCount = 0;
	private ListView myListView;
	private ImageView iv_choose;
	private TextView common_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_second_activity);
		// When no role is saved, role defaults to "0", so the add button stays hidden.
		role = SPHelper.getInstance(this).getString("role", "0");
		sign = getIntent().getStringExtra("sign");
		init();
		listener();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume means a price added through Add_Price_Activity appears when
		// the user comes back.
		reLoad();
		super.onResume();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		// For example, sign "4" sets the title 染发 here and cat "4" in doInBackground, so the two
		// chains must cover the same values.
		if (sign.equals("2")) {
			common_top.setText("洗剪吹");
		} else if (sign.equals("3")) {
			common_top.setText("烫发");
		} else if (sign.equals("4")) {
			common_top.setText("染发");
		} else if (sign.equals("5")) {
			common_top.setText("头发护理");
		} else if (sign.equals("6")) {
			common_top.setText("头皮护理");
		} else if (sign.equals("7")) {
			common_top.setText("洗护");
		}else if (sign.equals("8")) {
			common_top.setText("饰发品");
		}
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		if (role.equals("2")) {
			iv_choose.setVisibility(View.VISIBLE);
		} else {
			iv_choose.setVisibility(View.GONE);
		}
		myListView = (ListView) findViewById(R.id.lv_price_second);
		refreshView = (PullToRefreshView) findViewById(R.id.price_seconda_pullTorefresh);
		setLogo();
	}

	private void listener() {
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		iv_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// "others" with category_id set to sign tells Add_Price_Activity which category to
				// add to; the membership screen sends "huiyuanka" and "1" instead.
				intent.putExtra("FromWhere", "others");
				intent.putExtra("category_id", sign);
				intent.setClass(Price_xijianchuiActivity.this,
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
		// Shows the loading dialog that onPostExecute dismisses; pull-started loads skip this step
		// and get no dialog of their own.
		dialog1 = helper.showDialog_my(Price_xijianchuiActivity.this);
		myPriceInfos.clear();
		new LoadData(Price_xijianchuiActivity.this).execute();
	}

	private class LoadData extends AsyncTask<Void, Void, List<PriceInfo>> {
		private Context context;
		private XijianchuiAdapter myAdapter;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected List<PriceInfo> doInBackground(Void... params) {

			Map<String, String> data = new HashMap<String, String>();
			data.put("token", Constants.token);
			if (sign.equals("2")) {
				data.put("cat", "2");
			} else if (sign.equals("3")) {
				data.put("cat", "3");
			} else if (sign.equals("4")) {
				data.put("cat", "4");
			} else if (sign.equals("5")) {
				data.put("cat", "5");
			} else if (sign.equals("6")) {
				data.put("cat", "6");
			} else if (sign.equals("7")) {
				data.put("cat", "7");
			}else if (sign.equals("8")) {
				data.put("cat", "8");
			}
			String jsonString = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(
							AllUrlUtil.URLMap.get("URL_price_info"), data);
			String TAG = "LodaData";
			Log.i(TAG, String.valueOf(jsonString));
			// A null or empty reply returns null, which onPostExecute reports as a network
			// problem; any other reply is parsed by JsonTools.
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
				ShowToastUtil.showToast(Price_xijianchuiActivity.this,
						"请设置您的网络连接");
			} else {
				refreshCount++;
				// The backing list is replaced with the rows the new adapter shows.
				myPriceInfos.clear();
				myPriceInfos.addAll(result);
				myAdapter = new XijianchuiAdapter(Price_xijianchuiActivity.this, result);
				myListView.setAdapter(myAdapter);
				// Tells the adapter when a touch scroll starts and clears the flag with a redraw
				// at idle; a fling leaves the flag as the touch set it until the list goes idle.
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
								Price_xijianchuiActivity.this,
								Detail_XijianchuiActivity.class);
						// The detail screen gets the sign along with the PriceInfo, so it knows
						// which category the row came from.
						intent.putExtra("sign", sign);
						// With SINGLE_TOP, a detail screen already on top receives this intent
						// instead of a new one being stacked.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle bundle = new Bundle();
						// The position indexes the list this adapter shows, which a reload that
						// fails or has not come back yet leaves in place.
						bundle.putSerializable("PriceInfo",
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
		new LoadData(Price_xijianchuiActivity.this).execute();
		isLoading = true;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new LoadData(Price_xijianchuiActivity.this).execute();
		isLoading = true;
	}

}
