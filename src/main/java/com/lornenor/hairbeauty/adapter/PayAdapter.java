/*
 * Shows PayItemInfo entries as rows of list_item_pay, inflating a new row on every call. Positions
 * 0 to 2 show free or already-received states, positions 3 to 5 form a group whose purchased state
 * is worked out once in the constructor into flag, and later positions are priced one by one from
 * their buy count. dip2px converts the 30 dp margin used when a row has no description.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PayItemInfo;

import java.util.List;

public class PayAdapter extends BaseAdapter {
	private boolean isScroll = false;
	private LayoutInflater mInflater;
	private List<PayItemInfo> myPayItemInfos;
	ViewHolder holder;
	/**
	 * Becomes 1 when any item at index 3 to 5 has a buy_count other than "0"; it is set only in
	 * the constructor, so later changes to the list do not update it.
	 */
	int flag = 0;
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param payItemInfos
	 *            付费项目数据
	 */
	public PayAdapter(Context context, List<PayItemInfo> payItemInfos) {
		mInflater = LayoutInflater.from(context);
		this.myPayItemInfos = payItemInfos;
		Log.i("Size", myPayItemInfos.size() + "");
		// The i < size bound covers lists of 4 or 5 items. Example: size 5, item 3 with "0" and
		// item 4 with "2" sets flag to 1.
		if (payItemInfos.size() > 3) {
			// 第4到第6项中任一项已购买则整组视为已购买
			for (int i = 3; i <= 5 && i < myPayItemInfos.size(); i++) {
				if (!myPayItemInfos.get(i).getBuy_count().equals("0")) {
					flag = 1;
				}
			}
		}
		this.context = context;
	}

	public int getCount() {
		return myPayItemInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not used, so each call builds a new row and holder and nothing from an
		// earlier row carries over.
		View view = mInflater.inflate(R.layout.list_item_pay, null);
		holder = new ViewHolder();
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name2);
		holder.tv_shuoming = (TextView) view.findViewById(R.id.tv_shuoming);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_name.setText(myPayItemInfos.get(position).getName());
		// The description line shows when it is non-empty, and always at position 0; otherwise it
		// is hidden and the name gets a 30 dp left margin, full height and vertical centring.
		if (!TextUtils.isEmpty(myPayItemInfos.get(position).getDescription())
				|| position == 0) {
			holder.tv_shuoming.setVisibility(View.VISIBLE);
			holder.tv_shuoming.setText(myPayItemInfos.get(position)
					.getDescription());
		} else {
			holder.tv_shuoming.setVisibility(View.GONE);
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(dip2px(context, 30), 0, 0, 0);
			holder.tv_name.setLayoutParams(params);
			holder.tv_name.setGravity(Gravity.CENTER_VERTICAL);
		}
		if (position == 0 || position == 1 || position == 2) {
			if (myPayItemInfos.get(position).getBuy_count().equals("0")) {
				holder.tv_price.setText("免费");
			} else {
				// Inside this branch buy_count is already not "0", so only position 2 decides
				// whether the count is added to 已获得.
				view.setClickable(false);
				if (position == 2
						&& !myPayItemInfos.get(position).getBuy_count()
								.equals("0")) {
					holder.tv_price.setText("已获得"
							+ myPayItemInfos.get(position).getBuy_count() + "个");
				} else {
					holder.tv_price.setText("已获得");

				}
			}
		} else {
			// Rows 3 to 5 share one state: flag 1 marks all three 已购买 and not clickable, else each
			// shows its price plus 元.
			if (myPayItemInfos.size() > 3
					&& (position == 3 || position == 4 || position == 5)) {
				if (flag == 1) {
					holder.tv_price.setText("已购买");
					view.setClickable(false);
				} else {
					holder.tv_price.setText(myPayItemInfos.get(position)
							.getPrice() + "元");
				}
			} else {
				// Rows after index 5 show the price while buy_count is "0", else 已获得 with the
				// count.
				if (myPayItemInfos.get(position).getBuy_count().equals("0")) {
					holder.tv_price.setText(myPayItemInfos.get(position)
							.getPrice() + "元");
				} else {
					holder.tv_price.setText("已获得"
							+ myPayItemInfos.get(position).getBuy_count() + "个");
				}
			}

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
		TextView tv_name;
		TextView tv_shuoming;
		TextView tv_price;
	}

	/**
	 * Multiplies by screen density and adds 0.5 so the int cast rounds to nearest. Example: 30 dp
	 * at density 0.75 is 22.5, plus 0.5 gives 23 px.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
