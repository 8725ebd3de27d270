/*
 * Displays the detail of one wash-and-care price item received as a PriceInfo extra. onCreate
 * fetches the item and logs its title and price. init then binds the views of the
 * detail_price_activity layout with the header "查看洗护" and wires the back icon, and updateUI fills
 * the views from the item.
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

/** 洗护详情 */
public class Detail_XihuActivity extends Activity {
	private final static String Tag = "Detail_HuyuankaActivity";
	private PriceInfo huiyuankaInfo;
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
		// Window features have to be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_price_activity);
		Bundle bundle = this.getIntent().getExtras();
		// The launching Intent must include a serializable PriceInfo keyed "PriceInfo". Without
		// extras or that key, the following log call fails on null.
		huiyuankaInfo = (PriceInfo) bundle.getSerializable("PriceInfo");
		Log.i(Tag,huiyuankaInfo.getTitle()+huiyuankaInfo.getPrice());
		init();
		// updateUI runs after init, whose view lookups and loader it depends on.
		updateUI();
	}

	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("查看洗护");
		detail_price_name1 = (TextView) findViewById(R.id.detail_price_name1);
		detail_price_name1.setText("项目名称");
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Tapping the back icon finishes this activity only.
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
		// The yuan suffix is appended to the price, for example 60 displays as "60元".
		detail_price_jiage.setText(huiyuankaInfo.getPrice() + "元");
		detail_price_shuoming.setText(huiyuankaInfo.getSummary());
	}
}
