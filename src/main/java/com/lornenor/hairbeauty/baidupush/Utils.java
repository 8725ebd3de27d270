/*
 * Reads string values from the application's manifest meta-data.
 */
package com.lornenor.hairbeauty.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

	/**
	 * 清单里 application 下 meta-data 的值（如推送的 api_key），没有时返回 null。
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// GET_META_DATA is needed; without it the metaData bundle is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A missing bundle and a failed package lookup both give null.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
