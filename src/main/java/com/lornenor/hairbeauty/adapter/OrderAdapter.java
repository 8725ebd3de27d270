/*
 * Fills rows of list_item_order from RemindItemInfo in one of two modes chosen by type. With 0,
 * the next-name and hair-name views are hidden, the admin label shows the next name, and the
 * C_isShow flag decides whether the phone shows. With any other type, the admin label is hidden
 * and C_adminIsshow decides instead. The client_next date acts as a group header: it shows "今天"
 * for today's date and is hidden when it repeats the previous item's date. getDistance gives the
 * whole-day gap between a date string and now.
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
import com.lornenor.hairbeauty.bean.RemindItemInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 预约列表的适配器
 * 
 */
public class OrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<RemindItemInfo> myRemindItemInfos;
	private boolean isScroll = false;
	/** 列表类型，为0时隐藏部分字段 */
	private int type;
    private Context mContext;
	public interface OnItemClick {
		public void onclick(int position);
	}

	public OrderAdapter(Context context, List<RemindItemInfo> remindItemInfos, int type) {
		mInflater = LayoutInflater.from(context);
		myRemindItemInfos = remindItemInfos;
		mContext = context;
		this.type = type;
	}

	/**
	 * 获得Item的数量
	 */
	@Override
	public int getCount() {
		return myRemindItemInfos.size();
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
	 * A shared field reassigned on each getView call.
	 */
	ViewHolder holder;

	/**
	 * 获得视图View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 实例化一个视图

		if (convertView == null) {
			// 从布局文件中加载一个视图
			convertView = mInflater.inflate(R.layout.list_item_order, null);
			holder = new ViewHolder();
			// 取得布局中的文本组件
			holder.client_next_name = (TextView) convertView.findViewById(R.id.textView1);
			holder.client_name = (TextView) convertView.findViewById(R.id.textView2);
			holder.create_time = (TextView) convertView.findViewById(R.id.textView3);
			holder.tv_hair_name = (TextView) convertView.findViewById(R.id.textView4);
			holder.client_phone = (TextView) convertView.findViewById(R.id.textView5);
			holder.client_next = (TextView) convertView.findViewById(R.id.client_next);
			holder.remind_icon = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.admin_type = (TextView) convertView.findViewById(R.id.tv_admin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type is fixed per adapter, so every row, recycled or not, takes the same branch and ends
		// with the same visibility.
		if (type == 0) {
			holder.admin_type.setText(myRemindItemInfos.get(position).getClient_next_name());
			holder.client_next_name.setVisibility(View.GONE);			
			holder.tv_hair_name.setVisibility(View.GONE);
				
		} else {
			holder.admin_type.setVisibility(View.GONE);
		}
		// Today is formatted per bind in the device time zone and compared as a string, so
		// getClient_next must be exactly in yyyy-MM-dd form to match.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currDate = new Date(System.currentTimeMillis());
		String today = sdf.format(currDate);

		// INVISIBLE rather than GONE keeps the icon's space, so row layout does not shift between
		// items.
		if (myRemindItemInfos.get(position).getClient_item() == 1) {
			holder.remind_icon.setVisibility(View.VISIBLE);
		} else {
			holder.remind_icon.setVisibility(View.INVISIBLE);
		}
		if (today.equals(myRemindItemInfos.get(position).getClient_next())) {
			holder.client_next.setText("今天");
		} else {
			holder.client_next.setText(myRemindItemInfos.get(position).getClient_next());
		}
		// 与上一项日期相同时隐藏日期标题
		if (position > 0) {
			// For dates A, A, B the header shows on rows 0 and 2 only. This groups correctly only
			// when the list is ordered by date, and getClient_next must be non-null for positions
			// above 0.
			if (myRemindItemInfos.get(position).getClient_next().equals(myRemindItemInfos.get(position - 1).getClient_next())) {
				holder.client_next.setVisibility(View.GONE);
			} else {
				holder.client_next.setVisibility(View.VISIBLE);
			}
		}
		// Row 0 is skipped by the check above, and a recycled view may arrive with the header
		// GONE, so it is forced visible here.
		if (position == 0) {
			holder.client_next.setVisibility(View.VISIBLE);
		}
		holder.client_next_name.setText(myRemindItemInfos.get(position).getClient_next_name());
		if (type == 1) {
			holder.client_name.setText(myRemindItemInfos.get(position).getClient_name());
		} else {
			holder.client_name.setText(myRemindItemInfos.get(position).getClient_name());
		}
		holder.create_time.setText(myRemindItemInfos.get(position).getCreate_time());
		// For type 0 this leaves the hair name INVISIBLE, replacing the GONE set earlier, so its
		// space stays reserved.
		if (type == 0) {
			holder.tv_hair_name.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_hair_name.setText(myRemindItemInfos.get(position).getClient_item_name());
		}
		//isShow
		if (type == 0){
			// 输出电话显示标志
			Log.i("C_isShow", myRemindItemInfos.get(position).getC_isShow());
			// The phone is hidden only when the flag is exactly "0"; any other string shows it.
			// The flag must be non-null, or equals is called on null.
			if(myRemindItemInfos.get(position).getC_isShow().equals("0")){
				holder.client_phone.setVisibility(View.GONE);			
			}else{
				holder.client_phone.setVisibility(View.VISIBLE);
			}
		}else{
			// 输出电话显示标志
			Log.i("C_adminIsshow", myRemindItemInfos.get(position).getC_adminIsshow());
			if(myRemindItemInfos.get(position).getC_adminIsshow().equals("0")){
				holder.client_phone.setVisibility(View.GONE);
			}else{
				holder.client_phone.setVisibility(View.VISIBLE);
			}
		}
		
		holder.client_phone.setText(myRemindItemInfos.get(position).getClient_phone());

		// 返回修改后的视图
		return convertView;
	}

	class ViewHolder {
		TextView client_next_name;
		TextView client_name;
		TextView create_time;
		TextView tv_hair_name;
		TextView client_phone;
		TextView client_next;
		TextView admin_type;
		ImageView remind_icon;
	}

	/**
	 * 设置ListView是否在滚动
	 * 
	 * @param flag 是否在滚动
	 */
	public void setisScroll(boolean flag) {
		this.isScroll = flag;
	}

	/**
	 * Parses the date as local midnight and returns the absolute gap to now in whole days,
	 * truncated. At 15:00 yesterday's date gives 39 hours, so 1, and tomorrow's gives 9 hours, so
	 * 0. An unparseable string also returns 0.
	 */
	public int getDistance(String date) {

		int nSpace = 0;
				
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = format.parse(date);
			Date cur = new Date();
			long l = Math.abs(d.getTime() - cur.getTime());
			// 24*60*60*1000 is 86,400,000, which fits in an int, so the divisor cannot overflow.
			nSpace = (int) (l / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nSpace;
	}

}
