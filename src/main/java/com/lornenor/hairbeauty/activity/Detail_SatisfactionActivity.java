/*
 * Shows a satisfaction screen for one family item. onCreate reads a FamilyItemInfo from the
 * launching intent and passes its avatar, alias, job and percent to setTouxiang. init then embeds
 * a SatisfyFragment that receives the same object. setContentView must run before init, because
 * init looks up views and the fl_color container in that layout.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.FamilyItemInfo;
import com.lornenor.hairbeauty.bean.RequestToggle;

public class Detail_SatisfactionActivity extends BaseActivity {
	public Dialog dialog ;
	private ImageView imageView;
	private int count;
	private ImageView iv_priceback;
	private TextView common_top;
	private FamilyItemInfo familyInfo;
	
	FragmentTransaction t;
	public RequestToggle mRequestToggle = new RequestToggle(); 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_satisfaction_activity);
		// The caller must put a FamilyItemInfo in the extras under "familyInfo". If the extras are
		// absent, or the key is missing so familyInfo is null, the calls that follow throw a
		// NullPointerException.
		familyInfo = (FamilyItemInfo) getIntent().getExtras().getSerializable(
				"familyInfo");
		// The percent is turned into display text by string concatenation, so a percent_count of
		// 85 becomes "85%".
		setTouxiang(familyInfo.getAvatar(), familyInfo.getAlias(),
				familyInfo.getJob(),familyInfo.getPercent_count() +"%");
		init();
	}
	private void init() {
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("满意度");
		iv_priceback = (ImageView)findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The fragment gets the object through its arguments under the same "familyInfo" key.
		Bundle bundle = new Bundle();
		bundle.putSerializable("familyInfo",familyInfo);
		t = getSupportFragmentManager().beginTransaction();
		SatisfyFragment typeFrag = new SatisfyFragment();
		typeFrag.setArguments(bundle);
		t.replace(R.id.fl_color, typeFrag);
		t.commit();
	}
}
