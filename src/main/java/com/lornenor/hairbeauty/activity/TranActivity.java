/*
 * Builds the learning hub menu of five entries. Culture, handbook and notice open
 * CorporateCultureActivity with FromWhere 0, 1 and 2, but only for a stored role other than "0";
 * role "0" gets a permission dialog instead. Training and industry info open TechTraningActivity
 * with FromWhere 0 and 1 for every role.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.SPHelper;
import com.lornenor.hairbeauty.util.ShowDialogUtil;

/**
 * 学习园地
 */
public class TranActivity extends BaseActivity{
	private TextView common_top;
	private RelativeLayout train,info,culture,handbook,notice;
	private ImageView iv_priceback;
	private String role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_activity);
		// The role is read once here with default "0", so a missing value counts as the restricted
		// role, and a role change is seen only when the activity is created again.
		role = SPHelper.getInstance(this).getString("role", "0");
		StoreActivity.updateMiddleUI(this);
        init();
        listener();
	}

    /**
     * Must run before listener(), which dereferences the views found here.
     */
    public void init(){
    	PreInit("学习园地");
    	setLogo();
    	iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
    	culture = (RelativeLayout) findViewById(R.id.culture);
    	handbook = (RelativeLayout) findViewById(R.id.handbook);
    	train = (RelativeLayout) findViewById(R.id.train);
    	notice = (RelativeLayout) findViewById(R.id.notice);
    	info = (RelativeLayout) findViewById(R.id.info);
    }
    private void listener(){
    	culture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Compared as a string; any value other than exactly "0" is let through.
				if (role.equals("0")) {
					ShowDialogUtil.showTishiDia(TranActivity.this, "您的权限不够");
				}else {
					Intent intent = new Intent();
					intent.setClass(TranActivity.this, CorporateCultureActivity.class);
					Bundle bundle = new Bundle();
					// FromWhere tells the three gated entries apart: 0 here, 1 for handbook and 2
					// for notice.
					bundle.putInt("FromWhere", 0);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
    	handbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (role.equals("0")) {
					ShowDialogUtil.showTishiDia(TranActivity.this, "您的权限不够");
				}else {
					Intent intent = new Intent();
					intent.setClass(TranActivity.this, CorporateCultureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("FromWhere", 1);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
    	notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (role.equals("0")) {
					ShowDialogUtil.showTishiDia(TranActivity.this, "您的权限不够");
				}else {
					Intent intent = new Intent();
					intent.setClass(TranActivity.this, CorporateCultureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("FromWhere", 2);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			}
		});
    	// Training and info have no role check; FromWhere 0 and 1 choose the training or dynamic
    	// feed and its titles in TechTraningActivity.
    	train.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FromWhere", 0);
				intent.putExtras(bundle);
				intent.setClass(TranActivity.this, TechTraningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
    	info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FromWhere", 1);
				intent.putExtras(bundle);
				intent.setClass(TranActivity.this, TechTraningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);;
			}
		});
    }
}
