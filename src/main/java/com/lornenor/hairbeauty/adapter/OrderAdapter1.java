/*
 * Shows a list of OrderItemInfo entries as rows of list_item_order1, reusing recycled rows through
 * a ViewHolder kept in each row's tag. The type given at construction picks the mode: type 0 hides
 * the alias field and reads C_isShow to show or hide the cancle_phone block, while any other type
 * shows the alias and reads C_adminIsshow. A date header appears on a row only when its day
 * differs from the row above, so adjacent rows with the same day share one header. getDistance
 * separately returns the absolute whole-day gap between a yyyy-MM-dd string and now.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.OrderItemInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 工单列表
 * 
 */
public class OrderAdapter1 extends BaseAdapter {

	private boolean isScroll = false;
	private LayoutInflater mInflater;
	private List<OrderItemInfo> myRemindItemInfos;
	/**
	 * Shared across getView calls and overwritten on each one, so it only ever holds the holder of
	 * the row being bound right now.
	 */
	ViewHolder holder;
	private int type;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param remindItemInfos
	 *            工单数据
	 * @param type
	 *            列表类型
	 */

	public OrderAdapter1(Context context, List<OrderItemInfo> remindItemInfos,
			int type) {
		mInflater = LayoutInflater.from(context);
		// Kept as given; getCount and getView read this list on every call.
		this.myRemindItemInfos = remindItemInfos;
		this.type = type;
	}

	@Override
	public int getCount() {
		return myRemindItemInfos.size();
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
		// A null convertView means a new row: inflate it and look up its views once; a recycled
		// row brings its holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_order1, null);

			holder = new ViewHolder();
			holder.client_next_name = (TextView) convertView
					.findViewById(R.id.client_next_name);
			holder.client_name = (TextView) convertView
					.findViewById(R.id.client_name);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.client_faxingshi = (TextView) convertView
					.findViewById(R.id.client_faxingshi);
			holder.client_phone = (TextView) convertView
					.findViewById(R.id.client_phone);
			holder.client_next = (TextView) convertView
					.findViewById(R.id.client_next);
			holder.remind_icon = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.cancle_phone = (LinearLayout) convertView
					.findViewById(R.id.cancle_phone);
			// Storing the holder as the tag lets a recycled row skip every findViewById call.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep their old state, so both branches set the alias visibility; the
		// gravity change is made only in type 0.
		if (type == 0) {
			holder.client_faxingshi.setVisibility(View.GONE);
			holder.client_next_name.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			holder.client_faxingshi.setVisibility(View.VISIBLE);
		}

		// Today is formatted with the same yyyy-MM-dd pattern, so a plain string compare against
		// getDay detects today and shows 今天 in place of the date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currDate = new Date(System.currentTimeMillis());
		String str = sdf.format(currDate);
		// Status, day and the show flags are called with equals, so each must be non-null. Status
		// "1" shows the icon; INVISIBLE keeps its space.
		if (myRemindItemInfos.get(position).getStatus().equals("1")) {
			holder.remind_icon.setVisibility(View.VISIBLE);
		} else {
			holder.remind_icon.setVisibility(View.INVISIBLE);
		}
		if (str.equals(myRemindItemInfos.get(position).getDay())) {
			holder.client_next.setText("今天");
		} else {
			holder.client_next.setText(myRemindItemInfos.get(position).getDay());
		}

		// 与上一条同一天时不重复显示日期
		if (position > 0) {
			// Example: if rows 3 and 4 share the same day, row 4 hides its header and row 3 keeps
			// it.
			if (myRemindItemInfos.get(position)
					.getDay()
					.equals(myRemindItemInfos.get(position - 1).getDay())) {
				holder.client_next.setVisibility(View.GONE);
			} else {
				holder.client_next.setVisibility(View.VISIBLE);
			}

		}
		if (position == 0) {
			// 第一条数据总是显示日期
			holder.client_next.setVisibility(View.VISIBLE);
		}

		holder.client_next_name.setText(myRemindItemInfos.get(position)
				.getType_name());
		holder.client_name.setText(myRemindItemInfos.get(position).getCus_name());
		holder.create_time.setText(myRemindItemInfos.get(position).getTime());
		holder.client_faxingshi.setText(myRemindItemInfos.get(position)
				.getAlias());
		// The flag checked depends on type; "0" hides the block and any other value shows it.
		if (type == 0) {
			Log.i("C_isShow", myRemindItemInfos.get(position).getC_isShow());
			if (myRemindItemInfos.get(position).getC_isShow().equals("0")) {
				holder.cancle_phone.setVisibility(View.GONE);
			} else {
				holder.cancle_phone.setVisibility(View.VISIBLE);
			}
		} else {
			Log.i("C_adminIsshow", myRemindItemInfos.get(position)
					.getC_adminIsshow());
			if (myRemindItemInfos.get(position).getC_adminIsshow().equals("0")) {
				holder.cancle_phone.setVisibility(View.GONE);
			} else {
				holder.cancle_phone.setVisibility(View.VISIBLE);
			}
		}
		holder.client_phone.setText(myRemindItemInfos.get(position)
				.getCus_phone());

		return convertView;
	}

	public void setisScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public interface OnItemClick {
		void onclick(int position);
	}

	/**
	 * Holds the eight views found once per inflated row.
	 */
	class ViewHolder {
		TextView client_next_name;
		TextView client_name;
		TextView create_time;
		TextView client_faxingshi;
		TextView client_phone;
		TextView client_next;
		ImageView remind_icon;
		LinearLayout cancle_phone;

	}

	/**
	 * Parses dat, subtracts now, takes the absolute value and divides by 86,400,000 ms,
	 * truncating. Example: a date 30 hours before now gives 108,000,000 ms, so 1 day. A
	 * ParseException leaves the result at 0, the same as a same-day date.
	 */
	public int getDistance(String dat) {
		int res = 0;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = format.parse(dat);// 将给定的字符串转换为符合格式的日期
			Date currentDate = new Date();// 当前时间
			long diff = date.getTime() - currentDate.getTime(); // 相差的毫秒数
			res = (int) (Math.abs(diff) / (24 * 60 * 60 * 1000)); // 得到相差的天数
		} catch (ParseException e) { // dat的格式不为"yyyy-MM-dd"抛异常
			e.printStackTrace();
		}
		return res;
	}
}
