/*
 * Lets the user pick one of three customer-count rows and saves the choice to the server. It
 * follows the same flow as the other setting screen. The incoming "C_cusCount" label, such as
 * "2个", marks the matching row; a row click stores only the leading digit and moves the check
 * marker; save strips "个" and posts the number with the stored "group_id". On success, the
 * dialog's button returns the count with "个" appended under result code 2.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class SettingTwoActivity extends AllActivity{

	private RelativeLayout num1;
	private RelativeLayout num2;
	private RelativeLayout num3;
	private TextView tv_choose;
	private TextView common_top;
	private ImageView iv_priceback;
	private ImageView selected1;
	private ImageView selected2;
	private ImageView selected3;
	/**
	 * Icon that currently shows the checked drawable. It is set by settingSign when the incoming
	 * label matches a row and replaced in selectItem.
	 */
	private ImageView lastSelectedImageView;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	/**
	 * Holds the incoming label, such as "2个", until a row is clicked or save strips the suffix.
	 * After either step it holds only the digits.
	 */
	private String C_cusCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingtwo_activity);
		C_cusCount=super.getIntent().getStringExtra("C_cusCount");
		// Logs the incoming count under the tag "C_remind".
		Log.i("C_remind", C_cusCount);
		init();
		Listener();
	}

	private void init() {
		tv_choose=(TextView) findViewById(R.id.tv_choose);
		common_top=(TextView) findViewById(R.id.common_top);
		iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
		tv_choose.setText("保存");
		tv_choose.setVisibility(View.VISIBLE);
		common_top.setText("店面参数设置");
		num1=(RelativeLayout) findViewById(R.id.num1);
		num2=(RelativeLayout) findViewById(R.id.num2);
		num3=(RelativeLayout) findViewById(R.id.num3);
		selected1=(ImageView) findViewById(R.id.selected1);
		selected2=(ImageView) findViewById(R.id.selected2);
		selected3=(ImageView) findViewById(R.id.selected3);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		// Only the first row whose text equals the incoming label gets the checked drawable. If
		// none matches, no row is marked.
		if (tv1.getText().toString().equals(C_cusCount)) {
			settingSign(selected1);
		}else if (tv2.getText().toString().equals(C_cusCount)) {
			settingSign(selected2);
		}else if (tv3.getText().toString().equals(C_cusCount)) {
			settingSign(selected3);
		}
	}
	/**
	 * Marks the given icon as checked and remembers it, so the next selectItem can restore it to
	 * the unchecked drawable.
	 */
	private void settingSign(ImageView selected) {
		selected.setImageResource(R.drawable.remenber2);
		lastSelectedImageView=selected;
	}
	private void Listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingTwoActivity.this.finish();
			}
		});
		tv_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final RequestParams params = new RequestParams();
				params.put("user", SPHelper.getInstance(SettingTwoActivity.this).getString("group_id", null));
				// If no row was clicked, C_cusCount still holds the incoming label, such as "2个".
				C_cusCount = C_cusCount.replace("个", "");
				// A clicked row already left digits only, so the replace has no effect there.
				// Either way the server gets the bare number, for example "2".
				params.put("C_cusCount", C_cusCount);
				String requestURL = AllUrlUtil.URLMap.get("URL_Param_set") + "?token=" + Constants.token;
				AsyncHttpClient ahc = new AsyncHttpClient(Constants.user_agent);
				handler1.showLoadingDialog();
				// Request code 20 pairs this post with the check in doSuccessCustomer.
				ahc.post(requestURL, params, new AsyncHttpResponseHandler(handler1, 20) {
				});
			}
		});
		num1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectItem(tv1,selected1);
			}
		});
		num2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectItem(tv2,selected2);
			}
		});
		num3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectItem(tv3,selected3);
			}
		});
	}
	
	private void selectItem(TextView tv,ImageView iv) {
		// Keeps only the first character of the row text, for example "3个" gives "3". This depends
		// on each row's count being one character long.
		C_cusCount=tv.getText().toString().substring(0, 1);
		// Re-clicking the marked row updates C_cusCount but skips the drawable swap.
		if (iv!=lastSelectedImageView) {
			iv.setImageResource(R.drawable.remenber2);
			lastSelectedImageView.setImageResource(R.drawable.remenber1);
			lastSelectedImageView=iv;
		}
	}
	/**
	 * Handles the save response. Only code 20 shows the success dialog, whose button returns the
	 * count to the caller and closes the screen.
	 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {

		@Override
		public boolean doSuccessCustomer(int what, int statusCode, JSONObject content) throws JSONException {
			if (what == 20) {
				new AlertDialog.Builder(SettingTwoActivity.this).setTitle("提示").setMessage("保存成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						// This appends "个" to form the label the caller displays. For example, "2"
						// becomes "2个".
						data.putExtra("C_cusCount", C_cusCount+"个");					
						// Result code 2 with the "C_cusCount" extra is what the caller receives
						// after a successful save.
						SettingTwoActivity.this.setResult(2, data);
						SettingTwoActivity.this.finish();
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
