/*
 * Shows training entries stored in FamilyItemInfo objects, reusing that type's fields: group_id
 * holds the image URL, alias the title and avatar the body text. Rows are recycled through a
 * ViewHolder kept as the view's tag, and every getView call rebinds the image and both texts from
 * the item at that position.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

import java.util.ArrayList;

public class TechTrainningAdapter extends BaseAdapter {
	private static final String TAG = "FamilyAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private int count = 0;
	public interface OnItemClick {
		void onclick(int position);
	}
	private boolean isScroll = false;
	private ArrayList<FamilyItemInfo> myFamilyItemInfos;
	private Handler handler = new Handler();
	private DuanImageUtils loader;
	/**
	 * The list must be non-null, since getCount calls size on it directly.
	 */
	public TechTrainningAdapter(Context context,
			ArrayList<FamilyItemInfo> familyItemInfos) {
		mInflater = LayoutInflater.from(context);
		myFamilyItemInfos = familyItemInfos;
		mContext = context;
		loader=new DuanImageUtils();
	}

	public int getCount() {
		return myFamilyItemInfos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The layout is inflated and its views are looked up only when there is no recycled row to
		// reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_tranning, null);

			ViewHolder holder = new ViewHolder();
			holder.train_title = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.train_content  = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.train_icon = (ImageView) convertView
					.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		}

		ViewHolder mHolder = (ViewHolder) convertView.getTag();
		
		String url =myFamilyItemInfos.get(position).getGroup_id();
		loader.showImage(url, mHolder.train_icon);
		mHolder.train_title.setText(myFamilyItemInfos.get(position).getAlias());
		mHolder.train_content.setText(myFamilyItemInfos.get(position).getAvatar());
		return convertView;
	}

	class ViewHolder {
		TextView train_title;
		TextView train_content;
		ImageView train_icon;
	}

	public void setisScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
}
