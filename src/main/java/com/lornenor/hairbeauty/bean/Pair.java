/*
 * Mutable public label-and-int pair with no accessors, equals or hashCode of its own.
 */
package com.lornenor.hairbeauty.bean;

/**
 * 名称与位置：字母索引（字母、该字母第一行的位置）或趋势图的一个点（日期、数值）
 */
public class Pair {
	public String name;
	public int place;

	public Pair(String name, int place) {
		this.name = name;
		this.place = place;
	}
}
