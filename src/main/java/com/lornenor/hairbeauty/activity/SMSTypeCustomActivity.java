/*
 * Category menu for SMS templates: six rows share one click handler that forwards the incoming
 * Type. Five rows open SMSListActivity with a FromWhere code from 0 to 4 that selects the list.
 * The self row opens AddNewSMSActivity directly, with no FromWhere.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornenor.hairbeauty.R;

/***
 * 短信模板分类界面
 * 
 * 
 */
public class SMSTypeCustomActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_project, rl_after_hot, rl_after_dye, rl_study,
			rl_hair_care, rl_self;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.differ_sms_activity);
		Init();
	}

	public void Init() {
		Intent intent = getIntent();
		// Type is read before the rows get listeners, so every click can put it into the intent.
		type = intent.getStringExtra("Type");
		PreInit("短信定制");
		rl_after_dye = (RelativeLayout) findViewById(R.id.afterDye);
		rl_after_hot = (RelativeLayout) findViewById(R.id.afterHot);
		rl_hair_care = (RelativeLayout) findViewById(R.id.hair_care);
		rl_project = (RelativeLayout) findViewById(R.id.project);
		rl_self = (RelativeLayout) findViewById(R.id.self);
		rl_study = (RelativeLayout) findViewById(R.id.study);
		rl_after_dye.setOnClickListener(this);
		rl_after_hot.setOnClickListener(this);
		rl_hair_care.setOnClickListener(this);
		rl_project.setOnClickListener(this);
		rl_self.setOnClickListener(this);
		rl_study.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int Id = v.getId();
		Intent intent = new Intent();
		intent.putExtra("Type", type);
		// An id not matched below leaves FromWhere unset, so SMSListActivity would fall back to
		// its default of 0.
		switch (Id) {
		// FromWhere=0 项目确认 1切烫 2 染发 3 学习 4 护发
		case R.id.project:
			intent.putExtra("FromWhere", 0);
			break;
		case R.id.afterHot:
			intent.putExtra("FromWhere", 1);
			break;
		case R.id.afterDye:
			intent.putExtra("FromWhere", 2);
			break;
		case R.id.study:
			intent.putExtra("FromWhere", 3);
			break;
		case R.id.hair_care:
			intent.putExtra("FromWhere", 4);
			break;
		// The early return keeps control from reaching the SMSListActivity launch after the
		// switch, which would otherwise open a second screen.
		case R.id.self: {
			intent.setClass(SMSTypeCustomActivity.this,
					AddNewSMSActivity.class);
			startActivity(intent);
			return;
		}
		}
		intent.setClass(SMSTypeCustomActivity.this, SMSListActivity.class);
		startActivity(intent);
	}
}
