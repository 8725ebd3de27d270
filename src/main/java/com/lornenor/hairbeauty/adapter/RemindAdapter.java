/*
 * Binds each RemindItemInfo in the list to a remind row and wires a contact dialog for calling or
 * texting the client. The type value picks the row's mode: type 1 labels rows by create_time as
 * completed services, and type 0 labels them by client_next as planned visits. A row whose date
 * equals the previous row's date hides its date label, so the list is expected to arrive grouped
 * by that date. Tapping the contact entry opens a bottom dialog whose call and SMS actions read
 * the same list position. getDistance is a separate helper that returns the whole-day gap from now
 * to a yyyy-MM-dd date.
 */
package com.lornenor.hairbeauty.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.RemindItemInfo;
import com.lornenor.hairbeauty.util.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RemindAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	public interface OnItemClick {
		void onclick(int position);
	}
	private boolean isScroll = false;
	private List<RemindItemInfo> myRemindItemInfos;
	private int type;
	private String role;
	private Dialog phoneDialog;
	/**
	 * role and fromWhere must be non-null, because getView calls equals on both for every row.
	 */
	public RemindAdapter(Context context, List<RemindItemInfo> remindItemInfos,
			int type,String role,String fromWhere) {
		mInflater = LayoutInflater.from(context);
		myRemindItemInfos = remindItemInfos;
		mContext = context;
		this.type=type;
		this.role=role;
		this.fromWhere=fromWhere;
	}

	public int getCount() {
		return myRemindItemInfos.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0; rows read their data from the list by
	 * position instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	private String fromWhere;
	
	/**
	 * A fresh row is inflated on every call and the convertView passed in is not reused, so no
	 * visibility or listener carries over from another item.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
			convertView = mInflater.inflate(R.layout.list_item_remind_new, null);
			holder.client_next_name=(TextView) convertView.findViewById(R.id.client_next_name);
			holder.client_next  = (TextView) convertView
					.findViewById(R.id.client_next);
			holder.tv_jiantou=(ImageView) convertView.findViewById(R.id.jiantou);
		holder.client_name = (TextView) convertView.findViewById(R.id.client_name);
		holder.contact=(TextView) convertView.findViewById(R.id.contact);
		holder.last_cast=(TextView) convertView.findViewById(R.id.last_cast);
		holder.tv_left=(TextView) convertView.findViewById(R.id.tv_left);
		// An arrow is hidden only when the adapter was built with fromWhere "Ranking2Remind".
		if(fromWhere.equals("Ranking2Remind")){
			holder.tv_jiantou.setVisibility(View.INVISIBLE);
		}
		// Today's date is formatted in the same yyyy-MM-dd pattern as the item dates, so a plain
		// string match can swap the date label for the "today" text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		
		// An empty phone hides the contact entry; a null phone would throw here.
		if(myRemindItemInfos.get(position).getClient_phone().length()==0)
			holder.contact.setVisibility(View.GONE);
		
		
		
		// A type other than 0 or 1 leaves the project, left-label and date texts as they were
		// inflated.
		if(type==1){
			holder.client_next_name.setText("本次项目："+myRemindItemInfos.get(position).getClient_item_name());
			holder.tv_left.setText("本次消费");
			holder.client_next.setText(myRemindItemInfos.get(position).getCreate_time()+"完成服务");
			if(str.equals(myRemindItemInfos.get(position).getCreate_time()))
				holder.client_next.setText("今天");
		}
		else if(type==0){	
			holder.client_next_name.setText("计划项目："+myRemindItemInfos.get(position).getClient_next_name());
			holder.tv_left.setText("上次消费");
			holder.client_next.setText(myRemindItemInfos.get(position).getClient_next()+"计划到店");
			if(str.equals(myRemindItemInfos.get(position).getClient_next()))
				holder.client_next.setText("今天");
		}
		
		holder.client_name.setText(myRemindItemInfos.get(position).getClient_name());
		// An empty client name is replaced by a prompt asking that the client's details be
		// completed.
		if(myRemindItemInfos.get(position).getClient_name().length()==0)
			holder.client_name.setText("请根据备忘补全顾客信息");
		
		// TextUtils.isEmpty treats null and "" alike as no record; otherwise the price gets the
		// yuan suffix, e.g. "120" becomes "120元".
		if(TextUtils.isEmpty(myRemindItemInfos.get(position).getPrice()))
			holder.last_cast.setText("无记录");
		else
			holder.last_cast.setText(myRemindItemInfos.get(position).getPrice()+"元");
		
		
		// Grouping by create_time: for dates A, A, B at positions 0, 1 and 2, position 1 hides its
		// label and positions 0 and 2 show theirs.
		if(position>0&&type==1){
			if(myRemindItemInfos.get(position).getCreate_time().equals(myRemindItemInfos.get(position-1).getCreate_time()))
				holder.client_next.setVisibility(View.GONE);
			else
				holder.client_next.setVisibility(View.VISIBLE);
		}
		if(position>0&&type==0){
			if(myRemindItemInfos.get(position).getClient_next().equals(myRemindItemInfos.get(position-1).getClient_next()))
				holder.client_next.setVisibility(View.GONE);
			else
				holder.client_next.setVisibility(View.VISIBLE);
		}
		// The first row has no predecessor to compare with, so its date label always shows.
		if(position==0)
			holder.client_next.setVisibility(View.VISIBLE);
		
		//角色为1且is_dial为0时隐藏联系入口
		if(role.equals("1")&&myRemindItemInfos.get(position).getIs_dial().equals("0"))
			holder.contact.setVisibility(View.INVISIBLE);
		else{
			// The listener is attached only when the role-and-is_dial check above does not hide
			// the entry.
			holder.contact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A new dialog is built on every tap and kept in the shared phoneDialog field,
					// which the cancel, call and SMS handlers then dismiss.
					phoneDialog=new Dialog(mContext,R.style.photoDialog);
					phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					phoneDialog.setContentView(R.layout.dialog_phone_sms);
					TextView tv_cancel=(TextView) phoneDialog.findViewById(R.id.textView1);
					TextView tv_phone=(TextView) phoneDialog.findViewById(R.id.textView2);
					TextView tv_sms=(TextView) phoneDialog.findViewById(R.id.textView3);
					TextView tv_info=(TextView) phoneDialog.findViewById(R.id.textView7);
					tv_info.setText(myRemindItemInfos.get(position).getClient_phone());
					tv_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							phoneDialog.dismiss();
						}
					});
					tv_phone.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which on Android requires the CALL_PHONE permission.
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+myRemindItemInfos.get(position).getClient_phone()));
							mContext.startActivity(intent);
							phoneDialog.dismiss();
						}
					});
					tv_sms.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The smsto URI with a sms_body extra opens a messaging app with the
							// text prefilled. The text carries the client's name, next date and
							// planned project, prefixed with the store name when
							// Constants.store_name is non-empty.
							Uri uri = Uri.parse("smsto:"+myRemindItemInfos.get(position).getClient_phone());  
		                    Intent it = new Intent(Intent.ACTION_SENDTO,uri);  
		                    String sms_body;
							if(!TextUtils.isEmpty(Constants.store_name))
								sms_body=Constants.store_name+"温馨提示：尊贵的"+myRemindItemInfos.get(position).getClient_name()+",您的形象价值百万。根据您的专属形象规划，请您于"+myRemindItemInfos.get(position).getClient_next()+"左右来做"+myRemindItemInfos.get(position).getClient_next_name()+"项目，我们已做好准备为您提供最优质服务。";
							else
								sms_body="温馨提示：尊贵的"+myRemindItemInfos.get(position).getClient_name()+",您的形象价值百万。根据您的专属形象规划，请您于"+myRemindItemInfos.get(position).getClient_next()+"左右来做"+myRemindItemInfos.get(position).getClient_next_name()+"项目，我们已做好准备为您提供最优质服务。";
		                    it.putExtra("sms_body",sms_body);   
		                    mContext.startActivity(it);
		                    phoneDialog.dismiss();
						}
					});
					Window diaWindow = phoneDialog.getWindow();
					WindowManager.LayoutParams lp = diaWindow.getAttributes();
					diaWindow.setGravity(Gravity.BOTTOM);
					diaWindow.setWindowAnimations(R.style.dialogPhotoAnim);
					// The dialog is stretched to the full screen width taken from the host's
					// display metrics; mContext must be an Activity or the cast below fails.
					DisplayMetrics dm = new DisplayMetrics();
					((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
					lp.width = dm.widthPixels;
					diaWindow.setAttributes(lp);
					phoneDialog.show();
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView client_next_name;
		TextView client_next;
		TextView client_name;
		TextView contact;
		TextView last_cast;
		TextView tv_left;
		ImageView tv_jiantou;
	}

	public void setisScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
	
	/**
	 * Parses a yyyy-MM-dd date to local midnight, subtracts the current time and integer-divides
	 * by a day in milliseconds, truncating toward zero. For example, tomorrow's date at 18:00
	 * today gives 6 hours, which is 0 days. A parse failure also returns 0.
	 */
	public int getDistance(String tempTime) {
	    int days = 0; 

	    DateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 

	    try {
	            Date d = format.parse(tempTime); //指定日期 
	            Date today=new Date();//当前系统时间 

	            days = (int) ((d.getTime() - today.getTime()) / (24*60*60*1000)); 
	    } 
	    catch (ParseException e)  
	    { 
	          e.printStackTrace();
	    } 
	    return days; 

	}
}
