/*
 * Holds one plan parsed from the payment reply; it is not Serializable, so it cannot be put into
 * an Intent as a Serializable extra.
 */
package com.lornenor.hairbeauty.bean;

/**
 * 在线支付套餐
 */
public class PayItemInfo {
	/**
	 * This int id is what OnlinePayActivity passes as the "product" extra.
	 */
	private int id;
	/**
	 * price is a String here, unlike the int price in PriceInfo.
	 */
	private String price;
	private String buy_count;
	private String date;
	private String type;
	private String description;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
