package com.lornenor.hairbeauty.activity;

import android.app.Activity;

import com.unionpay.upomp.UpompPayActivity;

/**
 * Starts the UnionPay payment plugin with an order xml (from XmlDefinition.ReturnXml).
 */
public class Star_Upomp_Pay {

	public Star_Upomp_Pay() {
	}

	public void start_upomp_pay(Activity activity, String xml) {
		// Hands the order xml to the UnionPay plugin, launched from the given activity.
		UpompPayActivity.launch(activity, xml);
	}
}
