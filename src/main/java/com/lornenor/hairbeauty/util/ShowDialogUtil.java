/*
 * Builds and shows alert dialogs at once: a plain notice with one OK button, and the two outcomes
 * of a version check, where the update offer hands the download link to whatever app views it.
 */
package com.lornenor.hairbeauty.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ShowDialogUtil {

	public static void showTishiDia(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 * 有新版本：显示版本号与更新内容，“立即更新”用浏览器打开安装包地址。
	 */
	public static void doNewVersionUpdate(String versionName, final String url,
			final Context context, String content) {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + versionName)
				.setMessage(content)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW with the parsed url lets the system choose the handling app;
						// the negative button has no listener, so it only closes the dialog.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	public static void notNewVersionUpdate(Context context) {
		showTishiDia(context, "当前已是最新版本");
	}
}
