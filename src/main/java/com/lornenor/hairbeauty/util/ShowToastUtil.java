/*
 * Shows short toasts, and checks before images are saved that external storage is mounted;
 * MEDIA_MOUNTED excludes the read-only state MEDIA_MOUNTED_READ_ONLY.
 */
package com.lornenor.hairbeauty.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class ShowToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 存储卡可写时返回 true；否则提示并返回 false。
	 */
	public static boolean showNoSDCToast(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		showToast(context, "未检测到SD卡，无法保存图片");
		return false;
	}
}
