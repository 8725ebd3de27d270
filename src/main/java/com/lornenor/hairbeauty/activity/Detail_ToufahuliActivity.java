/*
 * Shows the detail screen for one hair-care price item passed in through the launching Intent.
 * onCreate reads the PriceInfo extra, init binds the views of the shared detail_price_activity
 * layout and sets the fixed header text "查看头发护理", and updateUI then fills the icon, name, price
 * and summary from that item.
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

/** 头发护理详情 */
public class Detail_ToufahuliActivity extends Activity {
	private PriceInfo huiyuankaInfo;
	private final static String Tag = "Detail_HuyuankaActivity";
	private DuanImageUtils loader;
	private TextView common_top;
	private TextView detail_price_name1;
	private ImageView iv_priceback;
	private ImageView detail_price_icon;
	private TextView detail_price_name;
	private TextView detail_price_jiage;
	private TextView detail_price_shuoming;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_price_activity);
		Bundle bundle = this.getIntent().getExtras();
		// Precondition: the Intent carries a serializable PriceInfo under the key "PriceInfo".
		// With no extras or no such entry, the log line below throws on a null reference.
		huiyuankaInfo = (PriceInfo) bundle.getSerializable("PriceInfo");
		Log.i(Tag,huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		// init must come first because updateUI reads the views and the loader it assigns.
		init();
		updateUI();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("查看头发护理");
		detail_price_name1 = (TextView) findViewById(R.id.detail_price_name1);
		detail_price_name1.setText("项目名称");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // finish closes only this screen and returns to the activity beneath it.
			    finish();
			}
		});
		detail_price_icon = (ImageView) findViewById(R.id.detail_price_icon);
		detail_price_name = (TextView) findViewById(R.id.detail_price_name);
		detail_price_jiage = (TextView) findViewById(R.id.detail_price_jiage);
		detail_price_shuoming = (TextView) findViewById(R.id.detail_price_shuoming);
		loader = new DuanImageUtils();
	}
	/**
	 * 更新数据
	 */
	private void updateUI() {
		loader.showImage(huiyuankaInfo.getThumb(), detail_price_icon);
		detail_price_name.setText(huiyuankaInfo.getTitle());
		// The price is concatenated with the yuan suffix, so a price of 38 displays as "38元".
		detail_price_jiage.setText(huiyuankaInfo.getPrice() + "元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
	}
}
