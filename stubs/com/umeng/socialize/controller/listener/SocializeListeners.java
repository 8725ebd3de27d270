/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.listener.SocializeListeners
 * (a closed SDK no registry here serves): the listeners of the service.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** Hears a share start and end; status 200 means the share was done. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
