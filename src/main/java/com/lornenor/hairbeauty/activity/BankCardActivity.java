/*
 * Shows a bank-transfer screen whose back image closes it and whose phone text starts a call to
 * the number it displays.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

public class BankCardActivity extends Activity {
	private TextView tv_telephone;
	private ImageView iv_priceback;
	private TextView common_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_activity);
		init();
		// Listener() must run after init(), because it attaches handlers to the views that init()
		// looks up.
		Listener();
	}

	private void Listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tv_telephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials directly instead of opening the dialer, so it needs the
				// CALL_PHONE permission. The number is whatever text the view shows at click time.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tv_telephone.getText().toString()));
				startActivity(intent);

				
			}
		});
		
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("银行转账");
		 iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		 tv_telephone = (TextView) findViewById(R.id.tv_telephone);
	}
}
