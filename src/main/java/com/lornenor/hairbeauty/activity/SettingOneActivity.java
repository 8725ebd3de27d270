/*
 * Lets the user pick one reminder option from eleven rows and saves it to the server. onCreate
 * reads the current option as a label from the "C_remind" extra, init marks the row whose text
 * equals that label, and Listener wires the rows, the back arrow and the save button. A row click
 * (selectItem) turns its label into a number string in C_remind and moves the check marker, with
 * lastSelectedImageView as the marker's shared state. Save posts that number with the stored
 * "group_id". On success, handler1 turns the number back into a label and returns it to the caller
 * with result code 1.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingOneActivity extends AllActivity{

	private RelativeLayout day0;
	private RelativeLayout day1;
	private RelativeLayout day2;
	private RelativeLayout day3;
	private RelativeLayout day4;
	private RelativeLayout day5;
	private RelativeLayout day6;
	private RelativeLayout day7;
	private RelativeLayout day8;
	private RelativeLayout day9;
	private RelativeLayout day10;
	private TextView tv_choose;
	private TextView common_top;
	private ImageView iv_priceback;
	private ImageView selected0;
	private ImageView selected1;
	private ImageView selected2;
	private ImageView selected3;
	private ImageView selected4;
	private ImageView selected5;
	private ImageView selected6;
	private ImageView selected7;
	/**
	 * Row icon that currently shows the checked drawable. selectItem resets it to the unchecked
	 * drawable when another row is picked. It is set only by settingSign and selectItem.
	 */
	private ImageView lastSelectedImageView;
	private ImageView selected8;
	private ImageView selected9;
	private ImageView selected10;
	private TextView tv0;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	private TextView tv9;
	private TextView tv10;
	/**
	 * Label passed in by the caller, such as "当天" or "前3天". It is used to mark the starting row
	 * and as the fallback when no row is clicked before saving.
	 */
	private String C_remind1;
	/**
	 * Number string sent to the server, such as "0" for "当天" or "3" for "前3天". It stays null until
	 * a row is clicked or save derives it from C_remind1.
	 */
	private String C_remind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingone_activity);
		// Must run before init, because init compares each row's text against this value.
		C_remind1 = super.getIntent().getStringExtra("C_remind");
		init();
		Listener();
	}

	private void init() {
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		common_top = (TextView) findViewById(R.id.common_top);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		tv_choose.setText("保存");
		tv_choose.setVisibility(View.VISIBLE);
		common_top.setText("店面参数设置");
		day0 = (RelativeLayout) findViewById(R.id.day0);
		day1 = (RelativeLayout) findViewById(R.id.day1);
		day2 = (RelativeLayout) findViewById(R.id.day2);
		day3 = (RelativeLayout) findViewById(R.id.day3);
		day4 = (RelativeLayout) findViewById(R.id.day4);
		day5 = (RelativeLayout) findViewById(R.id.day5);
		day6 = (RelativeLayout) findViewById(R.id.day6);
		day7 = (RelativeLayout) findViewById(R.id.day7);
		day8 = (RelativeLayout) findViewById(R.id.day8);
		day9 = (RelativeLayout) findViewById(R.id.day9);
		day10 = (RelativeLayout) findViewById(R.id.day10);
		selected0 = (ImageView) findViewById(R.id.selected0);
		selected1 = (ImageView) findViewById(R.id.selected1);
		selected2 = (ImageView) findViewById(R.id.selected2);
		selected3 = (ImageView) findViewById(R.id.selected3);
		selected4 = (ImageView) findViewById(R.id.selected4);
		selected5 = (ImageView) findViewById(R.id.selected5);
		selected6 = (ImageView) findViewById(R.id.selected6);
		selected7 = (ImageView) findViewById(R.id.selected7);
		selected8 = (ImageView) findViewById(R.id.selected8);
		selected9 = (ImageView) findViewById(R.id.selected9);
		selected10 = (ImageView) findViewById(R.id.selected10);
		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv9 = (TextView) findViewById(R.id.tv9);
		tv10 = (TextView) findViewById(R.id.tv10);
		// Rows are checked in order from tv0 to tv10, and only the first row whose text equals the
		// incoming label is marked. If no row matches, no row is marked and lastSelectedImageView
		// stays null.
		if (tv0.getText().toString().equals(C_remind1)) {
			settingSign(selected0);
		} else if (tv1.getText().toString().equals(C_remind1)) {
			settingSign(selected1);
		} else if (tv2.getText().toString().equals(C_remind1)) {
			settingSign(selected2);
		} else if (tv3.getText().toString().equals(C_remind1)) {
			settingSign(selected3);
		} else if (tv4.getText().toString().equals(C_remind1)) {
			settingSign(selected4);
		} else if (tv5.getText().toString().equals(C_remind1)) {
			settingSign(selected5);
		} else if (tv6.getText().toString().equals(C_remind1)) {
			settingSign(selected6);
		} else if (tv7.getText().toString().equals(C_remind1)) {
			settingSign(selected7);
		} else if (tv8.getText().toString().equals(C_remind1)) {
			settingSign(selected8);
		} else if (tv9.getText().toString().equals(C_remind1)) {
			settingSign(selected9);
		} else if (tv10.getText().toString().equals(C_remind1)) {
			settingSign(selected10);
		}
	}

	/**
	 * Shows the checked drawable on the given icon and records it as the current marker, so a
	 * later selectItem knows which icon to uncheck.
	 */
	private void settingSign(ImageView selected) {
		selected.setImageResource(R.drawable.remenber2);
		lastSelectedImageView = selected;
	}

	private void Listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingOneActivity.this.finish();
			}
		});
		tv_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RequestParams params = new RequestParams();
				params.put("user", SPHelper.getInstance(SettingOneActivity.this).getString("group_id", null));
				// C_remind is empty only when no row has been clicked since the screen opened. In
				// that case the incoming label is converted with the same rule selectItem uses.
				if (TextUtils.isEmpty(C_remind)) {
					if (C_remind1.equals("当天")) {
						C_remind = "0";
					} else {
						// Takes the digits between 前 and 天. For example, "前3天" gives "3".
						C_remind = C_remind1.substring(1, C_remind1.length() - 1);
					}
				}
				// The server receives only the number, never the label. For example, picking "前5天"
				// sends C_remind "5".
				params.put("C_remind", C_remind);
				// The endpoint comes from the shared URL map and carries the session token as a
				// query parameter.
				String requestURL = AllUrlUtil.URLMap.get("URL_Param_set") + "?token=" + Constants.token;
				AsyncHttpClient ahc = new AsyncHttpClient(Constants.user_agent);
				handler1.showLoadingDialog();
				// The 20 given here is the request code that doSuccessCustomer checks before it
				// shows the success dialog.
				ahc.post(requestURL, params, new AsyncHttpResponseHandler(handler1, 20) {
				});
			}
		});
		day0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv0, selected0);
			}
		});
		day1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv1, selected1);
			}
		});
		day2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv2, selected2);
			}
		});
		day3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv3, selected3);
			}
		});
		day4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv4, selected4);
			}
		});
		day5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv5, selected5);
			}
		});
		day6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv6, selected6);
			}
		});
		day7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv7, selected7);
			}
		});
		day8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv8, selected8);
			}
		});
		day9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv9, selected9);
			}
		});
		day10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectItem(tv10, selected10);
			}
		});
	}

	/**
	 * Converts the clicked row's label into the number string and moves the check marker to that
	 * row's icon. It is called from each of the eleven row listeners.
	 */
	private void selectItem(TextView tv, ImageView iv) {
		String c_remind = tv.getText().toString();
		if (c_remind.equals("当天")) {
			C_remind = "0";
		} else {
			// Strips the first and last character. For example, "前7天" has length 4, so
			// substring(1, 3) gives "7".
			C_remind = c_remind.substring(1, c_remind.length() - 1);
		}
		// Clicking the row that is already marked still resets C_remind, but it leaves the
		// drawables alone so the marker is not cleared.
		if (iv != lastSelectedImageView) {
			iv.setImageResource(R.drawable.remenber2);
			lastSelectedImageView.setImageResource(R.drawable.remenber1);
			lastSelectedImageView = iv;
		}
	}

	/**
	 * Receives the save response. Only request code 20 leads to the confirmation dialog, and the
	 * dialog's button ends the screen.
	 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {

		@Override
		public boolean doSuccessCustomer(int what, int statusCode, JSONObject content) throws JSONException {
			if (what == 20) {
				new AlertDialog.Builder(SettingOneActivity.this).setTitle("提示").setMessage("保存成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						// Rebuilds the label from the saved number in the same format the caller
						// passed in. For example, "0" becomes "当天" and "3" becomes "前3天".
						if (C_remind.equals("0")) {
							data.putExtra("C_remind", "当天");
						} else {
							data.putExtra("C_remind", "前" + C_remind + "天");
						}
						// Result code 1 with the rebuilt "C_remind" label is what the caller
						// receives when the screen closes after a successful save.
						SettingOneActivity.this.setResult(1, data);
						SettingOneActivity.this.finish();
					}
				}).create().show();
			}
			return true;
		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject content) throws JSONException {
			return true;
		}

		@Override
		public void doPreHandleResult(int what) {
		}
	};
}
