/*
 * Shows RankingItemInfo entries as rows of list_item_ranking, inflating a new row on every call.
 * Each row's avatar URL goes to one shared DuanImageUtils instance through showImage, list
 * position picks a flag image for the top three rows, and three counts are printed as text. The
 * role passed in at construction decides whether the arrow image is hidden.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.RankingItemInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

	private boolean isScroll = false;
	private LayoutInflater mInflater;
	private List<RankingItemInfo> myRankingItemInfos;
	/**
	 * One loader is made in the constructor and used for every row.
	 */
	private DuanImageUtils loader;
	/**
	 * Compared with "1" in getView, so it must be non-null.
	 */
	private String role;
	private static final String TAG = "RankingAdapter";

	public RankingAdapter(Context context, List<RankingItemInfo> RankingItemInfos, String role) {
		mInflater = LayoutInflater.from(context);
		this.myRankingItemInfos = RankingItemInfos;
		loader = new DuanImageUtils();
		this.role = role;
	}

	@Override
	public int getCount() {
		return myRankingItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so the visibility changes below act on a new row and need no
		// reset on the other branches.
		View view = mInflater.inflate(R.layout.list_item_ranking, null);
		ViewHolder holder = new ViewHolder();
		holder.ranking_name = (TextView) view.findViewById(R.id.ranking_name);
		holder.ranking_job = (TextView) view.findViewById(R.id.ranking_job);
		holder.ranking_icon = (ImageView) view.findViewById(R.id.ranking_icon);
		holder.order_icon = (ImageView) view.findViewById(R.id.order_icon);
		holder.ranking_client = (TextView) view.findViewById(R.id.ranking_client);
		holder.ranking_care = (TextView) view.findViewById(R.id.ranking_care);
		holder.ranking_hot = (TextView) view.findViewById(R.id.ranking_hot);
		holder.ranking_jiantou = (ImageView) view.findViewById(R.id.ranking_jiantou);
		Log.i(TAG, myRankingItemInfos.get(position).getAlias() + myRankingItemInfos.get(position).getJob());
		String url = myRankingItemInfos.get(position).getAvatar();
		loader.showImage(url, holder.ranking_icon);
		// 前三名显示名次旗标
		if (position == 0) {
			holder.order_icon.setImageResource(R.drawable.flag_1);
		} else if (position == 1) {
			holder.order_icon.setImageResource(R.drawable.flag_2);
		} else if (position == 2) {
			holder.order_icon.setImageResource(R.drawable.flag_3);
		} else {
			// Rows from index 3 on hide the flag; INVISIBLE keeps its space so the columns stay
			// lined up.
			holder.order_icon.setVisibility(View.INVISIBLE);
		}

		holder.ranking_name.setText(myRankingItemInfos.get(position).getAlias());
		holder.ranking_job.setText(myRankingItemInfos.get(position).getJob());
		// Appending "" turns each count into a String so setText shows it as text, not as a
		// resource id.
		holder.ranking_client.setText(myRankingItemInfos.get(position).getClient_item_count() + "");
		holder.ranking_care.setText(myRankingItemInfos.get(position).getHuli_count() + "");
		holder.ranking_hot.setText(myRankingItemInfos.get(position).getRantang_count() + "");
		// Role "1" hides the arrow on every row; any other role keeps the layout's own setting.
		if (role.equals("1")) {
			holder.ranking_jiantou.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	public void setisScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public interface OnItemClick {
		void onclick(int position);
	}

	class ViewHolder {
		TextView ranking_name;
		TextView ranking_job;
		ImageView ranking_icon;
		ImageView order_icon;
		TextView ranking_client;
		TextView ranking_care;
		TextView ranking_hot;
		ImageView ranking_jiantou;
	}
}
