/*
 * Serializable holder for a family member, also used for the training list; values are stored
 * exactly as set and read back through getters.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 家人（店员）信息，也用于培训列表
 */
public class FamilyItemInfo implements Serializable {
	/**
	 * Fixed so serialized instances stay readable as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id has only a setter in this class.
	 */
	private int id;
	private String user;
	private String alias;
	private String group_id;
	private String avatar;
	private String job;
	private String phone;
	private String motto;
	/**
	 * percent_count is an int and reads 0 until set; the other fields apart from id are strings.
	 */
	private int percent_count;

	public void setId(int id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public int getPercent_count() {
		return percent_count;
	}

	public void setPercent_count(int percent_count) {
		this.percent_count = percent_count;
	}
}
