/*
 * Turns a list of section letters into side index rows, each a small centred TextView in the
 * bigred colour.
 */
package com.lornenor.hairbeauty.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

import java.util.ArrayList;

/**
 * 侧边字母索引：每个字母一行。
 */
public class AlphabetAdapter extends ArrayAdapter<String> {

	public AlphabetAdapter(Context context, ArrayList<String> sections) {
		// Resource id 0 is passed because getView builds its own TextView and never inflates a
		// layout.
		super(context, 0, sections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView letter = (TextView) convertView;
		// A recycled view already has its styling, so only the text is set on it.
		if (letter == null) {
			letter = new TextView(getContext());
			letter.setGravity(Gravity.CENTER);
			letter.setTextSize(12);
			letter.setTextColor(getContext().getResources().getColor(R.color.bigred));
		}
		letter.setText(getItem(position));
		return letter;
	}
}
