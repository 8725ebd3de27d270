/*
 * Serves a fixed array to a wheel: the count is the array length and each item shows its toString.
 * The array is held by reference, so later changes to it show up.
 */
package com.lornenor.hairbeauty.view;

/**
 * 以数组为内容的 {@link WheelAdapter}，每项显示其 toString()。
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		// Counts the chars of the longest toString; an empty array gives 0.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
