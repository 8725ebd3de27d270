/*
 * Checks the verification code that RegisterActivity received in the "content" extra, then opens
 * the password-reset screen or the version-choice screen. A Timer ticks every second on its own
 * thread, decrements recLen and posts a message to handler, which shows the remaining seconds and
 * cancels the timer at zero. recLen also gates the back button: leaving is refused while it is
 * above zero, and a successful check sets it to zero. The layout is the one RegisterActivity uses,
 * relabelled by udateUI.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.util.ShowDialogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：输入并校验手机验证码
 */

public class RegisterNextActivity extends Activity {
	private TextView tv_phone;
	private EditText userphone;
	private Button next_registerinfo;
	private TextView tv_number;
	private TextView commmon_top;
	private TextView middle_text;
	private ImageView iv_priceback;
	private CloseReceiver closeReceiver;
	private TextView count_down;
	/**
	 * Expected code; the trimmed input must equal it exactly, including case.
	 */
	private String code;
	private String fromWhere;
	/**
	 * Seconds left; 120 one-second ticks give the two minutes promised in the hint text.
	 */
	private int recLen = 120;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		code = getIntent().getStringExtra("content");
		init();
		udateUI();
		// First tick after one second, then every second: after 5 ticks the label shows 115.
		timer.schedule(task, 1000, 1000);
		next_registerinfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (userphone.getText().toString().trim().length() != 0) {
					if (code.equals(userphone.getText().toString().trim())) {
						Intent intent = new Intent();
						if (fromWhere.equals("ForgotPw")) {
							intent.setClass(RegisterNextActivity.this,
									ResettingPwActivity.class);

						} else {
							intent.setClass(RegisterNextActivity.this,
									RegisterVersionActivity.class);
						}

						startActivity(intent);
						// After the next screen starts, the countdown stops and recLen drops to 0,
						// so back works if the user returns here.
						timer.cancel();
						recLen = 0;
						count_down.setVisibility(View.INVISIBLE);
					} else {
						ShowDialogUtil.showTishiDia(RegisterNextActivity.this,
								"验证码错误");
					}
				} else {
					ShowDialogUtil.showTishiDia(RegisterNextActivity.this,
							"验证码不能为空");
				}

			}
		});

	}

	protected void onDestroy() {
		// the countdown stops with the screen, whichever way it is left
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Attached in onStart, so it is reinstalled each time the screen becomes visible; while time
	 * remains it shows a wait hint instead of finishing.
	 */
	protected void onStart() {

		iv_priceback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (recLen > 0) {
					ShowDialogUtil.showTishiDia(RegisterNextActivity.this, "亲，要耐心等待验证码哦");
				}
				else {
					finish();
				}
			}
		});
		super.onStart();
	}

	/** 界面初始化 */
	private void init() {
		fromWhere = getIntent().getStringExtra("FromWhere");

		userphone = (EditText) findViewById(R.id.userphone);
		next_registerinfo = (Button) findViewById(R.id.next_registerinfo);
		middle_text = (TextView) findViewById(R.id.middle_text);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		commmon_top = (TextView) findViewById(R.id.common_top);
		iv_priceback = (ImageView) findViewById(R.id.iv_priceback);
		// Here count_down is R.id.count_down, unlike RegisterActivity, where that field is the
		// R.id.number view.
		count_down = (TextView) findViewById(R.id.count_down);
		tv_number = (TextView) findViewById(R.id.number);

	}

	private void udateUI() {
		if (fromWhere.equals("ForgotPw")) {
			commmon_top.setText("忘记密码");
		} else {
			commmon_top.setText("注册");
		}
		tv_phone.setText("验证码");
		middle_text.setText("*验证码2分钟内会发送到您的手机，请耐心等待，若没收到，请返回检查您的手机号");
	}

	public class CloseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			RegisterNextActivity.this.finish();
		}
	}

	/**
	 * Created while the activity is constructed, so timer messages are handled on the UI thread,
	 * where views may be changed.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				count_down.setText(recLen + "");
				// At zero the timer is cancelled, so the label stops at 0.
				if (recLen == 0) {
					timer.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A daemon timer thread, which does not keep the process alive by itself.
	 */
	Timer timer = new Timer(true);
	TimerTask task = new TimerTask() {
		public void run() {
			// Runs on the timer thread; the view is updated only through the message to handler.
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

}
