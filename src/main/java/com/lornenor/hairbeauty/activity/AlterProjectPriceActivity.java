/*
 * Lets the user edit the price of one item, which arrives as a serialized PriceInfo extra. The
 * field starts with the current price. On confirm, a non-empty trimmed value is posted with the
 * item id to the price-edit URL under request code 20. On success the activity returns result code
 * 3 with the entered text under new_price and finishes. On failure it shows a tip and stays open.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.ShowDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改项目价格的接口
 * 
 */
public class AlterProjectPriceActivity extends Activity {
	private Button change_ok;
	private EditText edit_two;
	private PriceInfo huiyuankaInfo;
	private TextView common_top;
	private ImageView iv_priceback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeprice_activity);
		// The caller must supply a PriceInfo under this key, because init() and the submit handler
		// both read it.
		huiyuankaInfo = (PriceInfo) getIntent().getSerializableExtra(
				"PriceInfo");
		init();
		change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only input only shows a prompt, and no request is sent.
				if (TextUtils.isEmpty(edit_two.getText().toString().trim())) {
					ShowDialogUtil.showTishiDia(AlterProjectPriceActivity.this,
							"请输入修改信息");
				} else {
					RequestParams params = new RequestParams();
					params.put("price", edit_two.getText().toString().trim());
					params.put("id", huiyuankaInfo.getId() + "");
					// The session token travels as a query parameter, while price and id go in the
					// POST body.
					String requestURL = AllUrlUtil.URLMap.get("URL_price_edit")
							+ "?token=" + Constants.token;
					handler1.showLoadingDialog();
					AsyncHttpClient client = new AsyncHttpClient(
							Constants.user_agent);
					// Request code 20 ties this post to the what == 20 branches in handler1.
					client.post(requestURL, params,
							new AsyncHttpResponseHandler(handler1, 20) {
							});
				}

			}
		});
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		edit_two = (EditText) findViewById(R.id.edit_two);
		change_ok = (Button) findViewById(R.id.change_ok);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		common_top.setText("修改价格");
		edit_two.setText(huiyuankaInfo.getPrice() + "");
	}

	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {

		@Override
		public void doPreHandleResult(int what, int code) {

		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject object)
				throws JSONException {
			if (what == 20) {
				showMsgTip(true, "修改失败");
			}
			return true;

		}

		@Override
		public boolean doSuccessCustomer(int what, JSONObject object)
				throws JSONException {
			if (what == 20) {
				String str = edit_two.getText().toString().trim();
				Intent intent = new Intent();
				// Returns the text the user typed rather than a value read from the server
				// response.
				intent.putExtra("new_price", str);
				setResult(3, intent);
				finish();
			}
			return true;
		}

	};
}
