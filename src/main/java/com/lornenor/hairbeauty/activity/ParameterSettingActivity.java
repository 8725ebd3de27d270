/*
 * Shows and edits a shop's parameter settings: four text values that each open their own editor
 * screen, and three on/off flags toggled in place. On creation, views are bound first, then the
 * current values are fetched, then the click listeners are attached. Settings arrive through
 * handler1 as request 1, are turned into display text and stored in the String fields, and
 * updateUI copies them to the screen. Text values come back from the editor screens through
 * onActivityResult. Each flag tap is posted at once through Post2Server, which reuses handler1
 * with its own request id.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.http.AsyncHttpClient;
import com.lornenor.hairbeauty.http.AsyncHttpResponseHandler;
import com.lornenor.hairbeauty.http.RequestParams;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.AllUrlUtil;
import com.lornenor.hairbeauty.util.AsyncHttpJSONHandler;
import com.lornenor.hairbeauty.util.Constants;
import com.lornenor.hairbeauty.util.SPHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**店面参数设置
 *
 */
public class ParameterSettingActivity extends Activity {
	private TextView common_top;
	private ImageView iv_priceback;
	private RelativeLayout personal_set1,personal_set2,personal_set4,personal_set6;
	private TextView zhuanye1,zhuanye2,zhuanye4,zhuanye6;
	private ImageView iv3,iv5,iv7;
	/**
	 * The first four fields hold display text built in doSuccessCustomer, such as "前3天" or "5个".
	 * The last three hold raw "1"/"0" flags. All stay null until the request 1 response arrives.
	 */
	private String C_remind,C_cusCount,C_order,C_adminOrder,is_dial,C_adminIsshow,C_isShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parametersetting_activity);
		init();
		LoadData();
		Listener();
	}
	
	/**
	 * Called only after every field has been set in doSuccessCustomer, so none of the equals calls
	 * here sees null. A server C_order of 0 becomes "前后0天" and is shown as "当天". A flag of "1"
	 * shows remenber2; any other value shows remenber1.
	 */
	protected void updateUI()
	{
		zhuanye1.setText(C_remind);
		zhuanye2.setText(C_cusCount);
		if (C_order.equals("前后0天")) {
			zhuanye4.setText("当天");
		} else {
			zhuanye4.setText(C_order);
		}
		if (C_adminOrder.equals("前后0天")) {
			zhuanye6.setText("当天");
		} else {
			zhuanye6.setText(C_adminOrder);
		}
		if (is_dial.equals("1")) {
			iv3.setImageResource(R.drawable.remenber2);
		} else {
			iv3.setImageResource(R.drawable.remenber1);
		}
		if (C_isShow.equals("1")) {
			iv5.setImageResource(R.drawable.remenber2);
		} else {
			iv5.setImageResource(R.drawable.remenber1);
		}
		if (C_adminIsshow.equals("1")) {
			iv7.setImageResource(R.drawable.remenber2);
		} else {
			iv7.setImageResource(R.drawable.remenber1);
		}
		
	}
	
	
	/**
	 * The request id 1 passed here is what doSuccessCustomer matches to parse the settings. The
	 * group_id is read from SPHelper with a null default.
	 */
	private void LoadData() {

		Map<String,String> map=new HashMap<String, String>();
		map.put("user",SPHelper.getInstance(this).getString("group_id",null));
		map.put("token", Constants.token);
		handler1.showLoadingDialog();
		StartThreadUtil.getStringByGetUTF8(handler1,
				AllUrlUtil.URLMap.get("URL_Param_info"), 1, map);

	}

	/**
	 * Each row passes its current display text to its editor. The request codes 100–400 go unread,
	 * because onActivityResult dispatches on the result code instead.
	 */
	private void Listener() {
		personal_set1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("C_remind", C_remind);
				intent.setClass(ParameterSettingActivity.this, SettingOneActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		
		personal_set2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("C_cusCount", C_cusCount);
				intent.setClass(ParameterSettingActivity.this, SettingTwoActivity.class);
				startActivityForResult(intent, 200);
			}
		});
		
		personal_set4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("C_order", C_order);
				intent.setClass(ParameterSettingActivity.this, SettingFourActivity.class);
				startActivityForResult(intent, 300);
			}
		});
		
		personal_set6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("C_adminOrder", C_adminOrder);
				intent.setClass(ParameterSettingActivity.this, SettingSixActivity.class);
				startActivityForResult(intent, 400);
			}
		});
		
		iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon and local flag flip before the post is sent, so the screen shows the
				// new value immediately. Before the parameters have come, a flag counts as off.
				if("1".equals(is_dial))
				{
					iv3.setImageResource(R.drawable.remenber1);
					is_dial="0";
				}else{
					iv3.setImageResource(R.drawable.remenber2);
					is_dial="1";
				}
				// Flag posts use request ids 30 and 40. doSuccessCustomer ignores both, so the
				// locally flipped value stays on screen whatever the server answers.
				Post2Server("is_dial", is_dial, 30);
			}
		});
		
		iv5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(C_isShow))
				{
					iv5.setImageResource(R.drawable.remenber1);
					C_isShow="0";
				}else{
					iv5.setImageResource(R.drawable.remenber2);
					C_isShow="1";
				}
				Post2Server("C_isShow", C_isShow, 40);
			}
		});
		
		iv7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(C_adminIsshow))
				{
					iv7.setImageResource(R.drawable.remenber1);
					C_adminIsshow="0";
				}else{
					iv7.setImageResource(R.drawable.remenber2);
					C_adminIsshow="1";
				}
				Post2Server("C_adminIsshow", C_adminIsshow, 40);
			}
		});
		
		iv_priceback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParameterSettingActivity.this.finish();
			}
		});
	}

	/**
	 * Must run before Listener and before any response reaches updateUI, since both use these view
	 * fields.
	 */
	private void init() {
		common_top=(TextView) findViewById(R.id.common_top);
		iv_priceback=(ImageView) findViewById(R.id.iv_priceback);
		common_top.setText("店面参数设置");
		personal_set1=(RelativeLayout) findViewById(R.id.personal_set1);
		personal_set2=(RelativeLayout) findViewById(R.id.personal_set2);
		personal_set4=(RelativeLayout) findViewById(R.id.personal_set4);
		personal_set6=(RelativeLayout) findViewById(R.id.personal_set6);
		zhuanye1=(TextView) findViewById(R.id.zhuanye1);
		zhuanye2=(TextView) findViewById(R.id.zhuanye2);
		zhuanye4=(TextView) findViewById(R.id.zhuanye4);
		zhuanye6=(TextView) findViewById(R.id.zhuanye6);
		iv3=(ImageView) findViewById(R.id.iv3);
		iv5=(ImageView) findViewById(R.id.iv5);
		iv7=(ImageView) findViewById(R.id.iv7);
	}
	
	
	/**
	 * One handler serves both the initial load and every flag post, and whichRequest tells them
	 * apart. It is a field initializer, so it exists before onCreate calls LoadData.
	 */
	private AsyncHttpJSONHandler handler1=new AsyncHttpJSONHandler(this) {
		

		@Override
		public void doPreHandleResult(int whichRequest) {

		}


		@Override
		public boolean doSuccessCustomer(int whichRequest, int statusCode,
                                         JSONObject jsonObj) throws JSONException {

			switch (whichRequest) {
			case 1:

				// A value of "0" becomes "当天", and any other n becomes "前n天"; for example, 3
				// becomes "前3天". getString throws JSONException if a key is missing, and in that
				// case updateUI is not reached.
				if (jsonObj.getString("C_remind").equals("0")) {
					C_remind="当天";
				} else {
					C_remind="前"+jsonObj.getString("C_remind")+"天";
				}
				// A count of 5 becomes "5个". The two order ranges become "前后n天", which updateUI
				// shortens to "当天" when n is 0.
				C_cusCount=jsonObj.getString("C_cusCount")+"个";
				C_order="前后"+jsonObj.getString("C_order")+"天";
				C_adminOrder="前后"+jsonObj.getString("C_adminOrder")+"天";
				is_dial=jsonObj.getString("is_dial");
				C_adminIsshow=jsonObj.getString("C_adminIsshow");
				C_isShow=jsonObj.getString("C_isShow");
				Log.i("ABCDF", C_remind+C_cusCount+C_order);
				updateUI();
				break;
			default:
				break;
			}

			return true;
		}


		@Override
		public boolean doErrorCustomer(int whichRequest, JSONObject jsonObj)
				throws JSONException {

			// Errors are only marked handled; the fields and the screen are left as they were.
			return true;
		}


	};
	
	/**
	 * The user id and the one changed key go in the POST body, while the token goes in the URL
	 * query string. The msg value becomes the whichRequest that handler1 receives.
	 */
	private void Post2Server(String key,String value,int msg) {
		RequestParams params = new RequestParams();
		params.put("user", SPHelper.getInstance(this).getString("group_id", null));
		params.put(key, value);
		String url = AllUrlUtil.URLMap.get("URL_Param_set")+"?token="+Constants.token;
		handler1.showLoadingDialog();
		(new AsyncHttpClient(Constants.user_agent)).post(url, params,
				new AsyncHttpResponseHandler(handler1, msg) {
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the editor's result code (1, 2, 4, 6), not on the request code. Each branch
		// shows the returned text and stores it, so reopening that editor passes the new value.
		switch (resultCode) {
		case 1:
			String C_remind=data.getStringExtra("C_remind");
			zhuanye1.setText(C_remind);
			this.C_remind=C_remind;
			break;
		case 2:
			String C_cusCount=data.getStringExtra("C_cusCount");
			zhuanye2.setText(C_cusCount);
			this.C_cusCount=C_cusCount;
			break;
		case 4:
			// This branch reads the extra under the lowercase key "c_order", unlike the "C_order"
			// key sent by the listener.
			String c_order=data.getStringExtra("c_order");			
			zhuanye4.setText(c_order);
			this.C_order=c_order;
			break;
		case 6:
			String C_adminOrder=data.getStringExtra("C_adminOrder");
			zhuanye6.setText(C_adminOrder);
			this.C_adminOrder=C_adminOrder;
			break;

		default:
			break;
		}
	}
}
