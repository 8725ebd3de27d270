/*
 * Shows the SMS setup menu with four choices: picking recipients freely, or sending to class A, B
 * or C customers. The click handler opens SelfChooseSMSActivity directly for the free choice. For
 * a class, it first checks that the matching ContainDatas list is non-empty, showing a toast
 * otherwise, and then opens SMSTypeCustomActivity with FromWhere 0, 1 or 2 and Type A, B or C.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.ContainDatas;

public class MainSMSCustomActivity extends BaseActivity implements View.OnClickListener {

	// 自选发送
	private RelativeLayout rl_self;
	// A类顾客
	private RelativeLayout rl_toA;
	// b类顾客
	private RelativeLayout rl_toB;
	// c类顾客
	private RelativeLayout rl_toC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_custom_first);
		Init();
		// Data is loaded after the views are wired; clicks can only arrive once onCreate returns,
		// so the list size checks in onClick run after this load.
		ContainDatas.getWholeDatasFromFile(this);
	}

	public void Init() {
		PreInit("短信定制");
		rl_self = (RelativeLayout) findViewById(R.id.byself);
		rl_toA = (RelativeLayout) findViewById(R.id.to_a);
		rl_toB = (RelativeLayout) findViewById(R.id.to_b);
		rl_toC = (RelativeLayout) findViewById(R.id.to_c);
		rl_self.setOnClickListener(this);
		rl_toA.setOnClickListener(this);
		rl_toB.setOnClickListener(this);
		rl_toC.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int Id = v.getId();
		Intent intent = new Intent();
		switch (Id) {
		// 自选发送
		case R.id.byself:
			intent.setClass(this, SelfChooseSMSActivity.class);
			startActivity(intent);
			return;

		// 以A类来发送
		case R.id.to_a:
			// An empty class list returns early, so SMSTypeCustomActivity is not opened for a
			// class with no customers.
			if (ContainDatas.getADatas().size() == 0) {
				Toast.makeText(MainSMSCustomActivity.this, "您还没有添加A类顾客！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				intent.putExtra("FromWhere", 0);
				intent.putExtra("Type", "A");
			}
			break;
		// 以B类来发送
		case R.id.to_b:
			if (ContainDatas.getBDatas().size() == 0) {
				Toast.makeText(MainSMSCustomActivity.this, "您还没有添加B类顾客！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				intent.putExtra("FromWhere", 1);
				intent.putExtra("Type", "B");
			}
			break;
		// 以C类来发送
		case R.id.to_c:
			if (ContainDatas.getCDatas().size() == 0) {
				Toast.makeText(MainSMSCustomActivity.this, "您还没有添加C类顾客！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				intent.putExtra("FromWhere", 2);
				intent.putExtra("Type", "C");
			}
			break;
		default:
			break;
		}
		// Reached by break from the three class cases, with their extras already set.
		intent.setClass(this, SMSTypeCustomActivity.class);
		startActivity(intent);
	}
}
