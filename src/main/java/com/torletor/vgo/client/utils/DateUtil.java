/*
 * Static helpers for the current weekday and for parsing and formatting dates with
 * SimpleDateFormat in the default time zone.
 */
package com.torletor.vgo.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析、格式化与星期
 */
public class DateUtil {

	/** 下标为 getWeekDay()-1，周日在前 */
	public static String[] weekName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	/** 今天是星期几：1 为周日，7 为周六 */
	public static int getWeekDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/** 解析 "yyyy-M-d"（月、日可带前导 0），无法解析时返回 null */
	public static Date getDateFromString(String date) {
		try {
			// Parsing is lenient by default, so a day past the end of its month rolls over into
			// the next month instead of failing.
			return new SimpleDateFormat("yyyy-M-d").parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 年、月（1-12）、日拼成 yyyy-MM-dd */
	public static String getDateFromStringEx(int year, int month, int day) {
		// Each part is zero-padded, so month 3 becomes "03".
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/** 毫秒时间转为 yyyy-MM-dd HH:mm */
	public static String getFormatedDateYMDHM(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
