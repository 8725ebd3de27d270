package com.lornenor.hairbeauty.view;

/**
 * Wheel adapter interface
 */

public interface WheelAdapter {
	/**
	 * 获取item数量
	 * 
	 * @return item数量
	 */
	public int getItemsCount();

	/**
	 * 获取给定index的item.
	 * 
	 * @param index
	 *            item的index
	 * @return item或null
	 */
	public String getItem(int index);

	/**
	 * 获取最大长度item，用来计算wheel宽度
	 * 
	 * @return 最大长度字符串的长度
	 */
	public int getMaximumLength();
}
