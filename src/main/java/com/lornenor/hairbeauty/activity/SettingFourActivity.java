/*
 * Lets the user pick one of four day-range options and saves the choice to the server. The current
 * value comes in as an intent string, and the matching row is marked. A tap on a row stores its
 * digit in C_order and moves the mark. Save posts the digit under orderKey() with the group id,
 * and once the server reports success the label is returned under resultKey() with result code
 * orderResultCode(). Those three hooks let a subclass reuse the screen for another setting.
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

public class SettingFourActivity extends AllActivity {
	private ImageView iv_priceback;
	private TextView tv_choose;
	private TextView common_top;
	private RelativeLayout day0,day1,day2,day3;
	private ImageView selected0,selected1,selected2,selected3;
	private TextView tv0,tv1,tv2,tv3;
	private ImageView lastSelectedImageView;
	/**
	 * The label passed in, such as "前后3天". Its third character is the digit sent when no row is
	 * tapped.
	 */
	private String C_order1;
	/**
	 * The digit picked by the last row tap. It stays null until selectItem runs.
	 */
	private String C_order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingfour_activity);
		C_order1 = getIntent().getStringExtra(orderKey());
		// After a save of 0 the settings screen holds the label it shows, "当天"
		if ("当天".equals(C_order1)) {
			C_order1 = "前后0天";
		}
		init();
		Listener();
	}

	private void init() {
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		common_top = (TextView) findViewById(R.id.common_top);
		iv_priceback = (ImageView)findViewById(R.id.iv_priceback);
		

		tv_choose.setText("保存");
		tv_choose.setVisibility(View.VISIBLE);
		common_top.setText("店面参数设置");
		day0 = (RelativeLayout) findViewById(R.id.day0);
		day1 = (RelativeLayout) findViewById(R.id.day1);
		day2 = (RelativeLayout) findViewById(R.id.day2);
		day3 = (RelativeLayout) findViewById(R.id.day3);
		selected0 = (ImageView) findViewById(R.id.selected0);
		selected1 = (ImageView) findViewById(R.id.selected1);
		selected2 = (ImageView) findViewById(R.id.selected2);
		selected3 = (ImageView) findViewById(R.id.selected3);
		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		// Option 0 is matched against the normalized literal instead of tv0's text, because
		// onCreate has already turned "当天" into "前后0天".
		if (C_order1.equals("前后0天")) {
			settingSign(selected0);
		} else if(tv1.getText().toString().equals(C_order1)) {
			settingSign(selected1);
		}else if(tv2.getText().toString().equals(C_order1)) {
			settingSign(selected2);
		}else if(tv3.getText().toString().equals(C_order1)) {
			settingSign(selected3);
		}
	}
	// 设置项的参数名，SettingSixActivity改为C_adminOrder
	protected String orderKey() {
		return "C_order";
	}

	protected String resultKey() {
		return "c_order";
	}

	protected int orderResultCode() {
		return 4;
	}

	/**
	 * Marks a row at start-up and records it, so that selectItem can later clear it.
	 */
	private void settingSign(ImageView selected) {
		selected.setImageResource(R.drawable.remenber2);
		lastSelectedImageView = selected;
	}
	private void Listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SettingFourActivity.this.finish();
			}
		});
		tv_choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("user", SPHelper.getInstance(SettingFourActivity.this).getString("group_id", null));
				// With no tap, the digit comes from the incoming label. "前后2天".substring(2, 3)
				// gives "2", and "前后0天" gives "0".
				if(TextUtils.isEmpty(C_order)){
					C_order = C_order1.substring(2, 3);
				}
				params.put(orderKey(), C_order);

				StringBuilder sb = new StringBuilder();
				sb.append(AllUrlUtil.URLMap
						.get("URL_Param_set"));
				sb.append("?");
				sb.append("token=");
				sb.append(Constants.token);

				final String requestURL = sb.toString();
				handler1.showLoadingDialog();// 显示等待的dialog
				AsyncHttpClient client = new AsyncHttpClient(
						Constants.user_agent);

				// 20 is the request code that comes back as what in handler1, where the success
				// dialog checks it.
				client.post(requestURL, params,
						new AsyncHttpResponseHandler(handler1, 20) {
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
	}


	private void selectItem(TextView tv, ImageView iv) {
		// "当天" maps to "0". Other labels give their third character, so "前后1天" gives "1". Only
		// one-digit day counts fit.
		String c_order = tv.getText().toString();
		if(c_order.equals("当天")){
			C_order = "0";
		}else {
			C_order = c_order.substring(2, 3);
		}
		// Tapping the row already marked changes only C_order.
		if (iv != lastSelectedImageView) {
			iv.setImageResource(R.drawable.remenber2);
			// 初始值未匹配任何选项时尚无已选中项
			if (lastSelectedImageView != null) {
				lastSelectedImageView.setImageResource(R.drawable.remenber1);
			}
			lastSelectedImageView = iv;
		}
	}

	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(
			SettingFourActivity.this) {

		@Override
		public void doPreHandleResult(int what) {

		}

		@Override
		public boolean doSuccessCustomer(int what, int statusCode,
				JSONObject content) throws JSONException {
			if (what == 20) {
				new AlertDialog.Builder(SettingFourActivity.this)
						.setTitle("提示")
						.setMessage("保存成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										Intent data = new Intent();
										// Turns the digit back into a label, with "0" becoming
										// "当天". onCreate reverses this mapping the next time the
										// screen opens.
										if(C_order.equals("0")){
											data.putExtra(resultKey(), "当天");
										}else {
											data.putExtra(resultKey(), "前后"+C_order+"天");
										}
										SettingFourActivity.this.setResult(orderResultCode(), data);
										
										SettingFourActivity.this.finish();
									}
								}).create().show();
			}
			return true;
		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {

			return true;
		}

	};
}
