/*
 * Joins the current order's merchant id, order id and order time from Upomp_Pay_Info into the
 * &-separated key=value string that the payment signature covers.
 */
package com.lornenor.hairbeauty.util;

import com.lornenor.hairbeauty.bean.Upomp_Pay_Info;

/**
 * 银联支付请求的待签名原始串。
 */
public class CreateOriginal {

	/**
	 * type 3（启动支付，本应用唯一发出的请求）：由当前订单的商户号、订单号、下单时间组成；
	 * 其他 type 返回 ""。
	 */
	public static String CreateOriginal_Sign(int type) {
		if (type != 3) {
			return "";
		}
		return "merchantId=" + Upomp_Pay_Info.merchantId
				+ "&merchantOrderId=" + Upomp_Pay_Info.merchantOrderId
				+ "&merchantOrderTime=" + Upomp_Pay_Info.merchantOrderTime;
	}
}
