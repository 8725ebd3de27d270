/*
 * A second version-choice screen, opened from RegisterVersionActivity, offering two registration
 * entries and two help entries. init binds the views and sets the title, and listener wires each
 * click to start RegisterInfoActivity or HelpInfoActivity with integer extras. Nothing is read
 * from the incoming intent.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

/**
 * 功能描述：由RegisterVersionActivity.java跳转而来，显示帮助页面和注册页面入口
 */

public class RegisterOtherVersionActivity extends Activity {

	private TextView zhuanye;
	private TextView guanli;
	private TextView tv_help2;
	private TextView tv_help3;
	private ImageView iv_priceback;
	private TextView commmon_top;
	private CloseReceiver closeReceiver;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerversion_second_activity);
		init();
		listener();
	}

	/** 控件初始化 */
	private void init() {
		commmon_top = (TextView) findViewById(R.id.common_top);
		commmon_top.setText("注册版本");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		guanli = (TextView) findViewById(R.id.guanli);
		zhuanye = (TextView) findViewById(R.id.zhuanye);
		tv_help2 = (TextView) findViewById(R.id.tv_help2);
		tv_help3 = (TextView) findViewById(R.id.tv_help3);
	}

	private void listener() {
		iv_priceback.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// guanli sends fromHelp 2 with fromWhere 3, while zhuanye sends fromHelp 3 with fromWhere
		// 2. The numbers are crossed between the two entries, so change a pair only together with
		// the screen that reads it.
		guanli.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromHelp", 2);
				// This "fromWhere" is an int under a lower-case key, separate from the "FromWhere"
				// string extra used by RegisterActivity and RegisterNextActivity.
				intent.putExtra("fromWhere", 3);
				intent.setClass(getApplicationContext(),
						RegisterInfoActivity.class);
				startActivity(intent);
			}
		});

		zhuanye.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.putExtra("fromHelp", 3);
				intent1.putExtra("fromWhere", 2);
				intent1.setClass(getApplicationContext(),
						RegisterInfoActivity.class);
				startActivity(intent1);
			}
		});
		// Each help entry passes the same fromHelp value as its registration entry: 2 here, 3 for
		// tv_help3.
		tv_help2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromHelp", 2);
				intent.setClass(getApplicationContext(), HelpInfoActivity.class);
				startActivity(intent);
			}
		});
		tv_help3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromHelp", 3);
				intent.setClass(getApplicationContext(), HelpInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Finishes this screen for whatever broadcast it is given.
	 */
	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			RegisterOtherVersionActivity.this.finish();
		}
	}
}
