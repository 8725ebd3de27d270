/*
 * Holder for one ranking row: identity strings plus three int counters read through getters. It is
 * not Serializable, so it cannot be sent as a Serializable intent extra.
 */
package com.lornenor.hairbeauty.bean;

/**
 * 排行榜项目
 */
public class RankingItemInfo {
	/**
	 * id, group_id and phone have setters only in this class.
	 */
	private int id;
	private String user;
	private String alias;
	private String group_id;
	private String avatar;
	private String job;
	private String phone;
	/**
	 * The three counts are ints and read 0 when their setter is never called.
	 */
	private int client_item_count;
	private int rantang_count;
	private int huli_count;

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

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getClient_item_count() {
		return client_item_count;
	}

	public void setClient_item_count(int client_item_count) {
		this.client_item_count = client_item_count;
	}

	public int getRantang_count() {
		return rantang_count;
	}

	public void setRantang_count(int rantang_count) {
		this.rantang_count = rantang_count;
	}

	public int getHuli_count() {
		return huli_count;
	}

	public void setHuli_count(int huli_count) {
		this.huli_count = huli_count;
	}
}
