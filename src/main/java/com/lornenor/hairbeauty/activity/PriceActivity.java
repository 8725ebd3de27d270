/*
 * Shows a price-list menu of eight category rows, each of which opens a detail screen. init binds
 * the views, sets the title, hides the choose icon and brings the form image to the front.
 * listener wires the back icon to finish. The membership row opens Price_huiyuankaActivity with an
 * empty "FromWhere" extra. The other seven rows all open Price_xijianchuiActivity with a "sign"
 * string from "2" to "8", so one detail screen serves seven categories.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

public class PriceActivity extends BaseActivity {
	protected static final String TAG1 = "PriceActivity";
	private ImageView iv_priceback;// 价目表页，返回图标
	private TextView common_top;// 价目表页，顶部标题栏
	private RelativeLayout huiyuanka;// 价目表页，会员卡
	private RelativeLayout xijianchui;// 价目表页，洗剪吹
	private RelativeLayout tangfa;// 价目表页，烫发
	private RelativeLayout ranfa;// 价目表页，染发
	private RelativeLayout toufahuli;// 价目表页，头发护理
	private RelativeLayout toupihuli;// 价目表页，头皮护理
	private RelativeLayout xihu;// 价目表页，洗护
	private RelativeLayout fashipin;// 价目表页，发饰品
	private ImageView iv_logoimage;
	private ImageView iv_form;
	private ImageView iv_choose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_activity);

		init();
		listener();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("价目表");
		huiyuanka = (RelativeLayout) findViewById(R.id.huiyuanka);
		xijianchui = (RelativeLayout) findViewById(R.id.xijianchui);
		tangfa = (RelativeLayout) findViewById(R.id.tangfa);
		ranfa = (RelativeLayout) findViewById(R.id.ranfa);
		toufahuli = (RelativeLayout) findViewById(R.id.toufahuli);
		toupihuli = (RelativeLayout) findViewById(R.id.toupihuli);
		xihu = (RelativeLayout) findViewById(R.id.xihu);
		fashipin = (RelativeLayout) findViewById(R.id.fashipin);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_choose = (ImageView) findViewById(R.id.iv_choose);
		// The form and logo images use the generic ids imageView1 and imageView2 from
		// price_activity.
		iv_form = (ImageView) findViewById(R.id.imageView1);
		iv_logoimage = (ImageView) findViewById(R.id.imageView2);
		// INVISIBLE still keeps the icon's space in the layout, unlike GONE.
		iv_choose.setVisibility(View.INVISIBLE);
		// Moves the form image to the end of its parent's child order, so it draws above its
		// siblings.
		iv_form.bringToFront();
		setLogo();

	}

	private void listener() {
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		huiyuanka.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty extra is still present, so the receiver can tell this launch apart from
				// one where the extra is missing.
				intent.putExtra("FromWhere", "");
				intent.setClass(PriceActivity.this,
						Price_huiyuankaActivity.class);
				// SINGLE_TOP reuses an instance already at the top of the task through onNewIntent
				// instead of stacking a duplicate.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		xijianchui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passed as a String, not an int, so the receiver must read it with
				// getStringExtra; each row differs only in this value.
				intent.putExtra("sign", "2");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		tangfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sign", "3");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		ranfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sign", "4");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		toufahuli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sign", "5");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		toupihuli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sign", "6");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		xihu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sign", "7");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		fashipin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sign", "8");
				intent.setClass(PriceActivity.this,
						Price_xijianchuiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

	}

}
