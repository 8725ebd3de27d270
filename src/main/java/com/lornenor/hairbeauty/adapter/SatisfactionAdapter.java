/*
 * Shows a ranked list of FamilyItemInfo people, each with an avatar loaded through DuanImageUtils,
 * an alias, a job and a satisfaction percentage. Rows are recycled: a ViewHolder is built once per
 * inflated view and stored as its tag, and every getView call rebinds all fields from the item at
 * that position. The first three positions also get rank flag images.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

import java.util.List;

public class SatisfactionAdapter extends BaseAdapter {
	private static final String TAG = "RankingAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private int count = 0;
	private DuanImageUtils loader;

	public interface OnItemClick {
		void onclick(int position);
	}

	private boolean isScroll = false;
	private List<FamilyItemInfo> myRankingItemInfos;
	private Handler handler = new Handler();

	/**
	 * The list must be non-null, since getCount calls size on it directly.
	 */
	public SatisfactionAdapter(Context context,
			List<FamilyItemInfo> rankingItemInfos) {
		mInflater = LayoutInflater.from(context);
		myRankingItemInfos = rankingItemInfos;
		mContext = context;
		loader=new DuanImageUtils();
	}

	public int getCount() {
		return myRankingItemInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a new row is inflated; the holder saved in the tag lets
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_sactisfaction, null);
			ViewHolder holder = new ViewHolder();
			holder.ranking_name = (TextView) convertView
					.findViewById(R.id.sactisfaction_name);
			holder.ranking_job = (TextView) convertView
					.findViewById(R.id.sactisfaction_job);
			holder.ranking_icon = (ImageView) convertView
					.findViewById(R.id.sactisfaction_icon);
			holder.order_icon = (ImageView)convertView.findViewById(R.id.order1_icon);
			holder.satisfaction_count=(TextView) convertView.findViewById(R.id.satisfaction_count);
			convertView.setTag(holder);
		}
		
		// A recycled row still shows the previous item's content, so every field is set again
		// below.
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		Log.i(TAG, myRankingItemInfos.get(position).getAlias()+ myRankingItemInfos.get(position)
						.getJob());
		// The loader is called on every bind, so a recycled icon is pointed at the current item's
		// avatar URL.
		String url =myRankingItemInfos.get(position).getAvatar();
		loader.showImage(url, mHolder.ranking_icon);
		
		// Only positions 0 to 2 get a rank flag, so the list is expected to arrive already sorted
		// by satisfaction. A recycled row may come with its flag hidden.
		mHolder.order_icon.setVisibility(View.VISIBLE);
		if(position == 0){
			mHolder.order_icon.setImageResource(R.drawable.flag_1);
		}else if(position == 1){
			mHolder.order_icon.setImageResource(R.drawable.flag_2);
		}else if(position == 2){
			mHolder.order_icon.setImageResource(R.drawable.flag_3);
		}else{
			mHolder.order_icon.setVisibility(View.INVISIBLE);
		}
		mHolder.ranking_name.setText(myRankingItemInfos.get(position).getAlias());
		mHolder.ranking_job.setText(myRankingItemInfos.get(position).getJob());
		// The percentage is shown with a "%" suffix, e.g. a percent_count of "95" displays as
		// "95%".
		mHolder.satisfaction_count.setText(myRankingItemInfos.get(position).getPercent_count()+"%");
		return convertView;
	}

	class ViewHolder {
		TextView ranking_name;
		TextView ranking_job;
		ImageView ranking_icon;
		ImageView order_icon;
		TextView satisfaction_count;
	}

	public void setisScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
}
