/*
 * Hosts one of two fragments in fl_color, chosen by the "FragName" extra. "PhotoFrag" shows
 * ColorPhotoFragment, and any other value or a missing extra shows ColorTypeFragment. Each setter
 * starts a fresh transaction stored in t and replaces whatever the container already holds, so
 * calling either again leaves only one fragment. The lifecycle and configuration overrides add
 * nothing beyond the superclass calls.
 */
package com.lornenor.hairbeauty.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lornenor.hairbeauty.R;

public class ColorActivity extends FragmentActivity {

	FragmentTransaction t;
	// 分类页面
	ColorTypeFragment typeFrag;
	// 照片页面
	ColorPhotoFragment photoFrag;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);

		String fragName = getIntent().getStringExtra("FragName");
		// Calling equals on the literal keeps a missing extra (null) from throwing; it falls
		// through to the category page.
		if ("PhotoFrag".equals(fragName)) {
			setPhotoFrag();
		} else {
			setColorStyleFrag();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// All orientation and keyboard branches are empty, so a configuration change gets only the
		// superclass handling.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)// 屏幕方向为横向
		{

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)// 屏幕方向为纵向
		{

		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)// 键盘已隐藏
		{

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) // 键盘未隐藏
		{

		}
	}
	
	/**页面分类*/
	public void setColorStyleFrag() {
		t=getSupportFragmentManager().beginTransaction();
		typeFrag=new ColorTypeFragment();
		t.replace(R.id.fl_color, typeFrag);
		t.commit();
	}
	
	/**页面照片*/
	public void setPhotoFrag(){
		t=getSupportFragmentManager().beginTransaction();
		photoFrag=new ColorPhotoFragment();
		t.replace(R.id.fl_color, photoFrag);
		t.commit();
	}
}
