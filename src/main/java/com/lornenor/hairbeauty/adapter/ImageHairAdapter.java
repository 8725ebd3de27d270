/*
 * Shows PictureData images in a grid of cells sized from the screen width, each with a collection
 * icon. Tapping the icon flips the item's ifCheck between 1 and 0 in the shared list. It then sets
 * a fresh adapter on the same GridView over the same list, which rebinds every cell so the icons
 * match the new flags. getItemId returns the position itself.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;
import com.lornenor.hairbeauty.view.NetImageView;

import java.util.ArrayList;

public class ImageHairAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PictureData> imagelist;

	private LayoutInflater inflater;
	private Window window;
	ImageHairAdapter adapter;
	private GridView gridView;

	public ImageHairAdapter(ArrayList<PictureData> imagelist, Context context,
			Window window, GridView gridView) {
		this.imagelist = imagelist;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.window = window;
		this.gridView = gridView;

	}

	public int getCount() {
		return imagelist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item_picture, null);
			holder.logo = (NetImageView) convertView
					.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.name.setVisibility(View.GONE);
			holder.store = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.store.setVisibility(View.VISIBLE);
			// The size is set only when a cell is first inflated; recycled cells keep their
			// params. For a 1080-pixel-wide screen a cell is 540 by 550 pixels.
			DisplayMetrics dm = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					width / 2, width / 2 + 10);
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the value 1 shows the selected icon; any other value shows the normal one.
		if (imagelist.get(position).getIfCheck() == 1) {
			holder.store.setImageResource(R.drawable.collection_selected);
		} else {
			holder.store.setImageResource(R.drawable.collection_normal);
		}
		//图片收藏
		holder.store.setOnClickListener(new View.OnClickListener() {

			// A new listener is attached on every bind, so it captures the position currently
			// shown. Without that, a recycled icon would toggle the item it showed before.
			@Override
			public void onClick(View v) {
				// Flips the flag on the shared list item, then installs a new adapter with the
				// same list, context, window and grid so the whole grid is redrawn with the new
				// state.
				if (imagelist.get(position).getIfCheck() == 1) {
					imagelist.get(position).setIfCheck(0);
					adapter = new ImageHairAdapter(imagelist, context, window,
							gridView);
					gridView.setAdapter(adapter);

				} else {
					imagelist.get(position).setIfCheck(1);
					adapter = new ImageHairAdapter(imagelist, context, window,
							gridView);
					gridView.setAdapter(adapter);
				}
			}
		});
		holder.logo.setNoXiaoguo(imagelist.get(position).getUrl());

		return convertView;
	}

	/**
	 * A field overwritten on each getView call; it holds the holder of the cell being bound.
	 */
	private ViewHolder holder;

	public final class ViewHolder {
		public NetImageView logo;
		public TextView name;
		public ImageView store;
	}

}
