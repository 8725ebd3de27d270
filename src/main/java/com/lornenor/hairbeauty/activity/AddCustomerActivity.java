/*
 * Lets the user choose how to add customers. Rows A, B and C open the contact-list import with
 * category index 0, 1 or 2, and the self row opens manual entry as category 0. When started with
 * FromWhere 0, the screen switches to a classification mode. In that mode the self row, the hint
 * and the back arrow are hidden, and the OK and skip buttons both return to HomeActivity. When the
 * activity is destroyed, the data for all three categories is saved.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.ContainDatas;

/**
 * 添加客户
 */
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_self;
	private RelativeLayout rl_toA;
	private RelativeLayout rl_toB;
	private RelativeLayout rl_toC; 
	private ImageView iv_back;
	private TextView tv_skip;
	private TextView tv_ok;
	private TextView tv_xianshi;
	private int fromWhere;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customer_activity);
		Init();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//保存a,b,c类信息
		ContainDatas.saveWholeData(0,this);
		ContainDatas.saveWholeData(1,this);
		ContainDatas.saveWholeData(2,this);
		 
	}
	/**
	 * 界面初始化
	 */
	public void Init(){
		// Any caller that omits the extra gets the normal add mode; only the value 0 switches the
		// layout.
		fromWhere = getIntent().getIntExtra("FromWhere", 1);//默认是添加
		PreInit("添加顾客");
		rl_self=(RelativeLayout) findViewById(R.id.byself);
        rl_toA=(RelativeLayout) findViewById(R.id.to_a);
        rl_toB = (RelativeLayout) findViewById(R.id.to_b);
        rl_toC = (RelativeLayout) findViewById(R.id.to_c);
        tv_ok=(TextView) findViewById(R.id.tv_ok);
        tv_skip=(TextView) findViewById(R.id.tv_skip);
        iv_back=(ImageView) findViewById(R.id.iv_priceback);
        tv_xianshi=(TextView) findViewById(R.id.tv_xianshi);
		
		rl_self.setOnClickListener(this);
		rl_toA.setOnClickListener(this);
		rl_toB.setOnClickListener(this);
		rl_toC.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_skip.setOnClickListener(this);
		if(fromWhere == 0) {
			  rl_self.setVisibility(View.GONE);
			  // The second PreInit call replaces the title set just above.
			  PreInit("顾客分类");
			  tv_xianshi.setVisibility(View.GONE);
			  iv_back.setVisibility(View.GONE);
			  tv_ok.setVisibility(View.VISIBLE);
			  tv_skip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int Id = v.getId();
		// A single intent is shared by all branches; the A, B and C cases only set the category
		// and then break out to the contact-list launch after the switch, while every other case
		// returns early.
		Intent intent=new Intent();
		switch (Id) {
		case R.id.to_a:
			intent.putExtra("FromWhere", 0);
			break;
		case R.id.to_b:
			intent.putExtra("FromWhere", 1);
			break;
		case R.id.to_c:
			intent.putExtra("FromWhere", 2);
			break;
		case R.id.byself:
			intent.putExtra("FromWhere", 0);//暂时设置为A类
			intent.setClass(this, AddNewCustomerActivity.class);
			startActivity(intent);
			return;
		case R.id.tv_ok:
			intent.setClass(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标之上的activity
			startActivity(intent);
			// Finishing this screen as well ensures it does not remain behind HomeActivity after
			// the stack is cleared.
			finish();
			return;
		case R.id.tv_skip:
			intent.setClass(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标之上的activity
			startActivity(intent);
			finish();
			return;
		case R.id.iv_priceback:
			finish();
			return;
		default:
			break;
		}
		// Reached only from the A, B and C rows, carrying the category index set in the switch.
		intent.setClass(this, FromContactListActivity.class);
		startActivity(intent);
		//跳转至从通讯录添加页面
	}
}
