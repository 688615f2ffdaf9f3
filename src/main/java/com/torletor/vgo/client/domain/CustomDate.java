/*
 * A plain calendar day with 1-based months; today and addMonth convert to and from Calendar, whose
 * months start at 0.
 */
package com.torletor.vgo.client.domain;

import java.util.Calendar;

/**
 * 日历上的一天（月份从 1 起）
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** 今天 */
	public static CustomDate today() {
		Calendar c = Calendar.getInstance();
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** 前后第 offset 个月的 1 号 */
	public CustomDate addMonth(int offset) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar rolls an out-of-range month over: month 12 with offset 1 sets month index 12,
		// giving January 1 of the next year; month 1 with offset -1 gives December 1 of the year
		// before.
		c.set(year, month - 1 + offset, 1);
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
