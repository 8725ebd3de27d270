/*
 * Shows the SMS templates of one category, chosen by the FromWhere extra (0 when absent). Tapping
 * a row opens AddNewSMSActivity with that template and the incoming Type string, passed on
 * unchanged.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.adapter.SMSListAdapter;
import com.lornenor.hairbeauty.bean.SMSData;
import com.lornenor.hairbeauty.util.ContainDatas;

import java.util.ArrayList;

/***
 * 短信列表界面
 * 
 * 
 */
public class SMSListActivity extends BaseActivity {

	private ListView lv_sms;
	private SMSListAdapter adapter;
	private ArrayList<SMSData> datas = new ArrayList<SMSData>();
	private String type;
	private int which;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_list_activity);
		Intent intent = getIntent();
		which = intent.getIntExtra("FromWhere", 0);
		// Type may be null if the caller did not set it; it is only forwarded, never read here.
		type = intent.getStringExtra("Type");
		// The list returned here replaces the empty one made at the field. The adapter and the
		// click handler both use this same reference, so a row position always matches its item.
		datas = ContainDatas.getSmsDatas(which);

		Init();
		adapter = new SMSListAdapter(this, datas);
		lv_sms.setAdapter(adapter);
		lv_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(SMSListActivity.this, AddNewSMSActivity.class);
				Bundle bundle = new Bundle();
				// arg2 is the clicked row position, used as an index into the same list the
				// adapter shows. Each item is Serializable, so it can travel in the Bundle.
				bundle.putSerializable("data", datas.get(arg2));
				bundle.putString("Type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	public void Init() {
		PreInit("短信定制");
		lv_sms = (ListView) findViewById(R.id.sms_content);
	}
}
