/*
 * Shows a help screen whose audience and feature text depend on the "fromHelp" int extra: 1 and 2
 * each have their own wording, and any other value, including a missing extra, uses a third. The
 * rest of the contact text is fixed. Tapping either phone view starts a call to the number it
 * displays, and the back icon closes the screen.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;

public class HelpInfoActivity extends Activity {
	private int sign;
	private TextView tv_two1, tv_two2, tv_two3, tv_two4, tv_two5, tv_phone1,
			tv_phone2;
	private TextView common_top;
	private ImageView iv_priceback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpinfo_activity);
		
		// A missing extra gives 0, which falls through to the last branch of the text choice
		// below.
		sign = getIntent().getIntExtra("fromHelp", 0);
		
		common_top = (TextView) findViewById(R.id.common_top);
		common_top.setText("帮助说明");
		
		tv_two1 = (TextView) findViewById(R.id.tv_two1);
		tv_two2 = (TextView) findViewById(R.id.tv_two2);
		tv_two3 = (TextView) findViewById(R.id.tv_two3);
		tv_two4 = (TextView) findViewById(R.id.tv_two4);
		tv_two5 = (TextView) findViewById(R.id.tv_two5);
		tv_phone1 = (TextView) findViewById(R.id.tv_two10);
		tv_phone2 = (TextView) findViewById(R.id.tv_two11);
		
		tv_phone1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials straight away instead of opening the dialer, so it needs the
				// CALL_PHONE permission. The number is whatever text the view shows, and this code
				// never sets that text.
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"
								+ tv_phone1.getText()
										.toString()));
				startActivity(intent);
			}
		});
		
		tv_phone2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"
								+ tv_phone2.getText()
										.toString()));
				startActivity(intent);
			}
		});
		
		if (sign == 1) {
			tv_two1.setText("服务对象：发型师");
			tv_two2.setText("功能说明：独立管理个人顾客及消费信息。不可添加其他专业版。注册中遇见问题请联系云剪工作人员会尽快为您处理。");
		} else if (sign == 2) {
			tv_two1.setText("服务对象：美发店面及连锁企业专用");
			tv_two2.setText("功能说明：注册成功后，可使用“家人们”添加其他专业版用户，试用期可以添加1个专业版。如有更多端口需要，请注册后联系云剪，工作人员会尽快为您处理。");
		} else {
			tv_two1.setText("服务对象：企业管理版内部员工");
			tv_two2.setText("功能说明：注册成功后，店面企业管理版通过“家人们”功能将专业版账户添加到店面中，即可正常使用。注册中遇见问题请联系云剪，工作人员会尽快为您处理。");
		}
		// Only the label is set here; the numbers come from the views in tv_phone1 and tv_phone2.
		tv_two3.setText("电话：");
		tv_two4.setText("在线QQ：100000001");
		tv_two5.setText("微信客服：yunjian_service");
		
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		iv_priceback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
