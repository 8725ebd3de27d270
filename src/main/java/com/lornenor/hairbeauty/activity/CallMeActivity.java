/*
 * Opens a purchase web page in a WebView. Its URL is built from the product extra (default 1) and
 * the stored user account. A progress dialog shows during setup and is closed right after the page
 * load is queued.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ToolsHelper;

/**
 * 购买产品页面
 * 
 * 
 */
public class CallMeActivity extends Activity {
	private WebView webView;
	private String account = null;
	private int product;
	private String url;
	private TextView tv_title;
	private ImageView iv_back;

	// 弹出进度对话框
	private Dialog dialog;
	// 声明工具类对象
	private ToolsHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		product = getIntent().getIntExtra("product", 1);
		account = SPHelper.getInstance(CallMeActivity.this).getString("user", null);
		url = "https://pay.example/WS_WAP_PAYWAP-PHP-UTF-8/index.php?account=" + account + "&product=" + product;
		PreInit("购买产品");
		helper = new ToolsHelper();
		dialog = helper.showDialog_my(CallMeActivity.this);
		

		webView = (WebView) findViewById(R.id.wv_detail);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Loading is posted to the main looper, so it runs after onCreate returns. The dialog is
		// dismissed as soon as loadUrl is called, not when the page finishes loading.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
				dialog.dismiss();
			}
		});
	}

	/**
	 * A local copy of the header setup, because this class extends Activity rather than
	 * BaseActivity; the back button only finishes the screen.
	 */
	public void PreInit(final String title) {
		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		tv_title = (TextView) findViewById(R.id.common_top);
		tv_title.setText(title);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
