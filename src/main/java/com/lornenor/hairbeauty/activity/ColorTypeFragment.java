/*
 * Shows a grid of color-style pictures loaded from the server. onCreateView inflates the layout
 * and calls Init, which wires the back and camera buttons and gets the dialog. It then starts
 * LoadData, which sends the request off the main thread with the token and parses the reply into
 * PictureData items. onPostExecute copies the items into the shared datas list, builds the adapter
 * and sets a click handler that opens ColorDetailActivity for the tapped item, then dismisses the
 * dialog.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;
import com.lornenor.hairbeauty.view.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ColorTypeFragment extends Fragment{
	private ToolsHelper helper;
	private GridView gv_colortype;
	private String user;
	/**
	 * Backs both the adapter and the item click handler, so a grid position indexes the same
	 * element in each; it is cleared and refilled only when a load returns items.
	 */
	private ArrayList<PictureData> datas = new ArrayList<PictureData>();
	private boolean isLoading;
	private View view;
	private Dialog dialog;
	private ImageView iv_back,iv_change;
	private ImageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.color_activity, container, false);
		Init();
		// Init must run first, because onPostExecute uses gv_colortype and dialog, which Init
		// assigns.
		new LoadData(getActivity()).execute();
		return view;
	}

	public void Init() {
		gv_colortype =  (GridView) view.findViewById(R.id.gridview);
		iv_back = (ImageView) view.findViewById(R.id.iv_priceback);
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Finishes the whole host activity, not only this fragment.
				getActivity().finish();
			}});
		iv_change = (ImageView) view.findViewById(R.id.camera);
		iv_change.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts ColorActivity again, with the FragName extra set to "PhotoFrag".
				Intent intent = new Intent();
				intent.putExtra("FragName", "PhotoFrag");
		        intent.setClass(getActivity(), ColorActivity.class);
				startActivity(intent);
		}});
		helper = new ToolsHelper();
		dialog = helper.showDialog_my(getActivity());
		
	}
	class ImageAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<PictureData> imagelist;
		private DuanImageUtils loader;
		/**
		 * One holder field is shared by every getView call and overwritten on each, so it holds
		 * only the current cell's views.
		 */
		private ViewHolder holder;

		public ImageAdapter(ArrayList<PictureData> lstImageItem, Context context) {
			this.imagelist = lstImageItem;
			this.context = context;
			inflater = LayoutInflater.from(context);
			loader = new DuanImageUtils();
		}

		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item, so callers read data by position from the list instead, as the
			// click handler does with datas.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated only when no recycled view is offered; recycled cells carry
			// their holder in the tag and keep their square size.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gridview_colortype,null);
				holder.logo = (NetImageView) convertView.findViewById(R.id.imageView1);
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				// square cells, each half the screen width
				DisplayMetrics dm = new DisplayMetrics();  
				getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
				int imageWidth = dm.widthPixels;
				// For a screen 1080 pixels wide, each cell is 540 by 540.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageWidth / 2, imageWidth / 2);
				convertView.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setImageUrl(imagelist.get(position).getUrl());
			holder.name.setText(imagelist.get(position).getName().toString());
			return convertView;
		}
	}

	public final class ViewHolder {
		public NetImageView logo;
		public TextView  name;
	}

	private class LoadData extends AsyncTask<Void, Void, ArrayList<PictureData>> {
		private static final String RESULT_TAG = "LoadDataRESULT";
		private static final String TAG = "LoadData";
		private Context context;

		LoadData(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<PictureData> doInBackground(Void... voids) {
			Map<String, String> parms = new HashMap<String, String>();
			parms.put("token", Constants.token);
			// The token goes as a request parameter; a null or empty reply is treated as a failed
			// load.
			String result = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_color_style_list"),parms);
			StringBuffer strBuffer = new StringBuffer(AllUrlUtil.URLMap.get("URL_color_style_list"));
			strBuffer.append("?token=").append(Constants.token);
			Log.i(TAG, String.valueOf(result));
			// A null return tells onPostExecute to show the network toast rather than touch the
			// grid.
			return ((result == null || "".equals(result)) ? null
					: JsonTools.getColorType(result));
		}

		@Override
		protected void onPostExecute(ArrayList<PictureData> result) {
			isLoading = false;
			// The screen was left before the reply came: there is nothing to show it on.
			if (getActivity() == null) {
				return;
			}
			if (result == null) {
				// The toast asks the user to set up their network connection; the dialog is
				// dismissed here because this path returns early.
				ShowToastUtil.showToast(getActivity(), "请设置您的网络连接");
				dialog.dismiss();
				return;
			}
			// An empty list leaves the grid and the earlier datas unchanged, yet still reaches the
			// dismiss below.
			if (result.size() > 0) {
				datas.clear();
				datas.addAll(result);
				adapter = new ImageAdapter(datas, getActivity());
				gv_colortype.setAdapter(adapter);
				gv_colortype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ColorDetailActivity.class);
						
						Bundle bundle = new Bundle();
						// arg2 is the tapped position, used to pick the title and id from datas.
						bundle.putString("Title", datas.get(arg2).getName());
						bundle.putInt("Id", datas.get(arg2).getId());
						bundle.putInt("FromWhere", 0);
						intent.putExtras(bundle);
						// If ColorDetailActivity is already at the top of the task, it is reused
						// rather than stacked again.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
			}
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
