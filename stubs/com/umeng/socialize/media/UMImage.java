/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage (a closed SDK no registry
 * here serves): an image to share, from the app's resources.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
