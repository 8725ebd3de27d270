/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (a closed SDK
 * no registry here serves): the share service. No share is ever sent anywhere: postShare tells its
 * listener onStart, then onComplete with STATUS_NOT_DONE, since a done share earns trial days in
 * the app. Only a test's own call of the static setShareDone(true) makes it report STATUS_DONE;
 * setShareDone(false) puts it back.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	public static final int STATUS_DONE = 200;
	public static final int STATUS_NOT_DONE = 40000;

	private static volatile boolean shareDone;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	/** For tests only: whether shares report done (default false: never done). */
	public static void setShareDone(boolean done) {
		shareDone = done;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		entity.setShareContent(content);
	}

	public void setShareMedia(UMImage image) {
		entity.setShareImage(image);
	}

	/** Starts the share; its end comes to the listener on the main thread. */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SnsPostListener listener) {
		listener.onStart();
		final int status = shareDone ? STATUS_DONE : STATUS_NOT_DONE;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, status, entity);
			}
		});
	}
}
