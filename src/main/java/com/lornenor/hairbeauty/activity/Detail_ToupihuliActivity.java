/*
 * Shows the scalp-care detail screen for one PriceInfo handed over in the Intent extras. The
 * sequence is fixed: onCreate extracts the item, init looks up the views of detail_price_activity
 * and writes the header "查看头皮护理" and the field label, and updateUI copies the item's thumb, title,
 * price and summary into those views.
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

/** 头皮护理详情 */
public class Detail_ToupihuliActivity extends Activity {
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
		// The no-title request is valid only before setContentView on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_price_activity);
		Bundle bundle = this.getIntent().getExtras();
		// The caller must put a serializable PriceInfo under "PriceInfo". A missing bundle or
		// entry leaves a null, and the getTitle call in the next line then throws.
		huiyuankaInfo = (PriceInfo) bundle.getSerializable("PriceInfo");
		Log.i(Tag,huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		init();
		// updateUI relies on every view and the loader assigned in init, so this order cannot be
		// swapped.
		updateUI();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("查看头皮护理");
		detail_price_name1 = (TextView) findViewById(R.id.detail_price_name1);
		detail_price_name1.setText("项目名称");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The back icon simply ends this activity.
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
		// A price such as 120 is shown with the appended unit as "120元".
		detail_price_jiage.setText(huiyuankaInfo.getPrice() + "元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
	}
}
