/*
 * Mutable boolean that starts as true and changes only through setKeepGoing.
 */
package com.lornenor.hairbeauty.bean;

/**
 * 请求开关：置为 false 后，正在进行的请求在下一次检查时放弃
 */
public class RequestToggle {
	private boolean keepGoing = true;

	public boolean isKeepGoing() {
		return keepGoing;
	}

	public void setKeepGoing(boolean keepGoing) {
		this.keepGoing = keepGoing;
	}
}
