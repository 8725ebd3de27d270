/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.sso.SinaSsoHandler (a closed SDK no
 * registry here serves): single sign-on with Sina Weibo.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 7001;

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}
}
