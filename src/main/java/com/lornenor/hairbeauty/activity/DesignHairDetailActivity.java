/*
 * Shows one hairstyle's pictures in a swipeable pager, with a row of indicator dots and the
 * current picture's name as a summary. onCreate calls Init, which reads the hairstyle id from the
 * intent and finds the views; it then starts LoadData, which fetches that hairstyle's picture list
 * off the UI thread. On success the task builds one NetImageView per picture, the dots and the
 * pager adapter, and wires page changes to the summary and the dots. Tapping a page opens
 * BigImageActivity with the whole list and the tapped position.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.http.HttpGetJsonStringFromServer;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.view.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DesignHairDetailActivity extends BaseActivity {
	/**
	 * Dot highlighted by the last page change; null until the first onPageSelected.
	 */
	Button mPreSelectedBt;
	private ViewPager titlePager;
	private TextView tv_summary;
	/**
	 * Hairstyle id from the "Id" extra, sent to the server as "hid".
	 */
	private int Id=0;
	private ArrayList<PictureData> datas = new ArrayList<PictureData>();
	/**
	 * Index-aligned with datas; the pager adapter hands out these same views, so its page count is
	 * this list's size.
	 */
	private ArrayList<NetImageView> imageViews=new ArrayList<NetImageView>();
	private int current=0;
	private LinearLayout ll_round;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.design_hair_detail);
		Init();
		// Init must run first: the task reads Id and fills views that Init looks up.
		new LoadData(DesignHairDetailActivity.this).execute();
	}

	public void Init(){
		PreInit("发型浏览");
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();

		tv_summary = (TextView) findViewById(R.id.textView2);
		// Bundle.getInt yields 0 when the key is absent, so the request then asks for hid 0.
		Id= bundle.getInt("Id");
		titlePager = (ViewPager) this.findViewById(R.id.dialog_classifyPager);
		ll_round = (LinearLayout) this.findViewById(R.id.add_little);
	}

	// one indicator dot per page, the first one highlighted
	public void add_round(int n) {
		// The unchecked dot image is decoded only for its pixel width and height, which size every
		// dot button.
		Bitmap bit = BitmapFactory.decodeResource(getResources(),R.drawable.round_not_check);
		Button bt = null;
		for (int i = 0; i < n; i++) {
			bt = new Button(this);
			bt.setLayoutParams(new ViewGroup.LayoutParams(bit.getWidth(),bit.getHeight()));
			if(i==0){
				bt.setBackgroundResource(R.drawable.round_red_check);
			}else{
				bt.setBackgroundResource(R.drawable.round_check);
			}
			// Dots are added in page order, so child i of ll_round is the dot for page i;
			// onPageSelected relies on this.
			ll_round.addView(bt); 
		}
	}

	/**
	 * Fetches the picture list on a worker thread; a null result means no usable reply and is
	 * reported as a network toast.
	 */
	private class LoadData extends AsyncTask<Void, Void, ArrayList<PictureData>>{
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
			parems.put("hid", Id+"");
			jsonData = HttpGetJsonStringFromServer.getJsonStringFromServerTurnUTF8(AllUrlUtil.URLMap.get("URL_hairstyle_detail_info"),parems);
			Log.i(TAG, String.valueOf(jsonData));
			// A null or empty reply returns null; anything else goes to JsonTools for parsing.
			if (jsonData == null || "".equals(jsonData)) {
				return null;
			} else {
				ArrayList<PictureData> recordDatas = JsonTools.getHairDetailInfo(jsonData);
				return recordDatas;
			}
		}
		@Override
		protected void onPostExecute(ArrayList<PictureData> result) {
			if (result==null){
				ShowToastUtil.showToast(DesignHairDetailActivity.this, "请设置您的网络连接");
			}else{
				// Replacing the contents keeps the same list object, which the click handler later
				// passes to BigImageActivity.
				datas.clear();
				datas.addAll(result);
				int size=datas.size();
				for(int i=0;i<size;i++){
					NetImageView iv=new NetImageView(DesignHairDetailActivity.this);
					iv.setImageUrl(datas.get(i).getUrl());
					current=i;
					imageViews.add(iv);
				}
				add_round(datas.size()); 
				// A hairstyle with no pictures leaves the summary empty.
				if (size > 0) {
					tv_summary.setText(datas.get(0).getName());
				}
				// The adapter is set only after imageViews is filled, because getCount reads its
				// size.
				titlePager.setAdapter(new MyAdapter());
				titlePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						current=position;
						tv_summary.setText(datas.get(position).getName());
						if (mPreSelectedBt != null) { 
							mPreSelectedBt.setBackgroundResource(R.drawable.round_check); 
						} 
						Button b = (Button) ll_round.getChildAt(0);
						b.setBackgroundResource(R.drawable.round_check);
						Button bt = (Button) ll_round.getChildAt(position); 
						bt.setBackgroundResource(R.drawable.round_red_check); 

						mPreSelectedBt = bt; 
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {		
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {		
					}
				});
				super.onPostExecute(result);
			}
		}
	}
	/**
	 * Pager adapter over the prebuilt views: instantiateItem adds the cached view and returns it,
	 * and destroyItem removes it, so views are reused rather than recreated.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// The listener is set again on each instantiate. It passes the whole list as
			// "BigImage", the tapped index as "CurrentPage" and 3 as "FromWhere".
			imageViews.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(DesignHairDetailActivity.this,BigImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BigImage", datas);
					bundle.putInt("CurrentPage", position);
					bundle.putInt("FromWhere", 3);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return (arg0 == arg1);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; pages are rebuilt from imageViews.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
