/*
 * Status of a track point, stored as an int code where normal is 0, paused is 1, resumed is 2 and
 * unusual is 3. create turns a code back into a constant.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 轨迹点的状态
 * 
 * 
 */
public enum TrackPointStatus {
	/**
	 * 正常
	 */
	normal(0),
	/**
	 * 暂停
	 */
	paused(1),
	/**
	 * 恢复
	 */
	resumed(2),
	/**
	 * 异常
	 */
	unusual(3);

	/**
	 * 数据转换
	 */
	private int value;

	/**
	 * @param value
	 *            数据转换
	 */
	TrackPointStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Checks 0, 1 and 3 explicitly and falls through to resumed for anything else, so both 2 and
	 * an out-of-range value such as 7 yield resumed.
	 */
	public static TrackPointStatus create(int value) {
		return value == normal.getValue() ? normal : (value == paused
				.getValue() ? paused : (value == unusual.getValue() ? unusual
				: resumed));
	}
}
