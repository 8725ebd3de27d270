/*
 * Serializable store profile with five string fields, each with a getter and a setter and no
 * validation.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 店面资料
 */
public class StoreInfo implements Serializable {
	/**
	 * Fixed so serialized store records stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String slogan;
	private String address;
	private String website;
	/**
	 * log_img is a String, so the image itself is not stored here.
	 */
	private String log_img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getLog_img() {
		return log_img;
	}

	public void setLog_img(String log_img) {
		this.log_img = log_img;
	}
}
