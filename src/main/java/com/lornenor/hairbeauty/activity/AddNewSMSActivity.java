/*
 * Builds an SMS body and hands it to the system messaging app through ACTION_SENDTO with an
 * "smsto:" URI that lists the recipients. The "Type" extra "A", "B" or "C" selects a group list
 * from ContainDatas when the user confirms. Any other type uses the chosen-contacts list, which is
 * read once in Init and shown by name. An optional "data" extra prefills the body with its name.
 */
package com.lornenor.hairbeauty.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.ContactData;
import com.lornenor.hairbeauty.bean.SMSData;
import com.lornenor.hairbeauty.util.ContainDatas;

import java.util.ArrayList;

/**
 * 创建短信
 * 
 * 
 */
public class AddNewSMSActivity extends BaseActivity {
	private String type;
	private TextView tv_ok;
	private TextView tv_tips;
	private TextView tv_to_who;
	private EditText et_content;
	/** 短信创建条件 **/
	private SMSData data = new SMSData();
	/**
	 * For types A, B and C this is replaced on confirm; otherwise it keeps the list loaded in
	 * Init.
	 */
	private ArrayList<ContactData> select = new ArrayList<ContactData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sms_activtiy);
		Init();
	}

	public void Init() {
		PreInit("短信定制");
		tv_ok = (TextView) findViewById(R.id.tv_choose);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setText("确定");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast and launches nothing.
				if (!(et_content.getText().toString().length() == 0)) {
					if (type.equals("A")) {
						select = ContainDatas.getADatas();
					} else if (type.equals("B")) {
						select = ContainDatas.getBDatas();
					} else if (type.equals("C")) {
						select = ContainDatas.getCDatas();
					}
					// Two contacts 123 and 456 give "smsto:123,456" with no trailing comma; an
					// empty list leaves just "smsto:".
					String uriString = "smsto:";
					for (int i = 0; i < select.size(); i++) {
						if (i == select.size() - 1) {
							uriString += select.get(i).getTelephone();
						} else {
							uriString += select.get(i).getTelephone() + ",";
						}
					}
					Uri smsToUri = Uri.parse(uriString);
					Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
					mIntent.putExtra("sms_body", et_content.getText().toString());
					startActivity(mIntent);
				    // The screen closes right after handing off, whether or not the message is
				    // sent.
				    finish();
				} else {
					Toast.makeText(AddNewSMSActivity.this, "请输入需要发送的文字",Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Type is assigned after the listener is attached, which works because the listener only
		// reads it on a click.
		type = getIntent().getStringExtra("Type");
		tv_tips = (TextView) findViewById(R.id.textView1);
		tv_to_who = (TextView) findViewById(R.id.textView2);
		et_content = (EditText) findViewById(R.id.editText1);
		// Without a "data" extra, getName fails on null, the exception is swallowed, and the body
		// stays empty.
		try {
			data = (SMSData) getIntent().getSerializableExtra("data");
			et_content.setText(data.getName());
		} catch (Exception e) {
		}
		if (type.equals("A") || (type.equals("B")) || (type.equals("C"))) {
			tv_tips.setText("短信内容可编辑");
			tv_to_who.setText(type + "类客群发");
		} else {
			tv_to_who.setText("");
			select = ContainDatas.getChooseDatas();
			String content = "发送至：";
			for (int i = 0; i < select.size(); i++) {
				content += select.get(i).getName() + "、";
			}
			// The last character is cut off to drop the trailing "、": names 张三 and 李四 give
			// "发送至：张三、李四", while an empty list cuts the colon instead, leaving "发送至".
			int lenth = content.length() - 1;
			content = content.substring(0, lenth);
			tv_tips.setText(content);
		}
	}

}
