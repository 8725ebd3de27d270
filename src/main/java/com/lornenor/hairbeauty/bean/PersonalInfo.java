/*
 * Serializable profile record that is passed whole between screens, such as the "PersonalInfo"
 * extra that QuickMarkActivity reads.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 个人资料
 */
public class PersonalInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * group_id and role have setters only in this class.
	 */
	private String group_id;
	private int role;
	/**
	 * user is the value QuickMarkActivity encodes into the QR code; alias is the name it shows.
	 */
	private String user;
	private String alias;
	private String avater;
	private String job;
	private String phone;
	private String motto;
	private String name;

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setRole(int role) {
		this.role = role;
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

	public String getAvater() {
		return avater;
	}

	public void setAvater(String avater) {
		this.avater = avater;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
