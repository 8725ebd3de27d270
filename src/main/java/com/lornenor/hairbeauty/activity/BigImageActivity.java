/*
 * Shows a full-screen pager of the images passed in the intent, opened at the given page. The
 * header title is chosen by the FromWhere source code. Each page is a OneBigImageFragment that
 * receives its PictureData and the same source code.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.PictureData;

import java.util.ArrayList;

/**
 * 点击图片出现的大图界面
 * 
 * 
 */
public class BigImageActivity extends BaseActivity {
	private ViewPager viewpager;
	private ArrayList<PictureData> datas;
	private int page;
	private DialogPageAdapter adapter;
	private int currentpage;
	private int fromwhere;// 0：企业文化，1：员工手册，2：店内公告，3：发型浏览，4：服务效果图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimage_viewpager);
		Init();
	}

	/**
	 * 初始化方法.
	 */
	public void Init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		datas = bundle.getParcelableArrayList("BigImage");
		currentpage = bundle.getInt("CurrentPage");
		fromwhere = bundle.getInt("FromWhere");
		// Codes 0 to 4 map to the titles listed at the field. Any other code skips PreInit, so the
		// layout's title stays and the back button gets no handler.
		if (fromwhere == 3) {
			PreInit("发型浏览");

		} else if (fromwhere == 0) {
			PreInit("企业文化");
		} else if (fromwhere == 1) {
			PreInit("员工手册");
		} else if (fromwhere == 2) {
			PreInit("店内公告");
		} else if (fromwhere == 4) {
			PreInit("服务效果图");
		}
		// The page count is fixed when the adapter is built, and getCount returns this stored
		// value.
		page = datas.size();
		viewpager = (ViewPager) findViewById(R.id.dialog_classifyPager);
		adapter = new DialogPageAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(currentpage);
	}

	public class DialogPageAdapter extends FragmentPagerAdapter { 
		public DialogPageAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
			// so each page's fragment and arguments are built on first creation.
			final OneBigImageFragment fragment = new OneBigImageFragment();
			final Bundle argBundle = new Bundle();
			argBundle.putParcelable("Image", datas.get(position));
			argBundle.putInt("type", fromwhere);
			fragment.setArguments(argBundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return page;
		}

	}
}
