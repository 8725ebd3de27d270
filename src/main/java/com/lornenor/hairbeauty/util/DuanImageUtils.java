package com.lornenor.hairbeauty.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把网络图片显示到 ImageView 上，或同步下载一张图片。
 */
public class DuanImageUtils {

	/**
	 * 后台下载后显示；列表复用 ImageView 时，只显示最后一次请求的图片。
	 */
	public void showImage(final String url, final ImageView imageView) {
		// The tag is set before the download starts, so a reused view's tag always holds the url
		// of its latest request.
		imageView.setTag(url);
		// The callback compares by reference, so only this exact url object matches, not an equal
		// string passed in another call.
		new AsyncImageLoader(imageView.getContext()).downloadImage(url, true,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// the tag is this request's own url object unless a later request replaced it
						if (bitmap != null && imageUrl == imageView.getTag()) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
	}

	/** 同步下载，失败时（包括系统不许在主线程联网时）返回 null */
	public Bitmap downloadBitmapByJava(String url) {
		// This blocks the calling thread until the download ends.
		return AsyncImageLoader.loadBitmap(url);
	}
}
