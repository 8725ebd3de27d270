/*
 * Serializable reminder record that groups user_* fields, client_* fields and two display flags;
 * values are stored as set and nothing is derived.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 顾客提醒
 */
public class RemindItemInfo implements Serializable {
	/**
	 * Fixed so serialized reminders stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * title, user_alias and user_avatar have setters only in this class.
	 */
	private String title;
	private String user_id;
	private String user_alias;
	private String user_avatar;
	/**
	 * price and is_dial are strings, so numeric or flag checks must parse them or use equals.
	 */
	private String price;
	private String is_dial;
	private String create_time;
	private String client_name;
	private String client_phone;
	/**
	 * client_item is an int while client_item_name is its text; they are set separately, so
	 * nothing keeps the two in step.
	 */
	private int client_item;
	private String client_item_name;
	/**
	 * client_next is a String, so any date in it is not parsed here.
	 */
	private String client_next;
	/**
	 * client_advance and client_next_item are ints and read 0 when never set.
	 */
	private int client_advance;
	private int client_next_item;
	private String client_next_name;
	/**
	 * client_image_items and client_audio are single strings, not lists.
	 */
	private String client_image_items;
	private String client_audio;
	/**
	 * C_isShow has a getter and a setter, while C_adminIsshow has only a getter.
	 */
	private String C_isShow;
	private String C_adminIsshow;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_alias(String user_alias) {
		this.user_alias = user_alias;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIs_dial() {
		return is_dial;
	}

	public void setIs_dial(String is_dial) {
		this.is_dial = is_dial;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getClient_name() {
		return client_name;
	}

	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}

	public String getClient_phone() {
		return client_phone;
	}

	public void setClient_phone(String client_phone) {
		this.client_phone = client_phone;
	}

	public int getClient_item() {
		return client_item;
	}

	public void setClient_item(int client_item) {
		this.client_item = client_item;
	}

	public String getClient_item_name() {
		return client_item_name;
	}

	public void setClient_item_name(String client_item_name) {
		this.client_item_name = client_item_name;
	}

	public String getClient_next() {
		return client_next;
	}

	public void setClient_next(String client_next) {
		this.client_next = client_next;
	}

	public int getClient_advance() {
		return client_advance;
	}

	public void setClient_advance(int client_advance) {
		this.client_advance = client_advance;
	}

	public int getClient_next_item() {
		return client_next_item;
	}

	public void setClient_next_item(int client_next_item) {
		this.client_next_item = client_next_item;
	}

	public String getClient_next_name() {
		return client_next_name;
	}

	public void setClient_next_name(String client_next_name) {
		this.client_next_name = client_next_name;
	}

	public String getClient_image_items() {
		return client_image_items;
	}

	public void setClient_image_items(String client_image_items) {
		this.client_image_items = client_image_items;
	}

	public String getClient_audio() {
		return client_audio;
	}

	public void setClient_audio(String client_audio) {
		this.client_audio = client_audio;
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
}
