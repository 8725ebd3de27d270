/*
 * Shows the store cancellation screen. For stores whose Constants.Is_pay is "0", it lets the user
 * confirm cancellation, which sends a GET request carrying the saved group_id and the session
 * token. onCreate binds the views in init, which also picks the notice text and whether the cancel
 * button is visible, and then Listener attaches the click handlers. The reply comes back through
 * handler1. Its success callback shows a dialog that opens LoginActivity, calls ActivityManager's
 * exit and finishes, while its error callback shows a tip that tells paid stores apart from other
 * failures. A top-bar image doubles as a button that dials a support number after confirmation.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击注销按钮，请求服务器，成功后跳转到登录界面并退出其他界面
 */
public class CancleStoreActivity extends Activity {

	private TextView common_top;
	private Button cancle_store;
	private ImageView iv_priceback, iv_call;
	private TextView tv_two1,tv_two2,tv_two3,tv_two4,tv_two5,tv_two6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canclestore_activity);
		// init must run before Listener, because Listener dereferences the view fields that init
		// fills.
		init();
		Listener();
	}

	/**
	 * listener
	 */
	private void Listener() {
		// The request is sent only from the positive button. The negative button passes a null
		// listener, so it just closes the dialog.
		cancle_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(CancleStoreActivity.this)
						.setTitle("提示").setMessage("确定注销店面吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										Map<String, String> data = new HashMap<String, String>();
										// group_id is read with a null default, so a missing
										// preference puts null into the request map rather than
										// stopping the request.
										String group_id = SPHelper.getInstance(CancleStoreActivity.this).getString("group_id", null);
										data.put("group_id", group_id);
										data.put("token", Constants.token);
										handler1.showLoadingDialog();
										// The 1 passed here is the request code that handler1's
										// callbacks compare against what, so changing it means
										// changing those checks too.
										StartThreadUtil.getStringByGetUTF8(handler1,AllUrlUtil.URLMap.get("URL_Store_cancle"),1, data);
									}
								}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});

		// click priceback
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// call 
		iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(CancleStoreActivity.this)
				.setTitle("提示").setMessage("呼叫客服电话")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which on Android requires the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:01000000000"));
								startActivity(intent);
							}
						}).setNegativeButton("取消", null).create();
				dialog.show();
			}
		});
	}

	/**
	 * ini view
	 */
	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		cancle_store = (Button) findViewById(R.id.cancle_store);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		// show contact us
		iv_call = (ImageView) findViewById(R.id.iv_choose);
		// The shared top-bar image is reused here as a contact button.
		iv_call.setVisibility(View.VISIBLE);
		iv_call.setImageResource(R.drawable.contract_us_white);
		common_top.setText("店面注销");
		
		// notice text
		tv_two1 = (TextView)findViewById(R.id.tv_two1);//第一句
		tv_two2 = (TextView)findViewById(R.id.tv_two2);//第二句
		tv_two3 = (TextView)findViewById(R.id.tv_two3);//第三句
		tv_two4 = (TextView)findViewById(R.id.tv_two4);//第四句
		tv_two5 = (TextView)findViewById(R.id.tv_two5);//第五句
		tv_two6 = (TextView)findViewById(R.id.tv_two6);//第六句
		// Constants.Is_pay must be non-null here. "0" marks a trial store: only the first line is
		// shown, lines two to five are hidden with INVISIBLE so they keep their layout space, and
		// the cancel button stays usable. Any other value shows the support contact text and hides
		// the cancel button, so those stores cannot start cancellation from this screen.
		if (Constants.Is_pay.equals("0")) {// 试用用户
			tv_two1.setText("您当前使用的是试用管理版，注销之后，您之前所有的工作成果都将从云端移除。");
			tv_two2.setVisibility(View.INVISIBLE);
			tv_two3.setVisibility(View.INVISIBLE);
			tv_two4.setVisibility(View.INVISIBLE);
			tv_two5.setVisibility(View.INVISIBLE);
		}else {
			tv_two1.setText("亲，您真的要删除大家共同劳动的成果吗？");
			tv_two2.setText("为了保障您的顾客数据安全，发美丽暂不开放付费用户的店面注销功能，如果您真的需要这么做，请与我们的客服人员联系。");
			tv_two3.setText("客服热线：");
			tv_two6.setText("010-00000000");
			tv_two6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is read from tv_two6 at click time, so it always matches the text
					// set just above.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_two6.getText().toString()));
					startActivity(intent);
				}
			});
			tv_two4.setText("客服微信：kefu_demo");
			tv_two5.setText("客服QQ号：10000");
			cancle_store.setVisibility(View.INVISIBLE);
		}
	}
	

	/**
	 * Created as a field initializer, so it exists before onCreate runs and before any click can
	 * send a request through it.
	 */
	AsyncHttpJSONHandler handler1 = new AsyncHttpJSONHandler(CancleStoreActivity.this) {
		@Override
		public void doPreHandleResult(int what) {

		}

		@Override
		public boolean doSuccessCustomer(int what, int statusCode,JSONObject content) throws JSONException {
			// Only request code 1, the cancellation, is handled. The dialog offers only a confirm
			// button that leads on to login.
			if (what == 1) {
				Dialog dialog = new AlertDialog.Builder(CancleStoreActivity.this)
				.setTitle("提示").setMessage("店面注销成功，请重新登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								Intent intent = new Intent();
								// LoginActivity is started before ActivityManager's exit() and
								// this activity's finish() are called.
								intent.setClass(CancleStoreActivity.this,LoginActivity.class);
								startActivity(intent);
								ActivityManager.getInstance().exit();
								finish();
							}
						}).create();
				dialog.show();
			}
			return true;

		}

		@Override
		public boolean doErrorCustomer(int what, JSONObject content)
				throws JSONException {
			if (what == 1) {
				// A reply carrying both an "error" and a "role" key is treated as the paid-store
				// refusal. Any other error for this request gets the generic failure tip.
				if (content.has("error")&&content.has("role")){
					showMsgTip(false,"已经交费的店面不能注销");
				}else {
					 showMsgTip(false, "注销店面失败!");
				}
			}
			return true;
		}
	};
}
