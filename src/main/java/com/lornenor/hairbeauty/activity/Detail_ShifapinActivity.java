/*
 * Displays one PriceInfo as a read-only detail screen. onCreate takes the PriceInfo from the
 * intent extras under "PriceInfo". init binds the header, back button and detail views and creates
 * the image loader. updateUI then fills those views from the PriceInfo. The order matters because
 * updateUI reads the views and the loader that init assigns.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PriceInfo;
import com.lornenor.hairbeauty.util.DuanImageUtils;

public class Detail_ShifapinActivity extends Activity{
	
	private ImageView detail_price_icon;
	private TextView detail_price_name;
	private TextView detail_price_jiage;
	private TextView detail_price_shuoming;
	private DuanImageUtils loader;
	private TextView common_top;
	private PriceInfo huiyuankaInfo;

	private static final String Tag = "Detail_HuyuankaActivity";
	
	private TextView detail_price_name1;
	
	private ImageView iv_priceback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_price_activity);
		huiyuankaInfo = (PriceInfo) getIntent().getExtras().getSerializable("PriceInfo");
		// This is the first dereference of huiyuankaInfo, so a missing "PriceInfo" extra fails
		// here with a NullPointerException.
		Log.i(Tag, huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		
		init();
		updateUI();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);	
		common_top.setText("查看饰发品");
		detail_price_name1 = (TextView) findViewById(R.id.detail_price_name1);
		detail_price_name1.setText("项目名称");
		iv_priceback = (ImageView)findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detail_price_icon = (ImageView) findViewById(R.id.detail_price_icon);
		detail_price_name = (TextView) findViewById(R.id.detail_price_name);
		detail_price_jiage = (TextView) findViewById(R.id.detail_price_jiage);
		detail_price_shuoming = (TextView) findViewById(R.id.detail_price_shuoming);
		loader = new DuanImageUtils();
	}

	private void updateUI() {
		// The thumbnail is loaded into the icon view by the DuanImageUtils instance created in
		// init.
		loader.showImage(huiyuankaInfo.getThumb(),detail_price_icon);
		detail_price_name.setText(huiyuankaInfo.getTitle());
		// The unit is appended as text, so a price of 50 is shown as "50元".
		detail_price_jiage.setText(huiyuankaInfo.getPrice()+ "元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
	}
}
