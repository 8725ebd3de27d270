/*
 * Shows the hairstyle parameter screen: it titles the page and puts a DesignParameterFragment into
 * fl_parameter, with FromWhere 0 and ifslide 0 as arguments.
 */
package com.lornenor.hairbeauty.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lornenor.hairbeauty.R;

public class DesignChooseActivity extends BaseActivity
{
	FragmentTransaction transaction;
	DesignParameterFragment designFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_design_activity);
		Init();
	}

	public void Init()
	{
		PreInit("发型参数");
		transaction = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("FromWhere", 0);
		bundle.putInt("ifslide", 0);
		designFrag = new DesignParameterFragment();
		designFrag.setArguments(bundle);
		// replace removes any fragment already in the container instead of stacking another.
		transaction.replace(R.id.fl_parameter, designFrag);
		transaction.commit();
	}
}
