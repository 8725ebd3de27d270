/*
 * Shows one price item passed in the starting Intent under "PriceInfo": its thumbnail, title,
 * price with a 元 suffix, and summary. onCreate reads the extra, then init finds the views, then
 * updateUI fills them, so updateUI must come last. A missing extra fails by the log line.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

public class Detail_TangfaActivity extends Activity{
	private static final String Tag = "Detail_HuyuankaActivity";
	private TextView common_top;
	private ImageView iv_priceback;
	private ImageView detail_price_icon;
	private TextView detail_price_jiage;
	private TextView detail_price_name;
	private TextView detail_price_shuoming;
	private TextView detail_price_name1;
	
	private PriceInfo huiyuankaInfo;
	private DuanImageUtils loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_price_activity);
		// The extra must be a PriceInfo, or the cast throws.
		huiyuankaInfo = (PriceInfo) getIntent().getExtras().getSerializable("PriceInfo");
		Log.i(Tag, huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		init();
		updateUI();
	}
	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("查看烫发");
		detail_price_name1 =(TextView) findViewById(R.id.detail_price_name1);
		detail_price_name1.setText("项目名称");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Detail_TangfaActivity.this.finish();
			}
		});
		detail_price_icon = (ImageView) findViewById(R.id.detail_price_icon);
		detail_price_name = (TextView) findViewById(R.id.detail_price_name);
		detail_price_jiage = (TextView) findViewById(R.id.detail_price_jiage);
		detail_price_shuoming = (TextView) findViewById(R.id.detail_price_shuoming);
		loader = new DuanImageUtils();
	}
	private void updateUI() {
		// Thumbnail loading is left to DuanImageUtils.showImage.
		loader.showImage(huiyuankaInfo.getThumb(), detail_price_icon);
		detail_price_name.setText(huiyuankaInfo.getTitle());
		// A price of 38 shows as "38元".
		detail_price_jiage.setText(huiyuankaInfo.getPrice()+"元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
	}
}
