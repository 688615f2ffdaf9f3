// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(CharSequence input) {
		if (input == null) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** The int in str, or defValue when str holds none. */
	public static int toInt(String str, int defValue) {
		if (str == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/** The current time in this SimpleDateFormat pattern. */
	public static String getDataTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" as a time from now: 刚刚, N分钟前, N小时前 (same day), 昨天, 前天,
	 * N天前 (up to 10 days), else the date yyyy-MM-dd. Text that is no such time comes back as
	 * it is.
	 */
	public static String friendlyTime(String sdate) {
		if (sdate == null) {
			return null;
		}
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		long now = System.currentTimeMillis();
		long minutes = (now - time.getTime()) / 60000;
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		int days = dayNumber(today) - dayNumber(then);
		if (days <= 0) {
			if (minutes < 1) {
				return "刚刚";
			}
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			return (minutes / 60) + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/** Days since the epoch in local time. */
	private static int dayNumber(Calendar c) {
		long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return (int) (local / 86400000L);
	}
}
