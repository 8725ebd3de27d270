package com.lornenor.hairbeauty.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ManyTools {
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 当前账号的角色：登录时保存的 "role" 转成数字（2 为个人管理版）。
	 */
	/**
	 * 账号所属版本：0 未加入店面，1 店面员工，2 个人管理版，3 企业管理版店长。
	 * 注册时个人管理版的role为"3"，企业管理版店长为"2"（RegisterInfoActivity）。
	 */
	public static int whichRole(Context context) {
		// A stored role that isn't a number throws NumberFormatException.
		int role = Integer.parseInt(SPHelper.getInstance(context).getString("role", "0"));
		// Stored 2 and 3 swap places. 0, 1 and any other number pass through unchanged.
		return role == 3 ? 2 : role == 2 ? 3 : role;
	}

	/** 今天，yyyy-MM-dd */
	public static String getTodayString() {
		// A new formatter is made on each call because SimpleDateFormat isn't thread-safe.
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/** 今天之后第 days 天，yyyy-MM-dd */
	public static String addSomeDay(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
	}

	/**
	 * 从今天到 date（yyyy-MM-dd）相隔的天数：今天为 0，明天为 1，昨天为 -1。
	 * 读不出的日期按已过期处理，返回 -1。
	 */
	public static int getDistance(String date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		try {
			Date day = format.parse(date);
			// Today is parsed back from its own string, so both dates are midnight in the default
			// time zone and the difference is whole days.
			Date today = format.parse(getTodayString());
			// rounded, so a daylight-saving hour does not change the count
			return (int) Math.round((day.getTime() - today.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			// no date or an unreadable one
			return -1;
		}
	}

	/** 是否全为数字 */
	public static boolean ifshuzi(String str) {
		// The empty string matches too, and a null str throws.
		return str.matches("[0-9]*");
	}
}
