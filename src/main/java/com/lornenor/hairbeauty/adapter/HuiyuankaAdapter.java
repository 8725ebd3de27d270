/*
 * Fills rows of list_item_price from a list of PriceInfo, showing a thumbnail that DuanImageUtils
 * loads from the item's thumb URL and the title passed through AllActivity.ToDBC. Each row's
 * ViewHolder sits in its tag, so recycled rows skip the view lookups. getItem returns null and
 * getItemId returns 0 for every position.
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
import com.lornenor.hairbeauty.activity.AllActivity;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

import java.util.List;

/**
 * 
 * 列表的适配器
 * 
 */
public class HuiyuankaAdapter extends BaseAdapter {
	private static final String TAG = "HuiyuankaAdapter";
	private LayoutInflater mInflater;
	private List<PriceInfo> myHuiyuankaItemInfos;
	private boolean isScroll = false;
	private int count = 0;
    private Context mContext;
	public interface OnItemClick {
		public void onclick(int position);
	}

	public HuiyuankaAdapter(Context context,
			List<PriceInfo> huiyuankaItemInfos) {
		mInflater = LayoutInflater.from(context);
		myHuiyuankaItemInfos = huiyuankaItemInfos;
		mContext = context;
		// One loader instance is shared by all rows of this adapter.
		loader=new DuanImageUtils();
	}

	/**
	 * 获得Item的数量
	 */
	@Override
	public int getCount() {
		return myHuiyuankaItemInfos.size();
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
		ViewHolder mHolder;
		// The holder is a local here, not a field, so each call works only with its own row's
		// views.
		if (convertView == null) {
			// 从布局文件中加载一个视图
			convertView = mInflater.inflate(R.layout.list_item_price,
					null);
			mHolder=new ViewHolder();
			//取得布局中的文本组件
			mHolder.huiyuanka_name = (TextView) convertView.findViewById(R.id.huiyuanka_name);
			//取得布局中的图片组件
			mHolder.huiyuanka_icon = (ImageView) convertView
					.findViewById(R.id.huiyuanka_icon);		
			// Lets a recycled convertView go through the else branch and reuse its two views.
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		// The log shows the raw title, while the label below shows it after AllActivity.ToDBC.
		Log.i(TAG,
				myHuiyuankaItemInfos.get(position).getTitle());
		//设置图片
		String url= myHuiyuankaItemInfos.get(position).getThumb();
		// Requested on every bind, so a recycled row asks for the thumbnail of its new item.
		loader.showImage(url, mHolder.huiyuanka_icon);
		//設置文本
		mHolder.huiyuanka_name.setText(AllActivity.ToDBC(myHuiyuankaItemInfos.get(position).getTitle()));
		
		// 返回修改后的视图
		return convertView;
	}

	class ViewHolder {
		TextView huiyuanka_name;
		ImageView huiyuanka_icon;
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
