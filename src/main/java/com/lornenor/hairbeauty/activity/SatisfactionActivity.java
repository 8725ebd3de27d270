/*
 * Shows the family entries for the satisfaction screen as a list fetched from the server with
 * Constants.token. onCreate builds the views and wires the pull-to-refresh and back listeners,
 * then reLoad shows a loading dialog and starts LoadData. Pulling the header or footer starts
 * another LoadData without a new dialog. LoadData fetches and parses the JSON off the UI thread,
 * then on the UI thread closes the dialog and pull state. For a non-empty result it replaces
 * myFamilyInfos and installs a fresh adapter with scroll and row-click listeners; a row click
 * opens Detail_SatisfactionActivity with that entry.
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
import com.lornenor.hairbeauty.adapter.SatisfactionAdapter;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 满意度列表界面
 * **/
public class SatisfactionActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ImageView iv_form;
	private ImageView iv_priceback;
	private ImageView iv_ranking_back;
	private ImageView iv_logoimage;
	private TextView common_top;
	private List<FamilyItemInfo> myFamilyInfos = new ArrayList<FamilyItemInfo>();
	private PullToRefreshView refreshView;
	private boolean isLoading;
    private ToolsHelper helper = new ToolsHelper();
	private Dialog dialog1;
	private ListView myListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.satisfaction_activity);
		StoreActivity.updateMiddleUI(this);

		init();
		listener();
		reLoad();

	}

	private void init() {
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);

		myListView = (ListView) findViewById(R.id.lv_satisfaction);

		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("满意度");

		refreshView = (PullToRefreshView) findViewById(R.id.satisfaction_pullTorefresh);
		iv_form = (ImageView) findViewById(R.id.imageView1);
		iv_logoimage = (ImageView) findViewById(R.id.imageView2);
		iv_form.bringToFront();// 显示到上方

		setLogo();
	}

	// 加监听
	private void listener() {

		refreshView.setOnFooterRefreshListener(this);

		refreshView.setOnHeaderRefreshListener(this);

		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出
				SatisfactionActivity.this.finish();

			}
		});

	}

	private void reLoad() {

		// dialog1 keeps the dialog from this call; pull refreshes create none, so onPostExecute
		// calls dismiss on this same reference again.
		dialog1 = helper.showDialog_my(SatisfactionActivity.this);

		myFamilyInfos.clear();
		new LoadData(this).execute();

	}

	// 拉动刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		new LoadData(this).execute();
		isLoading = true;

	}

	// 拉动刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		new LoadData(this).execute();
		isLoading = true;
	}

	/**
	 * Static, so it is shared by every instance and keeps counting across activity recreation for
	 * the life of the process; it grows by one per non-null result, empty lists included.
	 */
	static int refreshCount = 0;
	private class LoadData extends
			AsyncTask<Void, Void, List<FamilyItemInfo>> {
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";
		private SatisfactionAdapter myAdapter;
		private Context context;

		LoadData(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected List<FamilyItemInfo> doInBackground(Void... params) {

			Map<String, String> data = new HashMap<String, String>();
			data.put("token", Constants.token);

			String jsonString = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(
							AllUrlUtil.URLMap.get("URL_family_info"), data);

			// The raw reply is logged only when present, because Log.i does not accept a null
			// message.
			if (jsonString != null) {
				Log.i(TAG, jsonString);
			}
			List<FamilyItemInfo> familyItem = null;
			// A null or empty reply leaves familyItem null, which onPostExecute reports as a
			// network problem; any other text goes to JsonTools.getFamilyInfos.
			if (jsonString == null || "".equals(jsonString)) {

			} else {
				familyItem = JsonTools.getFamilyInfos(jsonString);

			}
			return familyItem;

		}

		@Override
		protected void onPostExecute(final List<FamilyItemInfo> result) {
			// Dismissing first closes the loading dialog on every outcome, before the result is
			// checked.
			dialog1.dismiss();
			isLoading = false;
			// On a null result a toast is shown and the pull ends.
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			if (result == null){
				ShowToastUtil.showToast(SatisfactionActivity.this, "请设置您的网络连接");
			}
			else {
				refreshCount++;
				// An empty but non-null list changes nothing: the old entries and adapter stay on
				// screen, so a refresh that returns zero rows does not clear the list.
				if (result.size() > 0) {
					myFamilyInfos.clear();
					myFamilyInfos.addAll(result);

					myAdapter = new SatisfactionAdapter(SatisfactionActivity.this, result);

					myListView.setAdapter(myAdapter);

					myListView.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// A finger drag sets the adapter's scroll flag; when the list comes to
							// rest the flag is cleared and notifyDataSetChanged rebinds the
							// visible rows. Fling and other states are ignored.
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
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					});
					
					myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							Intent intent = new Intent();
							intent.setClass(SatisfactionActivity.this, Detail_SatisfactionActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							Bundle mbundle = new Bundle();

							// position indexes myFamilyInfos, which was filled from the same
							// result list the adapter shows, so row and entry line up.
							mbundle.putSerializable("familyInfo", myFamilyInfos.get(position));

							intent.putExtras(mbundle);
							SatisfactionActivity.this.startActivity(intent);
						
						}
					});
						
					}

				super.onPostExecute(result);
			}
		}
	}
}
