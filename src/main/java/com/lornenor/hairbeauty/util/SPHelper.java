/*
 * Wraps one private SharedPreferences file, shared by every instance, with typed get and set
 * calls. Each setter writes its single key with commit, so the value is stored when the call
 * returns.
 */
package com.lornenor.hairbeauty.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences（登录信息、角色、设置等）。
 */
public class SPHelper {
	private static final String NAME = "hairbeauty";
	private SharedPreferences sp;

	private SPHelper(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SPHelper getInstance(Context context) {
		return new SPHelper(context);
	}

	/**
	 * Returns defValue when the key is absent; a key stored with another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the write ends.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
