/*
 * Edits the summary text of an item received as a serialized PriceInfo extra, following the same
 * post-and-return flow as the price editor but with a length check. On confirm, the trimmed text
 * (or an empty string when blank) is measured after ToDBC. Over 30 characters turns the change2red
 * label red and nothing is sent. Otherwise summary and id are posted to the price-edit URL under
 * request code 20. Success returns result code 4 with the text under new_shuoming.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.lornenor.hairbeauty.util.ToolsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改项目说明的接口
 * 
 */
public class AlterProjectShuomingActivity extends AllActivity {
	private Button change_ok;
	private EditText edit_two;
	private PriceInfo huiyuankaInfo;
	private TextView common_top;
	private Context context;
	private Dialog dialog;
	private String fromWhere;
	private TextView change2red;
	private ImageView iv_priceback;
	// 创建工具类对象
	private ToolsHelper helper = new ToolsHelper();
	/**
	 * Holds the text prepared for submission; it is reset on every confirm click before the length
	 * check.
	 */
	String shuomingString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_summary_activity);
		context = this;
		huiyuankaInfo = (PriceInfo) getIntent().getSerializableExtra("PriceInfo");
		init();
		
		change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(edit_two.getText().toString().trim())) {
					// Unlike the price editor, a blank summary is accepted and sent as an empty
					// string.
					shuomingString = "";
				} else {
					shuomingString = edit_two.getText().toString().trim();
				}
				// 说明超过30个字符时标红提示，不提交
				if(ToDBC(shuomingString).length() > 30){
					change2red.setTextColor(Color.parseColor("#e74c3c"));
				}else{
					RequestParams params = new RequestParams();
					params.put("summary", shuomingString);
					params.put("id", huiyuankaInfo.getId() + "");
					// Uses the same endpoint and token query parameter as the price editor,
					// sending summary in place of price.
					String requestURL = AllUrlUtil.URLMap.get("URL_price_edit") + "?token=" + Constants.token;
					handler1.showLoadingDialog();
					AsyncHttpClient client = new AsyncHttpClient(Constants.user_agent);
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
		common_top.setText("修改说明");
		edit_two.setText(huiyuankaInfo.getSummary());
		// Looked up in init(), which runs before any click can happen, so the length check can
		// recolour it.
		change2red=(TextView) findViewById(R.id.change2red);
	}

	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {

		@Override
		public void doPreHandleResult(int what, int code) {

		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject object)
				throws JSONException {
			if (what == 20) {
				// On failure the screen stays open with the text intact, so the user can retry.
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
				intent.putExtra("new_shuoming", str);
				// Result code 4 and key new_shuoming differ from the price editor's result code 3
				// and key new_price, so the caller can tell the two results apart.
				setResult(4, intent);
				finish();
			}
			return true;
		}
	};
}
