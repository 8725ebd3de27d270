/*
 * Builds a loading dialog in code. A vertical, centered layout holds a spinner and a white
 * caption; it is placed in a Dialog themed by R.style.loadProgress and shown before being
 * returned.
 */
package com.lornenor.hairbeauty.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

public class ToolsHelper {

	/**
	 * 显示并返回“加载中”对话框；调用者用 dismiss()/cancel() 关闭它，返回键也可取消。
	 */
	public Dialog showDialog_my(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 30, 40, 30);
		// 0xCC is the alpha byte, so the backdrop is black at 204 of 255 opacity; the padding
		// above is in raw pixels, not dp.
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		Dialog dialog = new Dialog(context, R.style.loadProgress);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		// Back cancels the dialog but a touch outside does not, so a stray tap cannot close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
