/*
 * Shows the family entries as a grid of avatar images, fetched with Constants.token. onCreate
 * creates the image loader, builds the views and wires listeners, then reLoad shows a loading
 * dialog and starts LoadData; header and footer pulls start further loads. LoadData fetches and
 * parses the JSON off the UI thread, then closes the dialog and pull state. For a non-empty result
 * it replaces myFamilyInfos and sets a new ImageAdapter over that result, plus a click listener. A
 * tapped cell opens PostSatisfactionActivity with its position and entry.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 满意度头像网格界面
 * **/
public class SatisfactionActivityAll extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ImageView iv_form;
	private ImageView iv_priceback;
	private ImageView iv_ranking_back;
	private ImageView iv_logoimage;
	private DuanImageUtils loader;
	private TextView common_top;
	private List<FamilyItemInfo> myFamilyInfos = new ArrayList<FamilyItemInfo>();
	private PullToRefreshView refreshView;
	private boolean isLoading;
    private ToolsHelper helper = new ToolsHelper();
	private Dialog dialog;
	private GridView myGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satisfaction_activityall);
		// The loader must exist before any grid cell is bound, since ImageAdapter.getView uses it
		// for every avatar; creating it ahead of reLoad ensures that.
		loader = new DuanImageUtils();

		init();
		listener();
		reLoad();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		myGridView = (GridView) findViewById(R.id.gv_satisfaction);
		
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
				SatisfactionActivityAll.this.finish();
			}
		});

	}

	private void reLoad() {

		dialog = helper.showDialog_my(SatisfactionActivityAll.this);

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
	 * Static and shared by all instances; it counts each non-null result, empty ones included.
	 */
	static int refreshCount = 0;
	private class LoadData extends
			AsyncTask<Void, Void, List<FamilyItemInfo>> {
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";
		private ImageAdapter myAdapter;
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

			if (jsonString != null) {
				Log.i(TAG, jsonString);
			}
			List<FamilyItemInfo> familyItem = null;
			// Null or empty text yields a null list, which onPostExecute reports with a network
			// toast.
			if (jsonString == null || "".equals(jsonString)) {

			} else {
				familyItem = JsonTools.getFamilyInfos(jsonString);

			}
			return familyItem;

		}

		@Override
		protected void onPostExecute(final List<FamilyItemInfo> result) {
			dialog.dismiss();
			isLoading = false;
			// On a null result a toast is shown and the pull ends.
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
			if (result == null){
				ShowToastUtil.showToast(SatisfactionActivityAll.this, "请设置您的网络连接");
			}
			else {
				refreshCount++;
				// With zero entries, the previous grid and myFamilyInfos stay as they were.
				if (result.size() > 0) {
					myFamilyInfos.clear();
					myFamilyInfos.addAll(result);

					myAdapter = new ImageAdapter(SatisfactionActivityAll.this, result);

					myGridView.setAdapter(myAdapter);

					myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							//跳转页面到发表满意度页面
							Intent intent = new Intent();
							intent.setClass(SatisfactionActivityAll.this, PostSatisfactionActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("position", position);
							// The entry travels as an intent extra, so FamilyItemInfo must be
							// Serializable or Parcelable; position is the cell index in
							// myFamilyInfos.
							intent.putExtra("familyInfo", myFamilyInfos.get(position));

							SatisfactionActivityAll.this.startActivity(intent);
						
						}
					});
						
					}

				super.onPostExecute(result);
			}
		}
	}
	
	/**
	 * Binds each entry's avatar into a square cell; the list it gets is the result list, the same
	 * entries that myFamilyInfos holds.
	 */
	class ImageAdapter extends  BaseAdapter{
		private ViewHolder holder;
	    private List<FamilyItemInfo> imagelist;
		private Context context;
		private LayoutInflater inflater;
		
		public ImageAdapter(Context context ,List<FamilyItemInfo> result) {
			this.imagelist = result;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated only when no recycled view is offered; its ImageView is found
			// once and kept in a ViewHolder on the view's tag, so reused cells skip the lookup.
			if(convertView == null){
				holder = new ViewHolder();
				// Inflating with a null parent drops the layout root's size params, so the size is
				// set by hand below.
				convertView = inflater.inflate(R.layout.gridview_item_satisfaction, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.satisfaction_all);
				
				// 每格宽高为屏幕宽度的一半
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		        int width = wm.getDefaultDisplay().getWidth();
		        // Each cell is half the screen width on both sides; for example, a 1080-pixel-wide
		        // display gives 540 by 540. Recycled cells keep the size set when they were
		        // inflated.
		        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width / 2, width / 2);
		        convertView.setLayoutParams(params);
		    
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			
			// This runs for new and recycled cells alike, so a reused view is pointed at the
			// current position's avatar instead of keeping the old one.
			loader.showImage(imagelist.get(position).getAvatar(), holder.logo);
			
			return convertView;
		}

		
	}
	
	/**
	 * Holds the cell's ImageView so recycled cells need no findViewById.
	 */
	public final class ViewHolder {
		public ImageView logo;
	}
}
