/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSsoHandler (a closed SDK no
 * registry here serves): single sign-on with a platform, answered through the activity result of
 * its request code. The stand-in never starts a sign-on, so no result is awaited.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** The request code of the sign-on's activity result. */
	public abstract int getRequestCode();

	/** Takes the sign-on's activity result; with no sign-on started there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
