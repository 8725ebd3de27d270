/*
 * Sends an order request in the background when the submit button is tapped, and starts payment
 * when the reply comes back. The reply is a JSON string delivered to the handler under message
 * code 20. The handler copies the merchant fields and the sign into static fields of
 * Upomp_Pay_Info, builds an original sign string and an XML launch string in mode 3, and gives the
 * XML to Star_Upomp_Pay.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lornenor.hairbeauty.R;
import com.lornenor.hairbeauty.bean.Upomp_Pay_Info;
import com.lornenor.hairbeauty.http.StartThreadUtil;
import com.lornenor.hairbeauty.util.CreateOriginal;
import com.lornenor.hairbeauty.util.XmlDefinition;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Upomp_Pay_DemoActivity extends Activity{
	Button SubmitOrder,LanchPay;
	Star_Upomp_Pay star;
	/**
	 * A Handler built with the no-argument constructor is bound to the looper of the thread that
	 * creates the activity, the main thread. The background reply is therefore handled there,
	 * where it can show a Toast and start payment.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			int flag = msg.what;

			// The reply text travels in the message's Bundle under "jsonString". Only code 20 has
			// a case, so a message with any other code is ignored.
			String jsonString = msg.getData().getString("jsonString");
			switch (flag) {
			case 20:
				try {
					// If any of the four keys is missing, getString throws JSONException. That
					// skips the rest of the block and shows the toast, so no static field after
					// the failing key is updated.
					JSONObject jsonObj = new JSONObject(jsonString);
					String merchantId = jsonObj.getString("merchantId");
					String merchantOrderId = jsonObj.getString("merchantOrderId");
					String merchantOrderTime = jsonObj.getString("merchantOrderTime");
					String sign = jsonObj.getString("sign");
					// These fields are static, so they outlive this activity and are overwritten
					// by the next successful reply.
					Upomp_Pay_Info.merchantId = merchantId;
					Upomp_Pay_Info.merchantOrderId = merchantOrderId;
					Upomp_Pay_Info.merchantOrderTime = merchantOrderTime;
					Upomp_Pay_Info.xmlSign = sign;
					// 生成待签名的原始字符串
					Upomp_Pay_Info.originalsign = CreateOriginal.CreateOriginal_Sign(3);					                
					// 返回一个 XML 结构的字符串，用于启动支付
					String LanchPay = XmlDefinition.ReturnXml(Upomp_Pay_Info.xmlSign, 3);
					   star = new Star_Upomp_Pay();
	                   star.start_upomp_pay(Upomp_Pay_DemoActivity.this,LanchPay);
				} catch (JSONException e) {
					// A duration of 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(Upomp_Pay_DemoActivity.this, "处理异常,请检查网络与设备", 0).show();
				}
				break;
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Control_properties();
		
	}
	public void zhifu(){
		Map<String, String> data=new HashMap<String, String>();//保存要传递的参数
		data.put("account", "15711111111");
		data.put("product", "4");
		StartThreadUtil.getStringByGetUTF8(handler, "http://pay.example/Unionpay/SubmitService.php", 20,data);
	}

	public void Control_properties() {
		SubmitOrder = (Button) findViewById(R.id.SubmitOrderBtn);
		LanchPay = (Button) findViewById(R.id.LanchPayBtn);
		
		SubmitOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The request code 20 must match the case in handleMessage; if either one changes
				// alone, the reply is dropped.
				Map<String, String> data=new HashMap<String, String>();//保存要传递的参数
				data.put("account", "15711111111");
				data.put("product", "4");
				StartThreadUtil.getStringByGetUTF8(handler, "http://pay.example/Unionpay/SubmitService.php", 20,data);
			}
		});
	}

}
