/*
 * Collects a contact account and a problem description, checks that both are filled in, and posts
 * them with the session token to the question URL. The request is tagged with what 20, and
 * handler1 acts only on that tag. A failure shows a tip, while a success shows a dialog whose OK
 * button closes the screen. The back image closes the screen at once.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.ShowDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 问题反馈
 */
public class QuestionBackActivity extends Activity {
	private ImageView iv_priceback;
	private Button change_ok;
	private TextView common_top;
	private EditText input_qq, input_info;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionback_activity);
		init();
		change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed before the check and before the post, so input of only
				// spaces counts as empty. The contact is checked first, so only one tip shows at a
				// time.
				if (TextUtils.isEmpty(input_qq.getText().toString().trim())) {
					ShowDialogUtil.showTishiDia(QuestionBackActivity.this,
							"请填写您的账号");
				} else if (TextUtils.isEmpty(input_info.getText().toString()
						.trim())) {
					ShowDialogUtil.showTishiDia(QuestionBackActivity.this,
							"请填写您遇到的问题");
				} else {
					RequestParams params = new RequestParams();
					params.put("contact", input_qq.getText().toString().trim());
					params.put("question", input_info.getText().toString()
							.trim());
					// The token travels in the query string, while the contact and question go in
					// the POST parameters.
					String requestURL = AllUrlUtil.URLMap
							.get("URL_Add_question")
							+ "?token="
							+ Constants.token;
					handler1.showLoadingDialog();
					AsyncHttpClient client = new AsyncHttpClient(
							Constants.user_agent);
					// The 20 passed here is the what value that handler1's callbacks compare
					// against.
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
		input_qq = (EditText) findViewById(R.id.input_qq);
		input_info = (EditText) findViewById(R.id.input_info);
		change_ok = (Button) findViewById(R.id.change_ok);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		common_top.setText("问题反馈");
	}

	/** 问题反馈提交 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(
			QuestionBackActivity.this) {
		public void doPreHandleResult(int what, int errorCode) {

		};

		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {
			if (what == 20) {
				showMsgTip(true, "提交失败");
			}
			return true;
		};

		public boolean doSuccessCustomer(int what, JSONObject content)
				throws JSONException {
			if (what == 20) {
				// The screen closes only when the user confirms this dialog, not as soon as the
				// post succeeds.
				new AlertDialog.Builder(QuestionBackActivity.this)
						.setTitle("提示").setMessage("提交成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								QuestionBackActivity.this.finish();
							}
						}).create().show();
			}
			return true;
		};
	};
}
