/*
 * Plain serializable holder for one stored customer contact; every field has a getter and a
 * setter, and nothing is derived or checked.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 本地保存的顾客联系人，随 ObjectOutputStream 写入文件，类名与序列号须保持不变
 */
public class ContactData implements Serializable {
	/**
	 * Changing this value makes objects already written to files fail to read back, throwing
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String telephone;
	private String detailInfo;
	private String sortKey;
	/**
	 * check is an int, not a boolean, and reads 0 until it is set.
	 */
	private int check;
	private int id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getdetailInfo() {
		return detailInfo;
	}

	public void setdetailInfo(String detailInfo) {
		this.detailInfo = detailInfo;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
