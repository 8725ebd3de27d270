/*
 * Shows hairstyle pictures from the server in a grid, with pull-to-refresh paging, a filter menu
 * that slides in from the right, and a star on each cell to collect or uncollect that picture.
 * LoadData builds its request from the current mode (fromWhere 1 browses page by page, 0 filters
 * by face, style, length and sex ids), then fills the shared datas list, which the adapter holds
 * by reference. A star tap stores the row index and picture id in fields, then starts
 * CollectOrNot, which calls the collect or uncollect URL and flips that row's flag on success.
 * isLoading limits pull gestures to one request at a time, and backFrom makes the list reload
 * after returning from the favourites screen.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonGetUtil;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.NetImageView;
import com.lornenor.hairbeauty.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HairSeeActivity extends SlidingFragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private TextView tv_title;
	private ImageView iv_search, iv_back, iv_love;
	private PullToRefreshView pullToRefreshView;
	private ToolsHelper helper;
	private Dialog dialog;
	private DesignParameterFragment pFrag;
	private DesignParameterFragment dFrag;
	private boolean isLoading;
	private SlidingMenu menu;
	private GridView gv_picture;
	private ImageHairAdapter adapter;
	/**
	 * The adapter keeps this same list object, so the grid changes only by clearing or adding here
	 * and then calling notifyDataSetChanged.
	 */
	private ArrayList<PictureData> datas = new ArrayList<PictureData>();
	/**
	 * 1 means paged browsing and 0 means filtered; it is read from the "FromWhere" extra, and
	 * slideChoose sets it to 0.
	 */
	private int fromWhere;
	private int sex_id;
	private int face_id;
	private int style_id;
	private int length_id;
	/**
	 * Zero-based page number, sent only in browse mode; page 0 replaces datas instead of appending
	 * to it.
	 */
	private int page = 0;
	/**
	 * 0 asks CollectOrNot to collect and 1 to uncollect.
	 */
	private int check;
	/**
	 * Id of the picture whose star was tapped last.
	 */
	private int Id;
	/**
	 * A value of 1, taken from the "ifslide" extra, hides the search button that opens the filter
	 * menu.
	 */
	private int ifslide = 0;
	/**
	 * Set to 1 when the favourites screen is opened, so onRestart knows to reload.
	 */
	private int backFrom = 0;
	/**
	 * Index into datas of the last tapped star; CollectOrNot reads it when it is constructed.
	 */
	private int thisposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws because content was already
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		setContentView(R.layout.hair_detail_activity);
		Init();
		// Runs after Init because onPostExecute uses pullToRefreshView, dialog and gv_picture,
		// which Init sets.
		new LoadData(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The reload happens only after returning from favourites, and page is reset to 0 so the
		// result replaces the list rather than being appended.
		if (backFrom == 1) {
			page = 0;
			backFrom = 0;
			new LoadData(this).execute();
		}
	}

	/**
	 * Called from the filter menu. It switches to filtered mode, closes the menu and reloads.
	 * datas is cleared before the request returns, and the grid is told so at once.
	 */
	public void slideChoose(int sex, int face, int style, int length) {
		sex_id = sex;
		face_id = face;
		style_id = style;
		length_id = length;
		fromWhere = 0;
		toggle();
		datas.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new LoadData(this).execute();
	}

	public void Init() {
		ifslide = getIntent().getIntExtra("ifslide", 0);

		Intent intent = getIntent();
		Bundle dataBundle = intent.getExtras();
		// The intent must carry extras, since dataBundle is used without a null check.
		fromWhere = dataBundle.getInt("FromWhere");
		// In browse mode the four ids keep their default of 0.
		if (fromWhere == 0) {
			sex_id = dataBundle.getInt("Sex");
			face_id = dataBundle.getInt("Face");
			style_id = dataBundle.getInt("Style");
			length_id = dataBundle.getInt("Length");
		}
		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		pFrag = new DesignParameterFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("FromWhere", 1);
		if (fromWhere == 0) {
			bundle.putInt("Sex", sex_id);
			bundle.putInt("Face", face_id);
			bundle.putInt("Style", style_id);
			bundle.putInt("Length", length_id);
		} else {
			bundle.putInt("Sex", 2);
			bundle.putInt("Face", 3);
			bundle.putInt("Style", 24);
			bundle.putInt("Length", 11);
		}
		pFrag.setArguments(bundle);
		t.replace(R.id.menu_frame, pFrag);
		t.commit();
		// customize the SlidingMenu
		menu = getSlidingMenu();
		// The menu opens from the right; toggle() in onClick and in slideChoose shows or hides it.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowDrawable(R.drawable.shadowleft);
		menu.setShadowWidth(40);

		tv_title = (TextView) findViewById(R.id.common_top);
		tv_title.setText("发型浏览");
		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		iv_search = (ImageView) findViewById(R.id.iv_choose);
		iv_search.setVisibility(View.VISIBLE);
		iv_search.setImageResource(R.drawable.nav_search);
		iv_love = (ImageView) findViewById(R.id.iv_love);
		iv_love.setOnClickListener(this);
		iv_love.bringToFront();
		iv_back.setOnClickListener(this);
		if (ifslide == 1) {
			iv_search.setVisibility(View.GONE);
		}
		iv_search.setOnClickListener(this);

		gv_picture = (GridView) findViewById(R.id.gridview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.company_pullTorefresh);
		// The footer is hidden and the header is moved up by its own height, so neither shows
		// until the user pulls.
		pullToRefreshView.setFooterViewGone();
		pullToRefreshView.setHeaderTopMargin(-pullToRefreshView
				.getmHeaderViewHeight());
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);

		helper = new ToolsHelper();
		// onPostExecute in LoadData dismisses this dialog after both success and failure.
		dialog = helper.showDialog_my(this);
	}

	@Override
	public void onClick(View v) {
		// This local Id hides the field of the same name and is used only for the switch.
		int Id = v.getId();
		switch (Id) {
		case R.id.iv_priceback: {
			finish();
			break;
		}
		case R.id.iv_choose: {
			toggle();
			break;
		}
		case R.id.iv_love: {
			backFrom = 1;
			Intent intent = new Intent();
			intent.setClass(HairSeeActivity.this, DesignLoveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_down, R.anim.notmove);
			break;
		}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer is shown on every pull-up and hidden again when the load finishes.
		pullToRefreshView.setFooterViewShow();
		if (isLoading == false) {
			// page is increased before the request, so the first pull-up asks for page 1.
			page++;
			new LoadData(this).execute();
			isLoading = true;
		} else {
			// While a load is running, the spinner just closes and no second request starts.
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (isLoading == false) {
			// A pull-down starts again from page 0, so the result replaces the list.
			page = 0;
			new LoadData(this).execute();
			isLoading = true;
		} else {
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	/**
	 * check and Id are set just before the background task starts, which takes its own copy of
	 * them and of the tapped row, so overlapping collect taps each keep their own.
	 */
	public void collect() {
		check = 0;
		new CollectOrNot(this).execute();
	}

	public void uncollect() {
		check = 1;
		new CollectOrNot(this).execute();
	}

	/**
	 * Sends the picture id and token to the collect or uncollect URL. It returns false for a null
	 * response or bad JSON, and otherwise returns the response's "success" flag.
	 */
	private class CollectOrNot extends AsyncTask<Void, Void, Boolean> {
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";
		private Context context;
		private final int Id = HairSeeActivity.this.Id, check = HairSeeActivity.this.check;
		/**
		 * thisposition must be a valid index into datas when the task is created, or get throws
		 * IndexOutOfBoundsException.
		 */
		private final PictureData item = datas.get(thisposition);

		CollectOrNot(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("id", Id + "");
			data.put("token", Constants.token);
			String jsonString = null;
			if (check == 0) {
				jsonString = HttpGetJsonStringFromServer
						.getJsonStringFromServerTurnUTF8(
								AllUrlUtil.URLMap.get("URL_hairstyle_collect"),
								data);
			} else {
				jsonString = HttpGetJsonStringFromServer
						.getJsonStringFromServerTurnUTF8(
								AllUrlUtil.URLMap.get("URL_hairstyle_uncollect"),
								data);
			}
			boolean Ifok;
			if (jsonString == null) {
				return false;
			} else {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
					Ifok = JsonGetUtil.getBoolean(jsonObj, "success");
				} catch (JSONException e) {
					Ifok = false;
				}
				return Ifok;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The tapped row is flagged; a list reloaded meanwhile holds new rows, untouched.
				if (check == 0) {
					item.setIfCheck(1);
				} else {
					item.setIfCheck(0);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new ImageHairAdapter(datas,
							HairSeeActivity.this, getWindow());
					gv_picture.setAdapter(adapter);
				}
			} else {
				// Any false result, including a refusal by the server, shows the same network
				// message.
				Toast.makeText(HairSeeActivity.this, "网络未连接，请设置您的网络", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Fetches one batch of pictures for the current mode and merges it into datas on the UI
	 * thread.
	 */
	private class LoadData extends AsyncTask<Void, Void, ArrayList<PictureData>> {
		private static final String TAG = "LoadData";
		private static final String RESULT_TAG = "LoadDataRESULT";
		private Context context;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<PictureData> doInBackground(Void... params) {
			Map<String, String> data = new HashMap<String, String>();
			// For example, browsing page 2 sends pages=2 and token, while filtering sends face,
			// style, length, cid and token, with no page.
			if (fromWhere == 1) {
				data.put("pages", page + "");
			} else {
				data.put("face", face_id + "");
				data.put("style", style_id + "");
				data.put("length", length_id + "");
				data.put("cid", sex_id + "");
			}
			data.put("token", Constants.token);
			String jsonString = null;
			if (fromWhere == 1) {
				jsonString = HttpGetJsonStringFromServer
						.getJsonStringFromServerTurnUTF8(
								AllUrlUtil.URLMap.get("URL_hairstyle_info"),
								data);
			} else {
				jsonString = HttpGetJsonStringFromServer
						.getJsonStringFromServerTurnUTF8(
								AllUrlUtil.URLMap.get("URL_hairstyle_list"),
								data);
			}
			Log.i(TAG, String.valueOf(jsonString));
			// A null or empty response gives null, which onPostExecute treats as a failure, just
			// as it treats a null from getHairInfo.
			return jsonString != null && !"".equals(jsonString) ? JsonTools
					.getHairInfo(jsonString) : null;
		}

		@Override
		protected void onPostExecute(ArrayList<PictureData> result) {
			// The flag is cleared and both spinners are closed before any branch, so every outcome
			// allows the next refresh.
			isLoading = false;
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (result == null) {
				Toast.makeText(HairSeeActivity.this, "网络未连接，请设置您的网络连接",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				pullToRefreshView.setFooterViewGone();
			} else {
				if (fromWhere == 1) {
					// An empty page keeps the current rows and only shows an end-of-list toast.
					// For example, page 0 with 10 rows leaves 10 rows, and page 1 with 10 more
					// makes 20.
					if (result.size() > 0) {
						if (page == 0) {
							datas.clear();
							datas.addAll(result);
						} else {
							datas.addAll(result);
						}
					} else {
						Toast.makeText(getApplicationContext(), "已经到最后了",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Filtered mode always replaces the list, because it sends no page.
					datas.clear();
					datas.addAll(result);
				}
				if (adapter == null) {
					adapter = new ImageHairAdapter(datas, HairSeeActivity.this,
							getWindow());
					gv_picture.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The listener reads datas when the tap happens, so the index matches the list at
				// that moment, even after a later reload.
				gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent();
						intent.setClass(HairSeeActivity.this,
								DesignHairDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("Id", datas.get(arg2).getId());
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
				pullToRefreshView.setFooterViewGone();
				dialog.dismiss();
				super.onPostExecute(result);
			}

		}
	}

	/**
	 * Binds each PictureData to a cell with a network image and a collect star; imagelist is the
	 * activity's datas object itself.
	 */
	class ImageHairAdapter extends BaseAdapter {
		private ArrayList<PictureData> imagelist = new ArrayList<PictureData>();
		private Context context;
		private LayoutInflater inflater;
		private Window window;
		private ViewHolder holder;

		public ImageHairAdapter(ArrayList<PictureData> lstImageItem,
				Context context, Window window) {
			this.imagelist = lstImageItem;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.window = window;
		}

		public int getCount() {
			return imagelist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell is inflated, its name is hidden and its star shown, and it is sized from
			// the screen width.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.gridview_item_picture, null);
				holder.logo = (NetImageView) convertView
						.findViewById(R.id.imageView1);
				holder.name = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.name.setVisibility(View.GONE);
				holder.store = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.store.setVisibility(View.VISIBLE);
				DisplayMetrics dm = new DisplayMetrics();
				window.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				// For example, a screen 1080 px wide gives cells of 540 by 550 px.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						width / 2, width / 2 + 10);
				convertView.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The star image is set on every bind, because a recycled cell still shows the state
			// of its previous row.
			if (imagelist.get(position).getIfCheck() == 1) {
				holder.store.setImageResource(R.drawable.collection_selected);
			} else {
				holder.store.setImageResource(R.drawable.collection_normal);
			}
			// A new listener is attached on every bind and captures this position, so a recycled
			// cell acts on the row it shows now.
			holder.store.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// thisposition and Id must be set before collect or uncollect, because
					// CollectOrNot copies them when it is constructed.
					thisposition = position;
					if (imagelist.get(position).getIfCheck() == 1) {
						Id = imagelist.get(position).getId();
						uncollect();
					} else {
						Id = imagelist.get(position).getId();
						collect();
					}
				}

			});
			holder.logo.setNoXiaoguo(imagelist.get(position).getUrl());
			return convertView;
		}

		public final class ViewHolder {
			public NetImageView logo;
			public TextView name;
			public ImageView store;
		}
	}
}
