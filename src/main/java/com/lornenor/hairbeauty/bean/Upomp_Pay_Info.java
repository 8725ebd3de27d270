/*
 * All fields are static, so the process holds only one such order at a time.
 */
package com.lornenor.hairbeauty.bean;

/**
 * 当前银联订单：服务器返回的商户信息与签名，以及据此生成的待签名原始串
 */
public class Upomp_Pay_Info {
	public static String merchantId;
	public static String merchantOrderId;
	public static String merchantOrderTime;
	public static String xmlSign;
	public static String originalsign;
}
