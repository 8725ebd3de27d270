/*
 * Serializable price-list entry; the price is an int, so fractional amounts cannot be stored,
 * while the other fields apart from id are strings.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 价目表项目
 */
public class PriceInfo implements Serializable {
	/**
	 * Fixed so serialized entries stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String summary;
	private String thumb;
	private int price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
