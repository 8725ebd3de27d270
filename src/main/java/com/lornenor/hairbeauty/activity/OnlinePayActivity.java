/*
 * Loads the paid plans from the server and lets the user pick one and a way to pay for it.
 * onCreate builds the request parameters, shows a progress dialog and starts a GET request whose
 * reply reaches handler. handler closes the dialog, parses the reply into payItemInfos and fills
 * the list. Tapping a row opens a chooser that starts either the online payment screen with the
 * plan id or the bank transfer screen.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.PayAdapter;
import com.lornenor.hairbeauty.bean.PayItemInfo;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.JsonTools;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowToastUtil;
import com.lornenor.hairbeauty.util.ToolsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线支付：列出付费套餐，选中后进入支付页面
 */
public class OnlinePayActivity extends Activity {
	private ListView lv_pay;
	private List<PayItemInfo> payItemInfos;
	private Dialog dialog;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is assigned in onCreate before the request starts, so it already exists
			// when the reply arrives.
			dialog.dismiss();
			String jsonString = msg.getData().getString("jsonString");
			payItemInfos = JsonTools.getOnlinePayInfos(jsonString);
			// An empty result shows a network or device warning, but the adapter is still set,
			// leaving an empty list.
			if (payItemInfos.isEmpty()) {
				ShowToastUtil.showToast(OnlinePayActivity.this, "处理异常,请检查网络与设备");
			}
			lv_pay.setAdapter(new PayAdapter(OnlinePayActivity.this, payItemInfos));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_pay_activity);
		findViewById(R.id.iv_priceback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_pay = (ListView) findViewById(R.id.lv_pay);
		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes payItemInfos, the same list given to the adapter in handler.
				choosePayWay(payItemInfos.get(position));
			}
		});
		// 续费时带入的账号（未登录，不带上一次登录的token），否则用登录的账号
		Map<String, String> data = new HashMap<String, String>();
		String uid = getIntent().getStringExtra("uid");
		if (TextUtils.isEmpty(uid)) {
			uid = SPHelper.getInstance(this).getString("user", null);
			data.put("token", Constants.token);
		} else {
			// 过期账号未登录：CallMeActivity 从 "user" 读要付款的账号
			SPHelper.getInstance(this).setString("user", uid);
		}
		data.put("uid", uid);
		dialog = new ToolsHelper().showDialog_my(this);
		// The reply comes back to handler, which reads it from the "jsonString" entry of the
		// message data.
		StartThreadUtil.getStringByGetUTF8(handler, AllUrlUtil.URLMap.get("URL_Online_pay"), 0, data);
	}

	private void choosePayWay(final PayItemInfo payItemInfo) {
		new AlertDialog.Builder(this).setTitle(payItemInfo.getName())
				.setItems(new String[] { "在线支付", "银行转账" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								Intent intent = new Intent();
								// which is the index in the items array: 0 opens online payment
								// and passes the plan id as "product"; any other index opens bank
								// transfer with no extras.
								if (which == 0) {
									intent.setClass(OnlinePayActivity.this, CallMeActivity.class);
									intent.putExtra("product", payItemInfo.getId());
								} else {
									intent.setClass(OnlinePayActivity.this, BankCardActivity.class);
								}
								startActivity(intent);
							}
						}).show();
	}
}
