/*
 * Shows the hair-style parameter page: onCreate sets the layout, titles it through PreInit and
 * places a new DesignParameterFragment in fl_parameter by replace.
 */
package com.lornenor.hairbeauty.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lornenor.hairbeauty.R;

/**
 * 转型设计
 */
public class ChooseDesignActivity extends BaseActivity {

	DesignParameterFragment designFrag;
	FragmentTransaction t;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_design_activity);
		Init();
	}
	
	public void Init(){
		PreInit("发型参数");
		t = getSupportFragmentManager().beginTransaction();
		designFrag = new DesignParameterFragment();
		t.replace(R.id.fl_parameter, designFrag);
		t.commit();
	}
}
