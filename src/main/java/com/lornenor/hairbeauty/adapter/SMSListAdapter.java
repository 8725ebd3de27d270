/*
 * Shows each template's text as one padded black TextView row, building the view once and reusing
 * recycled ones.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornenor.hairbeauty.bean.SMSData;

import java.util.ArrayList;

/**
 * 短信模板列表：每行显示一条模板的全文。
 */
public class SMSListAdapter extends ArrayAdapter<SMSData> {

	public SMSListAdapter(Context context, ArrayList<SMSData> datas) {
		super(context, 0, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			// 12 dp turned into pixels: at density 2.0 this gives 24 pixels of padding on each
			// side.
			int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
			text = new TextView(getContext());
			text.setPadding(padding, padding, padding, padding);
			text.setTextSize(15);
			text.setTextColor(Color.BLACK);
		}
		// Only getName is shown, so the whole template text goes into one row.
		text.setText(getItem(position).getName());
		return text;
	}
}
