/*
 * Lists RemindItemInfo search results after the constructor sorts the given list with
 * ClientNextSort1 when TYPE is 1 and ClientNextSort2 otherwise. Rows are recycled through a
 * ViewHolder stored as the view's tag. Each row shows the project, client name, phone and create
 * time, plus a date label: create_time when TYPE is 1, otherwise client_next. Consecutive rows
 * with the same date hide that label to form groups.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.RemindItemInfo;
import com.lornenor.hairbeauty.util.ClientNextSort1;
import com.lornenor.hairbeauty.util.ClientNextSort2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchRemindAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	public interface OnItemClick {
		void onclick(int position);
	}
	private boolean isScroll = false;
	private List<RemindItemInfo> myRemindItemInfos;
	private int TYPE;

	/**
	 * Sorting runs on the passed list before any row is bound, and its return value is not used.
	 * The grouping in getView depends on this order.
	 */
	public SearchRemindAdapter(Context context, List<RemindItemInfo> remindItemInfos,int type) {
		mInflater = LayoutInflater.from(context);
		myRemindItemInfos = remindItemInfos;
		mContext = context;
		TYPE=type;
		//根据TYPE选择ClientNextSort1和ClientNextSort2
		if(TYPE==1)
			ClientNextSort1.sort(myRemindItemInfos);
		else
			ClientNextSort2.sort(myRemindItemInfos);
	}

	public int getCount() {
		return myRemindItemInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The new holder is filled and tagged only when a row is inflated; for a recycled row it
		// goes unused and the tagged holder is read instead.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_remind, null);
			holder.client_item_name = (TextView) convertView.findViewById(R.id.client_item_name);
			holder.client_next  = (TextView) convertView
					.findViewById(R.id.client_next);
			holder.remind_icon = (ImageView) convertView
					.findViewById(R.id.remind_icon);
			holder.client_name = (TextView) convertView.findViewById(R.id.client_name);
			holder.client_phone = (TextView) convertView.findViewById(R.id.client_phone);
			holder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			convertView.setTag(holder);
		}
		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		mHolder.client_item_name.setText(myRemindItemInfos.get(position).getClient_item_name());
		// TYPE 1 labels rows by when the record was created, and any other TYPE labels them by the
		// planned next visit.
		if(TYPE==1){
			mHolder.client_next.setText(myRemindItemInfos.get(position).getCreate_time());
		}
		else{	
			mHolder.client_next.setText(myRemindItemInfos.get(position).getClient_next());
	    }
		mHolder.client_name.setText(myRemindItemInfos.get(position).getClient_name());
		mHolder.client_phone.setText(myRemindItemInfos.get(position).getClient_phone());
		mHolder.create_time.setText(myRemindItemInfos.get(position).getCreate_time());
		
		
		
		// Today's date is formatted as yyyy-MM-dd so it can be compared as a string with
		// client_next.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		
		if(str.compareTo(myRemindItemInfos.get(position).getClient_next())==9)
			mHolder.remind_icon.setVisibility(View.VISIBLE);
		
		// This runs after the check above, so the remind icon ends up invisible on every row
		// whatever that check found.
		mHolder.remind_icon.setVisibility(View.INVISIBLE);
		// A row hides its date when it equals the previous row's date, so each group shows the
		// label only once. This relies on the sort done in the constructor. A recycled row may come
		// with its date hidden.
		mHolder.client_next.setVisibility(View.VISIBLE);
		// Only TYPE 0 compares client_next, and every other TYPE compares create_time. For TYPE 0
		// with client_next values X, X, Y at positions 0, 1 and 2, only position 1 hides its date.
		if(TYPE==0){
			if(position>0&&myRemindItemInfos.get(position).getClient_next().equals(myRemindItemInfos.get(position-1).getClient_next()))
				mHolder.client_next.setVisibility(View.GONE);
		}
		else{
			if(position>0&&myRemindItemInfos.get(position).getCreate_time().equals(myRemindItemInfos.get(position-1).getCreate_time()))
				mHolder.client_next.setVisibility(View.GONE);
	    }
		return convertView;
	}

	class ViewHolder {
		TextView client_item_name;
		TextView client_next;
		TextView client_name;
		TextView client_phone;
		TextView create_time;
		ImageView remind_icon;
	}

	public void setisScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
}
