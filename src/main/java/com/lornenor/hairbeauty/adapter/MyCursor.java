/*
 * A Cursor over an in-memory list of ContactData, with three column names and one row per list
 * entry. onMove turns a position into an index by subtracting currentPosition, which stays 0 in
 * this class, so the index equals the position. The matching entry is kept in oneLineData. The
 * typed getters return 0, null or false whatever the row.
 */
package com.lornenor.hairbeauty.adapter;

import android.database.AbstractCursor;

import com.lornenor.hairbeauty.bean.ContactData;

import java.util.ArrayList;

public class MyCursor extends AbstractCursor {

	/**
	 * 列名称
	 */
	private String[] columnNames = { "display_name", "sort_key",
			"data1" };
	/**
	 * 记录数据的总数量
	 */
	private int allDataCnt = 0;
	/**
	 * 定义游标显示的列数
	 */
	private int columnNum = 0;
	/**
	 * 记录逻辑编号
	 */
	private int logicNum = 0;

	/**
	 * 定义当前状态数据的基准ID编号
	 */
	private int currentPosition = 0;

	/**
	 * 显示的最大数量
	 */
	private final int MAX_SHOW_NUM = 10;

	/**
	 * 全部数据
	 */
	private ArrayList<ContactData> allDatas = new ArrayList<ContactData>();

	/**
	 * 当前位置附近用于渲染的数据
	 */
	private ArrayList<ContactData> currentDatas = null;

	/**
	 * 记录一行数据
	 */
	private ContactData oneLineData = null;

	/**
	 * Both fields refer to the caller's list itself, so later changes to that list show up in
	 * getCount and onMove.
	 */
	public MyCursor(ArrayList<ContactData> all) {
		this.allDatas = all;
		this.currentDatas = all;
	}

	@Override
	public String[] getColumnNames() {
		return columnNames;
	}

	@Override
	public int getCount() {
		return allDatas.size();
	}

	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		boolean moved = false;
		// Outside 0 to count-1 the current row is cleared and false is returned.
		if (newPosition < 0 || newPosition >= this.getCount()) {
			// 超出范围
			oneLineData = null;
		} else {
			/**
			 * ListView渲染从position=0开始，而数据从currentPosition开始，
			 * 相减得到在currentDatas中的下标
			 */
			int logicNum = newPosition - currentPosition;
			// Example: with currentPosition 0, newPosition 3 gives index 3 and
			// currentDatas.get(3). This local logicNum hides the field of the same name.
			if (logicNum < 0 || logicNum >= currentDatas.size()) {
				// 数据未加载，不移动
			} else {
				oneLineData = currentDatas.get(logicNum);
				// The AbstractCursor implementation of onMove returns true, so a row found in
				// range reports success.
				moved = super.onMove(oldPosition, newPosition);
			}

		}
		return moved;
	}

	/**
	 * 下面是对应各种数据类型获取数据的方法，均未实现
	 */
	@Override
	public double getDouble(int column) {
		return 0;
	}

	@Override
	public float getFloat(int column) {
		return 0;
	}

	@Override
	public int getInt(int column) {
		return 0;
	}

	@Override
	public long getLong(int column) {
		return 0;
	}

	@Override
	public short getShort(int column) {
		return 0;
	}

	@Override
	public String getString(int column) {
		return null;
	}

	@Override
	public boolean isNull(int column) {
		return false;
	}
}
