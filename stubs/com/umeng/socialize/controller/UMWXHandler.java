/*
 * Stand-in for the Umeng social SDK's WeChat platform handler (a closed SDK no registry here
 * serves): the WeChat or WeChat Moments set-up of a share, with its title.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {
	private String title;

	public UMWXHandler setWXTitle(String title) {
		this.title = title;
		return this;
	}

	public UMWXHandler setCircleTitle(String title) {
		this.title = title;
		return this;
	}
}
