/*
 * Base activity for the app's screens. onCreate records whether Wi-Fi is connected into
 * Constants.hasWifi, hides the title bar and sets up the parent, image loader and resources fields
 * for subclasses. It also gives subclasses toast, date and full-width conversion helpers.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.DuanImageUtils;
import com.lornenor.hairbeauty.util.ShowToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AllActivity extends Activity {
	public HomeActivity mParent;
	public DuanImageUtils loader;
	protected Handler handler;
	public Resources resources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCurrentWifiState();
		// This must run before any setContentView, so subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		mParent = (HomeActivity) getParent();
		loader = new DuanImageUtils();
		resources = this.getResources();
	}

	/**
	 * Reads only the Wi-Fi network's state, so a mobile-only connection leaves hasWifi false.
	 */
	public void getCurrentWifiState() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo.State wifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); // 获取网络连接状态
		if (NetworkInfo.State.CONNECTED == wifi) { // 判断是否正在使用WIFI网络
			Constants.hasWifi = true;
		} else {
			Constants.hasWifi = false;
		}
	}

	/** 显示短暂的Toast提醒消息 */
	public void showToast(String text) {
		ShowToastUtil.showToast(this, text);
	}

	public String getDate() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		return formatter.format(curDate);
	}

	/**
	 * The back key is reported as not handled and skips the base Activity handling; other keys go
	 * to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Maps full-width characters to ASCII one char at a time, keeping the length: ideographic
	 * space 12288 becomes a space, and chars 65281 to 65374 drop by 65248, so 'Ａ' (65313) becomes
	 * 'A' (65).
	 */
	public static String ToDBC(String input) {  
        char[] c = input.toCharArray();  
        for (int i = 0; i< c.length; i++) {  
          if (c[i] == 12288) {  
            c[i] = (char) 32;
            continue;  
          }
            if (c[i]> 65280&& c[i]< 65375)
               c[i] = (char) (c[i] - 65248);
          }  
        return new String(c);  
      }  
}
