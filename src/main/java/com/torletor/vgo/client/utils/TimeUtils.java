/*
 * Converts birthdays to ages, millisecond durations to clock text and spoken text, and time
 * strings to epoch milliseconds.
 */
package com.torletor.vgo.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时长、年龄与时间字符串的换算
 */
public class TimeUtils {

	/** 按生日算周岁，今年生日未到减一；生日在今天之后时为 0 */
	public static int getAgeByBirthday(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int monthNow = now.get(Calendar.MONTH);
		int monthBirth = birth.get(Calendar.MONTH);
		// Months are compared first and then days, so the year difference drops by one until this
		// year's birthday has come.
		if (monthNow < monthBirth
				|| (monthNow == monthBirth && now.get(Calendar.DAY_OF_MONTH) < birth
						.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/** 毫秒时长转为 HH:mm:ss，小时可超过 24 */
	public static String getFormatedTimeHMS(long time) {
		long second = time / 1000;
		// For example, 3725000 ms is 3725 s, giving 01:02:05, and 90000000 ms gives 25:00:00.
		return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second / 60 % 60,
				second % 60);
	}

	/** 毫秒时长转为朗读用的 "N小时N分N秒"，为 0 的单位不读 */
	public static String readFormatedTimeHMS(long time) {
		long second = time / 1000;
		long hour = second / 3600;
		long minute = second / 60 % 60;
		second = second % 60;
		StringBuilder sb = new StringBuilder();
		if (hour > 0) {
			sb.append(hour).append("小时");
		}
		if (minute > 0) {
			sb.append(minute).append("分");
		}
		// Seconds are also written when nothing else was, so 0 ms reads "0秒", and 3725000 ms reads
		// "1小时2分5秒".
		if (second > 0 || sb.length() == 0) {
			sb.append(second).append("秒");
		}
		return sb.toString();
	}

	/** 按 pattern 解析时间字符串，返回毫秒 */
	public static long stringToLong(String strTime, String pattern) throws ParseException {
		// Throws ParseException when the string does not match; if the pattern has no zone, the
		// result depends on the default time zone.
		return new SimpleDateFormat(pattern).parse(strTime).getTime();
	}
}
