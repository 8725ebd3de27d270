/*
 * Reuses SettingFourActivity's screen and changes only its hooks: both keys become "C_adminOrder"
 * and the result code becomes 6.
 */
package com.lornenor.hairbeauty.activity;

/**
 * 店长预约提醒时间设置：与SettingFourActivity相同的界面，保存的是C_adminOrder
 */
public class SettingSixActivity extends SettingFourActivity {

	@Override
	protected String orderKey() {
		return "C_adminOrder";
	}

	@Override
	protected String resultKey() {
		return "C_adminOrder";
	}

	@Override
	protected int orderResultCode() {
		return 6;
	}
}
