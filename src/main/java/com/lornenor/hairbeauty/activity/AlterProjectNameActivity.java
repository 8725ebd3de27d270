/*
 * Lets the user rename an existing price item. The PriceInfo extra fills the edit box, and on
 * confirm the trimmed new title and the item id are posted to the price-edit endpoint with the
 * token in the query. handler1 handles the answer to request 20, and on success it returns result
 * code 2 with the new name under new_name, then closes.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class AlterProjectNameActivity extends Activity {
	private TextView common_top;// 顶部标题
	private ImageView iv_priceback;// 回退按钮
	private TextView tv_two;// 说明文字
	private EditText edit_two;// 编辑框
	private Button change_ok; // 完成
	private PriceInfo huiyuankaInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changetwo_activity);
		// This extra must be present, since init reads its title and the confirm listener reads
		// its id.
		huiyuankaInfo = (PriceInfo) this.getIntent().getSerializableExtra("PriceInfo");
		init();
		change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input shows a tip dialog and sends nothing.
				if (TextUtils.isEmpty(edit_two.getText().toString().trim())) {
					ShowDialogUtil.showTishiDia(AlterProjectNameActivity.this,
							"请输入修改信息");
				} else {

					RequestParams params = new RequestParams();
					params.put("title", edit_two.getText().toString().trim());
					// getId is joined to an empty string, so the id is sent as text.
					params.put("id", huiyuankaInfo.getId()+"");
					String requestURL = AllUrlUtil.URLMap.get("URL_price_edit")
							+ "?token=" + Constants.token;
					handler1.showLoadingDialog();
					AsyncHttpClient client = new AsyncHttpClient(
							Constants.user_agent);
					client.post(requestURL, params,
							new AsyncHttpResponseHandler(handler1, 20) {
							});
				}
			}
		});
		iv_priceback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlterProjectNameActivity.this.finish();
			}
		});
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		tv_two = (TextView) findViewById(R.id.tv_two);
		edit_two = (EditText) findViewById(R.id.edit_two);
		change_ok = (Button) findViewById(R.id.change_ok);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		common_top.setText("修改项目名称");
		edit_two.setText(huiyuankaInfo.getTitle());
		tv_two.setText("项目名称");
	}

	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(this) {
		public void doPreHandleResult(int address, int what) {
		};

		@Override
		public boolean doErrorCustomer(int what, JSONObject errObject)
				throws JSONException {
			// Shows only a failure tip, and the screen stays open for another try.
			if (what == 20) {
				showMsgTip(true, "修改失败");
			}
			return true;
		}

		@Override
		public boolean doSuccessCustomer(int what, JSONObject result)
				throws JSONException {
			if (what == 20) {
				// The name returned is read from the box again when the answer arrives, trimmed
				// the same way as the value sent.
				String newName = edit_two.getText().toString().trim();
				Intent data = new Intent();
				data.putExtra("new_name", newName);
				// The caller receives result code 2 rather than RESULT_OK.
				AlterProjectNameActivity.this.setResult(2, data);
				AlterProjectNameActivity.this.finish();
			}
			return true;
		}
	};
}
