/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (a closed SDK no
 * registry here serves): the push service. There is no push server here, so starting it binds
 * nothing and no message ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	/** Would bind the app to the push service with its API key; here it only notes the call. */
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push service not available; startWork ignored");
	}
}
