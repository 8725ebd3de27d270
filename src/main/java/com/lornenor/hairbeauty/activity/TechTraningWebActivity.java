/*
 * Shows one web page for an item or help screen: it reads the Url and FromWhere extras, titles the
 * screen from the code, shows a call button only for codes 20 and 50, and loads the page in a
 * JavaScript-enabled WebView.
 */
package com.lornenor.hairbeauty.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.ToolsHelper;

public class TechTraningWebActivity extends BaseActivity {
	private WebView webView;
	private String url;
	
	private Dialog dialog;
	private ToolsHelper helper;
	private int fromWhere = 0;
	private ImageView iv_choose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both extras must be present; a missing bundle makes getExtras() return null so these
		// reads throw, and a missing FromWhere reads as 0.
		url = bundle.getString("Url");
		fromWhere = bundle.getInt("FromWhere");
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		// 0 gives training, 2 school, 20 contact and 50 help; 1 and any other code fall to the
		// industry-news title.
		if (fromWhere == 0) {
			PreInit("技术培训");
		}else if (fromWhere == 20) {
			PreInit("联系我们");
		}else if (fromWhere == 50) {
			PreInit("新手帮助");
		}else if (fromWhere == 2) {
			PreInit("美发学堂");
		}else {
			PreInit("行业动态");
		}
		// The call button is shown only for the contact and help screens; elsewhere it is
		// INVISIBLE and keeps its layout space.
		if (fromWhere == 50 || fromWhere == 20) {
			iv_choose.setVisibility(View.VISIBLE);
			iv_choose.setImageResource(R.drawable.contract_us_white);
		}else {
			iv_choose.setVisibility(View.INVISIBLE);
		}
		helper = new ToolsHelper();
		dialog = helper.showDialog_my(this);
		webView = (WebView) findViewById(R.id.wv_detail);
		webView.getSettings().setJavaScriptEnabled(true);
		// loadUrl is deferred to a later pass of the main looper, after onCreate returns; the
		// dialog is dismissed as soon as loading starts, not when the page finishes.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				webView.loadUrl(url);
				dialog.dismiss();
			}
		});
		iv_choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Asks for confirmation before dialing; Cancel has no listener and just closes the
				// dialog.
				new AlertDialog.Builder(TechTraningWebActivity.this).setTitle("提示").setMessage("呼叫客服电话")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once, without the dialer screen, and needs the
						// CALL_PHONE permission.
						Intent intent  = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-55501234"));
				        startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
			}
		});
	}
}
