/*
 * Shows a grid of colour pictures for one style or skin category. Init reads the Title, Id and
 * FromWhere extras and opens a progress dialog, then LoadData fetches the list off the main
 * thread. FromWhere 0 queries the style detail list with gid, and any other value queries the skin
 * detail list with sid; both replies are parsed by JsonTools.getColorType. onPostExecute fills
 * datas, binds ImageAdapter and wires taps to loadingTranster, which shows the tapped picture in a
 * full-screen dialog. The progress dialog is dismissed on every outcome.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

public class ColorDetailActivity extends BaseActivity
{

	private GridView gv_colortype;
	/**
	 * Shared with the adapter by reference, so changes here are what the grid shows.
	 */
	private ArrayList<PictureData> datas = new ArrayList<PictureData>();
	private ImageAdapter adapter;
	private boolean isLoading; // 是否正在加载
	private String title;
	private int Id;
	private Dialog dialog;
	private ToolsHelper helper;
	private int fromWhere;
	private String user;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_detail_activity);
		Init();
		new LoadData(this).execute();
	}

	/**
	 * Rounds to the nearest pixel: at density 2.75, 50dp gives 137.5 + 0.5, truncated to 138.
	 */
	public int Dp2Px(Context context, float dp)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void Init()
	{
		Intent i = getIntent();
		// The launching intent must carry extras, because getExtras is read without a null check.
		// A missing FromWhere reads as 0 and selects the style list.
		Bundle b = i.getExtras(); // 得到传过来的bundle
		title = b.getString("Title");
		Id = b.getInt("Id");
		fromWhere = b.getInt("FromWhere");
		PreInit(title);
		gv_colortype = (GridView) findViewById(R.id.gridview);
		helper = new ToolsHelper();
		// Shown here, before LoadData starts, and dismissed only in onPostExecute.
		dialog = helper.showDialog_my(this);
	}

	/**
	 * Builds a titleless dialog from the grid cell layout, loads the picture at urlString,
	 * dismisses on tap, and sizes the window to the full display.
	 */
	public void loadingTranster(Context context, String urlString)
	{
		final Dialog dialog = new Dialog(context, R.style.selectorDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.gridview_colordetail);
		NetImageView imageview = (NetImageView) dialog
				.findViewById(R.id.imageView1);
		imageview.setBenDiUrl(urlString);
		imageview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height are taken from the display's pixel size, so the picture dialog covers
		// the whole screen.
		lp.height = dm.heightPixels;
		lp.width = dm.widthPixels;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	class ImageAdapter extends BaseAdapter
	{
		private LayoutInflater inflater; // 视图容器
		private Context context;
		private ArrayList<PictureData> imagelist;
		private DuanImageUtils loader;
		private ViewHolder holder;

		public ImageAdapter(ArrayList<PictureData> lstImageItem, Context context)
		{
			this.imagelist = lstImageItem;
			this.context = context;
			inflater = LayoutInflater.from(context);
			loader = new DuanImageUtils();
		}

		@Override
		public int getCount()
		{
			// 返回数组的长度
			return imagelist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// New cells are inflated and sized once; their holder is kept in the tag so recycled
			// cells skip findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gridview_colordetail,
						null);
				holder.logo = (NetImageView) convertView
						.findViewById(R.id.imageView1);
				holder.name = (TextView) convertView
						.findViewById(R.id.textView1);
				DisplayMetrics dm = new DisplayMetrics();
				getWindow().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				// On a 1080x1920 screen at density 3, 50dp is 150px, leaving 1770, so each cell is
				// 540 by 885 pixels.
				height = height - Dp2Px(ColorDetailActivity.this, 50);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						width / 2, height / 2);
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.logo.setBenDiUrl(imagelist.get(position).getUrl());
			// Each PictureData needs a non-null name, since toString is called on it directly.
			holder.name.setText(imagelist.get(position).getName().toString());
			return convertView;
		}

	}

	public final class ViewHolder
	{
		public NetImageView logo;// 自定义图片
		public TextView name;// 标题
	}

	private class LoadData extends AsyncTask<Void, Void, ArrayList<PictureData>>
	{
		private static final String RESULT_TAG = "LoadDataRESULT";
		private static final String TAG = "LoadData";
		private Context context;

		LoadData(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<PictureData> doInBackground(Void... param)
		{
			Map<String, String> pairs = new HashMap<String, String>();
			// FromWhere 0 sends the id as gid for a style, and any other value sends it as sid for
			// a skin.
			if (fromWhere == 0)
			{
				pairs.put("gid", Id + "");
			} else
			{
				pairs.put("sid", Id + "");
			}
			String URL = null;
			pairs.put("token", Constants.token);
			if (fromWhere == 0)
			{
				URL = AllUrlUtil.URLMap.get("URL_color_style_detail_list");
				String jsonString = HttpGetJsonStringFromServer
						.getJsonStringFromServerTurnUTF8(URL, pairs);
				URL = AllUrlUtil.URLMap.get("URL_color_style_detail_list");
				URL = URL + "?token=" + Constants.token;
				Log.i(TAG, jsonString);
				// A null or empty reply returns null, which onPostExecute reports as a network
				// problem.
				if (jsonString == null || "".equals(jsonString))
					return null;
				return JsonTools.getColorType(jsonString);
			} else
			{
				URL = AllUrlUtil.URLMap.get("URL_color_skin_detail_list");
				String jsonString = HttpGetJsonStringFromServer
						.getJsonStringFromServerTurnUTF8(URL, pairs);
				URL = AllUrlUtil.URLMap.get("URL_color_skin_detail_list");
				URL = URL + "?token=" + Constants.token;
				Log.i(TAG, jsonString);
				if (jsonString == null || "".equals(jsonString))
					return null;
				return JsonTools.getColorType(jsonString); 
			}
		}

		@Override
		protected void onPostExecute(ArrayList<PictureData> result)
		{
			// Cleared before any branch, so even a failed load ends the loading state.
			isLoading = false;
			if (result == null)
			{
				ShowToastUtil.showToast(ColorDetailActivity.this, "请设置您的网络连接");
				dialog.dismiss();
			} else
			{
				// An empty list leaves the grid unbound, but the dialog below is still dismissed.
				if (result.size() > 0)
				{
					// Clearing first means a repeated load replaces the pictures rather than
					// appending duplicates.
					datas.clear();

					datas.addAll(result);
					adapter = new ImageAdapter(datas, ColorDetailActivity.this);
					gv_colortype.setAdapter(adapter);
					// 点击图片弹出自定义风格的大图dialog
					gv_colortype
							.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id)
								{
									// The tapped position indexes datas directly, which is the
									// same list the adapter draws from.
									loadingTranster(ColorDetailActivity.this,
											datas.get(position).getUrl());
								}
							});

				}
				dialog.dismiss();
				super.onPostExecute(result);
			}
		}
	}
}
