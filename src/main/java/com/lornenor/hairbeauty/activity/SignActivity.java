/*
 * Shows the design entry screen with the store logo and name, plus two buttons that open other
 * screens. Init runs once from onCreate to bind the views and attach the click listeners, so the
 * logo views already exist when onResume refreshes them. The "手动选择" button opens
 * DesignChooseActivity with FromWhere 0. The "随便看看" button opens HairSeeActivity with FromWhere 1
 * and ifslide 1.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.DuanImageUtils;

public class SignActivity extends BaseActivity {
	private ImageView iv_logo;
	private TextView tv_name;
	private DuanImageUtils loader = new DuanImageUtils();
	private ImageView iv_loukong;
	private TextView tv_choose;
	private TextView tv_suibian;
	private ImageView iv_back;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.design_main_activity);     
        Init();
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the logo and store name are redrawn each
		// time, not only on first creation.
		BaseActivity.SetStoreLogo(iv_logo, tv_name, null);
	}
	/**
	 * 初始化小控件,组件,事件
	 */
	public void Init() {
		// 设置选项卡标题
		PreInit("设计");
		iv_loukong = (ImageView) findViewById(R.id.iv_lokong);
		// Raises this view above its siblings in drawing order so it is not covered by other views
		// in the layout.
		iv_loukong.bringToFront();
		iv_logo = (ImageView) findViewById(R.id.logo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_choose = (TextView) findViewById(R.id.tv_shoudong);
		tv_suibian = (TextView) findViewById(R.id.tv_suibian);
		iv_back = (ImageView) findViewById(R.id.iv_priceback);
		// The newline splits the button label across two lines.
		tv_choose.setText("手动\n选择");
		tv_choose.bringToFront();
		tv_suibian.setText("随便\n看看");
		tv_suibian.bringToFront();
		// 手动选择 监听
		tv_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FromWhere", 0);// 0标识：手动
				intent.putExtras(bundle);
				intent.setClass(SignActivity.this, DesignChooseActivity.class);
				// With SINGLE_TOP, a target already at the top of the task receives this intent
				// instead of starting a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		// 随便看看 监听
		tv_suibian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SignActivity.this, HairSeeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("FromWhere", 1);// 1标识：随便看看
				// HairSeeActivity receives ifslide 1 along with FromWhere 1, while the manual path
				// passes only FromWhere 0.
				bundle.putInt("ifslide", 1);// 1标识：可滑动
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}
}
