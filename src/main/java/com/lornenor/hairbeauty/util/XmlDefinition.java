/*
 * Builds the LanchPay.Req XML for the UnionPay plugin from the static order fields in
 * Upomp_Pay_Info and a signature passed in. It carries the same three fields, in the same order,
 * that CreateOriginal.CreateOriginal_Sign puts in the signed string.
 */
package com.lornenor.hairbeauty.util;

import com.lornenor.hairbeauty.bean.Upomp_Pay_Info;

/**
 * 交给银联支付插件的 XML 请求。
 */
public class XmlDefinition {

	/**
	 * type 3（启动支付）：当前订单的商户号、订单号、下单时间与服务器给出的签名；其他 type 返回 ""。
	 */
	public static String ReturnXml(String xmlSign, int type) {
		if (type != 3) {
			return "";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<upomp application=\"LanchPay.Req\">"
				+ "<merchantId>" + Upomp_Pay_Info.merchantId + "</merchantId>"
				+ "<merchantOrderId>" + Upomp_Pay_Info.merchantOrderId + "</merchantOrderId>"
				+ "<merchantOrderTime>" + Upomp_Pay_Info.merchantOrderTime + "</merchantOrderTime>"
				+ "<sign>" + xmlSign + "</sign>"
				+ "</upomp>";
	}
}
