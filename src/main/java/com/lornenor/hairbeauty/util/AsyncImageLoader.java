/*
 * Fetches images on a new thread for each request and hands the results back on the main thread.
 * downloadImage checks and fills a process-wide map of soft references keyed by URL, and
 * loadBitmap does the blocking HTTP fetch and decode.
 */
package com.lornenor.hairbeauty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程下载网络图片，在主线程回调。
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Static and shared by every loader, and guarded by locking the map itself; soft references
	 * let the VM reclaim bitmaps, so a URL that was cached can later miss.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler;

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	public AsyncImageLoader(Context context) {
		// Bound to the main looper, so callbacks run on the UI thread whichever thread built the
		// loader.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * 下载 url 的图片，完成后（失败时图片为 null）在主线程调用 callback；useCache 为 true 时先查、后存内存缓存。
	 */
	public void downloadImage(final String url, final boolean useCache, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				synchronized (cache) {
					SoftReference<Bitmap> ref = useCache ? cache.get(url) : null;
					bitmap = ref == null ? null : ref.get();
				}
				// The lock is released during the download, so two requests for one URL at the
				// same time may both download it, and the later put wins.
				if (bitmap == null) {
					bitmap = loadBitmap(url);
					if (bitmap != null && useCache) {
						synchronized (cache) {
							cache.put(url, new SoftReference<Bitmap>(bitmap));
						}
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(result, url);
					}
				});
			}
		}.start();
	}

	/** 同步下载一张图片，失败时返回 null */
	static Bitmap loadBitmap(String url) {
		// A null or empty URL returns null at once without any network access.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(AllUrlUtil.REQUEST_TIMEOUT);
			conn.setReadTimeout(AllUrlUtil.SO_TIMEOUT);
			conn.setRequestProperty("User-Agent", Constants.user_agent);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the stream and the connection even when decoding
				// throws.
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.w(TAG, url + ": " + e);
			return null;
		}
	}
}
