/*
 * Fills rows of list_item_family from a list of FamilyItemInfo, showing alias, job and motto text
 * plus an avatar that DuanImageUtils loads from the item's URL. Rows are recycled: a ViewHolder
 * kept in each row's tag saves the view lookups. getItem returns null and getItemId returns 0 for
 * every position, so items are reached only by position through the list passed to the
 * constructor.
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

public class FamilyAdapter extends BaseAdapter {
	private static final String TAG = "FamilyAdapter";
	private LayoutInflater mInflater;
	private List<FamilyItemInfo> myFamilyItemInfos;
	private boolean isScroll = false;
	private int count = 0;
	/**
	 * Reassigned on every getView call, so it refers to the row currently being bound only during
	 * that call.
	 */
	ViewHolder holder;
	private Handler handler = new Handler();
    private Context mContext;
	public interface OnItemClick {
		public void onclick(int position);
	}

	public FamilyAdapter(Context context,
			List<FamilyItemInfo> familyItemInfos) {
		mInflater = LayoutInflater.from(context);
		myFamilyItemInfos = familyItemInfos;
		mContext = context;
		// A single loader per adapter serves every row's avatar.
		loader=new DuanImageUtils();
	}

	/**
	 * 获得Item的数量
	 */
	@Override
	public int getCount() {
		return myFamilyItemInfos.size();
	}

	/**
	 * 获得一个Item
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * 获得Item的ID
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 获得视图View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// 实例化一个视图
		if (convertView == null) {
			// 从布局文件中加载一个视图
			convertView = mInflater.inflate(R.layout.list_item_family,
					null);
			// The row above is inflated with a null parent. The layout_* attributes on the
			// layout's root are then ignored, and the list supplies default layout params.
			holder=new ViewHolder();
			//取得布局中的文本组件
			holder.family_name = (TextView) convertView
					.findViewById(R.id.family_name);
			holder.family_job = (TextView) convertView
					.findViewById(R.id.family_job);
			holder.family_icon = (ImageView) convertView
					.findViewById(R.id.family_icon);
			holder.family_motto = (TextView) convertView
					.findViewById(R.id.family_motto);			
			// Recycled rows take the else branch and reuse these lookups instead of calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Logs alias and job on every bind, including rebinding while scrolling.
		Log.i(TAG,
				myFamilyItemInfos.get(position).getAlias()
						+ myFamilyItemInfos.get(position).getJob());
		//设置图片		
		String url= myFamilyItemInfos.get(position).getAvatar();
		// Runs for new and recycled rows alike, so each bind asks the loader for the current
		// item's avatar URL.
		loader.showImage(url, holder.family_icon);
		//設置文本
		holder.family_name.setText(myFamilyItemInfos.get(position).getAlias());
		holder.family_job
				.setText(myFamilyItemInfos.get(position).getJob());
		holder.family_motto.setText(myFamilyItemInfos.get(position)
				.getMotto());
		
		// 返回修改后的视图
		return convertView;
	}

	class ViewHolder {
		TextView family_name;
		TextView family_job;
		ImageView family_icon;
		TextView family_motto;
	}

	/**
	 * 设置ListView是否在滚动
	 * @param flag 是否在滚动
	 */
	public void setisScroll(boolean flag) {
		this.isScroll = flag;
	}
	private DuanImageUtils loader;
	

}
