/*
 * Holder for satisfaction statistics at three levels, each a count with a matching per_ value;
 * every value is a String, so any arithmetic or percentage display needs parsing first.
 */
package com.lornenor.hairbeauty.bean;

/**
 * 满意度统计
 */
public class SatisfactionItemInfo {
	private String user;
	/**
	 * most, more and less each have a count and a per_ field; they are set independently, so
	 * nothing checks that the per_ values agree with the counts.
	 */
	private String most_count;
	private String per_most_count;
	private String more_count;
	private String per_more_count;
	private String less_count;
	private String per_less_count;

	public void setUser(String user) {
		this.user = user;
	}

	public String getMost_count() {
		return most_count;
	}

	public void setMost_count(String most_count) {
		this.most_count = most_count;
	}

	public String getPer_most_count() {
		return per_most_count;
	}

	public void setPer_most_count(String per_most_count) {
		this.per_most_count = per_most_count;
	}

	public String getMore_count() {
		return more_count;
	}

	public void setMore_count(String more_count) {
		this.more_count = more_count;
	}

	public String getPer_more_count() {
		return per_more_count;
	}

	public void setPer_more_count(String per_more_count) {
		this.per_more_count = per_more_count;
	}

	public String getLess_count() {
		return less_count;
	}

	public void setLess_count(String less_count) {
		this.less_count = less_count;
	}

	public String getPer_less_count() {
		return per_less_count;
	}

	public void setPer_less_count(String per_less_count) {
		this.per_less_count = per_less_count;
	}
}
