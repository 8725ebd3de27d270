/*
 * Stand-in for the UnionPay mobile payment plugin (UPOMP; billing, not served by any registry
 * here) that the app's Star_Upomp_Pay hands its order to. launch() opens this screen with the
 * order xml; it shows the order and answers unpaid: the result is RESULT_CANCELED with the extra
 * "paid" false. No payment is ever made. Only a test's own call of the static setPaid(true) makes
 * it answer paid (RESULT_OK, "paid" true); setPaid(false) puts it back.
 */
package com.unionpay.upomp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpompPayActivity extends Activity {
	public static final String EXTRA_ORDER_XML = "xml";
	public static final String EXTRA_PAID = "paid";
	public static final int REQUEST_CODE = 7002;

	private static volatile boolean paid;

	/** For tests only: whether orders are answered paid (default false: never paid). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Opens the plugin for the order; its answer comes to the caller's onActivityResult. */
	public static void launch(Activity caller, String orderXml) {
		Intent intent = new Intent(caller, UpompPayActivity.class);
		intent.putExtra(EXTRA_ORDER_XML, orderXml);
		caller.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean answer = paid;
		setResult(answer ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(EXTRA_PAID, answer));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView order = new TextView(this);
		order.setText(getIntent().getStringExtra(EXTRA_ORDER_XML));
		TextView state = new TextView(this);
		state.setText(answer ? "支付成功" : "未支付");
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(state);
		layout.addView(order);
		layout.addView(back);
		setContentView(layout);
	}
}
