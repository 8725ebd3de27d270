/*
 * Serializable wrapper around one template's text, which SMSListAdapter shows through getName.
 */
package com.lornenor.hairbeauty.bean;

import java.io.Serializable;

/**
 * 短信模板
 */
public class SMSData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
