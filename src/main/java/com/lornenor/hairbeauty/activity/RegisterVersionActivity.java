/*
 * A first version-choice screen, reached from RegisterNextActivity after a correct registration
 * code. personal_guanli starts RegisterInfoActivity directly, zhuanye opens
 * RegisterOtherVersionActivity for further options, and the help link opens HelpInfoActivity. This
 * screen passes 1 in its extras, where RegisterOtherVersionActivity passes 2 and 3.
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

public class RegisterVersionActivity extends Activity {

	private TextView personal_guanli;
	private TextView zhuanye;
	private TextView tv_choose;
	private ImageView iv_priceback;
	private CloseReceiver closeReceiver;
	private TextView commmon_top;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerversion_activity);
		init();
		listener();
	}

	private void init() {
		commmon_top = (TextView) findViewById(R.id.common_top);
		commmon_top.setText("注册版本");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		zhuanye = (TextView) findViewById(R.id.zhuanye);
		personal_guanli = (TextView) findViewById(R.id.personal_guanli);
		tv_choose = (TextView) findViewById(R.id.help);
		// The help listener is set in init rather than in listener; both run in onCreate before
		// the screen is shown.
		tv_choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromHelp", 1);
				intent.setClass(getApplicationContext(), HelpInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void listener() {
		iv_priceback.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		// No extras are passed; the next screen sets its own values.
		zhuanye.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						RegisterOtherVersionActivity.class);
				startActivity(intent);
			}
		});

		personal_guanli.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromHelp", 1);
				// Both extras are 1 for this entry.
				intent.putExtra("fromWhere", 1);
				intent.setClass(getApplicationContext(),
						RegisterInfoActivity.class);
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
			RegisterVersionActivity.this.finish();
		}
	}
}
