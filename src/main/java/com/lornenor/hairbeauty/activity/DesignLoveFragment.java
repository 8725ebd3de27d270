/*
 * Shows the user's collected hairstyles in a two-column grid with pull-to-refresh. LoadData
 * fetches the collect list with the token, replaces datas, then creates or refreshes
 * ImageHairAdapter over that same list and sets IfKong for the host activity. Each cell's star
 * toggles collect or uncollect through CollectOrNot, which snapshots Id, check and the tapped item
 * when it is built. Tapping a cell opens DesignHairDetailActivity with that item's id. isLoading
 * keeps header and footer refreshes from overlapping.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class DesignLoveFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	View view;
	public int IfKong=0;			//是否有数据，有为1，没有为0
	/**
	 * True from a refresh-triggered load until its onPostExecute; the first load from onCreateView
	 * does not set it.
	 */
	private boolean isLoading;
	private PullToRefreshView pullToRefreshView;
	private GridView gv_picture;
	private Dialog dialog;
	private ToolsHelper helper;
	private ArrayList<PictureData> datas = new ArrayList<PictureData>();
	private ImageHairAdapter adapter;
	private int page = 0;
	@SuppressWarnings("unused")
	private int face_id, length_id, fromWhere, Id, style_id, sex_id;
	private int thisposition;			//当前position
	/**
	 * check, Id and thisposition are set just before CollectOrNot starts, which takes its own copy
	 * of them, so a second quick tap leaves the first task's item alone.
	 */
	private int check;			//等于0为收藏，等于1为取消收藏

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				view = inflater.inflate(R.layout.gridview_fragment,
						container, false);
		Init();
		// Init must run first: LoadData uses dialog, pullToRefreshView and gv_picture.
		new LoadData(getActivity()).execute();
		return view;
	}
	
	public int getIfKong(){
		return IfKong;
	}

	public void Init() {
		gv_picture = (GridView) view.findViewById(R.id.gridview);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.company_pullTorefresh);
		// The footer stays hidden until a footer refresh shows it.
		pullToRefreshView.setFooterViewGone();
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		helper = new ToolsHelper();
		dialog = helper.showDialog_my(getActivity());
	}

	/**
	 * The caller must set Id and thisposition first; the task reads them in its field
	 * initializers.
	 */
	public void collect() {
		check = 0;
		new CollectOrNot(getActivity()).execute();
	}

	public void uncollect() {
		check = 1;
		new CollectOrNot(getActivity()).execute();
	}

	private class CollectOrNot extends AsyncTask<Void, Void, Boolean> {
		private static final String RESULT_TAG = "LoadDataRESULT";
		private static final String TAG = "LoadData";
		private Context context;
		/**
		 * Field initializers run when the task is built on the UI thread. item is the object
		 * itself, so a later remove(item) removes that element even if earlier removals shifted
		 * the positions.
		 */
		private final int Id = DesignLoveFragment.this.Id, check = DesignLoveFragment.this.check;
		private final PictureData item = datas.get(thisposition);

		CollectOrNot(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String jsonData = null;
			String request_url = null;
			Map<String, String> parems = new HashMap<String, String>();
			// The id is sent as text, e.g. 42 becomes "42". check picks the collect URL when it is
			// 0 and the uncollect URL otherwise.
			parems.put("id", Id + "");
			parems.put("token", Constants.token);
			if (check == 0) {
				request_url = AllUrlUtil.URLMap
						.get("URL_hairstyle_collect");
			} else {
				request_url = AllUrlUtil.URLMap
						.get("URL_hairstyle_uncollect");
			}
			jsonData = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(request_url, parems);
			// A null reply and a JSON parse error both give false, which leads to the failure
			// toast.
			if (jsonData == null) {
				return false;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(jsonData);
					boolean Ifok = JsonGetUtil.getBoolean(jsonObject, "success");
					return Ifok;
				} catch (JSONException e) {
					return false;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The screen was left before the reply came: there is nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			// Collecting marks the item so its star shows selected. Uncollecting drops it from the
			// grid, and an emptied list resets IfKong so the activity's clear button stops acting.
			if (result) {
				if (check == 0) {
					item.setIfCheck(1);
				} else {
					datas.remove(item);
					if(datas.size()==0){
						IfKong=0;
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						// Builds the adapter only if no load has created one yet.
						adapter = new ImageHairAdapter(datas,
								getActivity(), getActivity().getWindow());
						gv_picture.setAdapter(adapter);
					}
				}
			} else {
				Toast.makeText(getActivity(), "标记失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.setFooterViewShow();
		if (!isLoading) {
			page++;
			new LoadData(getActivity()).execute();
			isLoading = true;
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets page to 0 and reloads unless a load is already running.
		if (!isLoading) {
			page = 0;
			new LoadData(getActivity()).execute();
			isLoading = true;
		} else {
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	private class LoadData extends AsyncTask<Void, Void, ArrayList<PictureData>> {
		private static final String RESULT_TAG = "LoadDataRESULT";
		private static final String TAG = "LoadData";
		private Context context;
		LoadData(Context context){
			this.context = context;
		}

		@Override
		protected ArrayList<PictureData> doInBackground(Void... params) {
			String jsonData = null;
			Map<String,String> parems=new HashMap<String,String>();
			parems.put("token", Constants.token);
			jsonData = HttpGetJsonStringFromServer
					.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap
							.get("URL_hairstyle_collect_list"),parems);
			Log.i(TAG, String.valueOf(jsonData));
			if (jsonData == null || "".equals(jsonData)) {
				dialog.dismiss();
				return null;
			} else {
				ArrayList<PictureData> recordDatas = JsonTools.getHairInfo(jsonData);
				return recordDatas;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<PictureData> result) {
			// Cleared before the detached check, so a load that finishes after the screen is left
			// still unblocks later refreshes.
			isLoading = false;
			// The screen was left before the reply came: there is nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			// Both indicators are closed because this task may have been started by either pull or
			// by onCreateView.
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (result == null) {
				Toast.makeText(getActivity(),
						"网络未连接，请设置您的网络连接", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				pullToRefreshView.setFooterViewGone();
			} else {
				// A non-empty result replaces datas in place. The adapter holds this same list, so
				// notifyDataSetChanged is enough. An empty result only sets IfKong to 0 and leaves
				// datas and the grid as they were.
				if(result.size()>0){
					IfKong=1;
					datas.clear();
					datas.addAll(result);
					if (adapter == null) {
						adapter = new ImageHairAdapter(datas,
								getActivity(), getActivity().getWindow());
						gv_picture.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					
					gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),DesignHairDetailActivity.class);
							Bundle bundle = new Bundle();
							// datas is read at click time, so the position maps to the current
							// list contents.
							bundle.putInt("Id", datas.get(position).getId());
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
				}else{
					IfKong=0;
				}
				pullToRefreshView.setFooterViewGone();
				dialog.dismiss();
				super.onPostExecute(result);
				}
			}
		}

		/**
		 * Grid adapter over the list it is given. Each cell shows the picture and a collect star,
		 * and a star tap writes the fragment's thisposition and Id before calling collect or
		 * uncollect.
		 */
		class ImageHairAdapter extends BaseAdapter {
			private Window window;
			private ArrayList<PictureData> imagelist;// 图片数据列表
			private Context context;

			public ImageHairAdapter(ArrayList<PictureData> lstImageItem,
					Context context, Window window) {
				// Keeps the caller's list reference, so changes to datas show after
				// notifyDataSetChanged.
				this.imagelist = lstImageItem;
				this.context = context;
				inflater = LayoutInflater.from(context);
				this.window = window;
			}

			public int getCount() {
				return this.imagelist.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			private LayoutInflater inflater;
			private ViewHolder holder;

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A cell view is inflated and sized only when none is recycled. Cells are half the
				// screen width square plus 10 pixels of height: 1080 wide gives 540×550.
				if (convertView == null) {
					holder = new ViewHolder();

					convertView = inflater.inflate(
							R.layout.gridview_item_picture, null);
					holder.logo = (NetImageView) convertView.findViewById(R.id.imageView1);
					holder.name = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.name.setVisibility(View.GONE);
					holder.store = (ImageView) convertView
							.findViewById(R.id.imageView2);
					holder.store.setVisibility(View.VISIBLE);
					DisplayMetrics dm = new DisplayMetrics();
					window.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int ScreenWid = dm.widthPixels; // 获取当前activity所在屏幕的宽度


					AbsListView.LayoutParams para = new AbsListView.LayoutParams(ScreenWid / 2, ScreenWid / 2
							+ 10);
					convertView.setLayoutParams(para);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Set on every bind because a recycled cell keeps its old icon.
				if (imagelist.get(position).getIfCheck() == 1) {
					holder.store.setImageResource(R.drawable.collection_selected);
				} else {
					holder.store.setImageResource(R.drawable.collection_normal);
				}

				// Re-set on every bind so the listener captures this cell's position.
				holder.store.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
			/**
			 * Caches a cell's child views in its tag so recycled cells skip findViewById.
			 */
			public final class ViewHolder {
				public NetImageView logo;
				public ImageView store;
				public TextView name;
			}

		}
}
