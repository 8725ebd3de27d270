/*
 * Serializable holder for one appointment; every field, including id and the flag-like ones, is a
 * String kept exactly as set, and nothing is parsed or checked.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 预约订单
 */
public class OrderItemInfo implements Serializable {
	/**
	 * Fixed so serialized orders stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is a String here, unlike the int ids in PriceInfo or PayItemInfo.
	 */
	private String id;
	private String alias;
	private String avatar;
	private String user;
	private String cus_name;
	private String group_id;
	private String type;
	private String type_name;
	private String cus_phone;
	private String status;
	/**
	 * time and day are kept as two separate strings; no combined date value is built.
	 */
	private String time;
	private String day;
	/**
	 * is_member, is_remind, C_isShow and C_adminIsshow are strings, so any check against them must
	 * use equals, not ==.
	 */
	private String is_member;
	private String sex;
	private String address;
	private String is_remind;
	/**
	 * C_isShow and C_adminIsshow have the same names and type as the fields in RemindItemInfo.
	 */
	private String C_isShow;
	private String C_adminIsshow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCus_name() {
		return cus_name;
	}

	public void setCus_name(String cus_name) {
		this.cus_name = cus_name;
	}

	/**
	 * group_id and is_remind can be set, but no method in this class reads them.
	 */
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getCus_phone() {
		return cus_phone;
	}

	public void setCus_phone(String cus_phone) {
		this.cus_phone = cus_phone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getIs_member() {
		return is_member;
	}

	public void setIs_member(String is_member) {
		this.is_member = is_member;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIs_remind(String is_remind) {
		this.is_remind = is_remind;
	}

	public String getC_isShow() {
		return C_isShow;
	}

	public void setC_isShow(String C_isShow) {
		this.C_isShow = C_isShow;
	}

	public String getC_adminIsshow() {
		return C_adminIsshow;
	}

	public void setC_adminIsshow(String C_adminIsshow) {
		this.C_adminIsshow = C_adminIsshow;
	}
}
