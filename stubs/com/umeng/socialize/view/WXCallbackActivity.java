/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.view.WXCallbackActivity (a closed SDK no
 * registry here serves): the screen WeChat returns to after a share. No WeChat share is ever sent,
 * so it has nothing to take and closes.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
