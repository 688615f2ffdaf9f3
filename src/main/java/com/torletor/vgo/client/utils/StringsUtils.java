/*
 * String checks and display formatting for times, distances and running pace. Times are parsed
 * with SimpleDateFormat in the default time zone and locale, and input that cannot be parsed is
 * returned unchanged instead of throwing. getFormatDistance gives kilometres as text, and
 * setSmallPointData pads such text to two digits on each side of the point.
 */
package com.torletor.vgo.client.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串的判断与格式化（时间、距离、配速）
 */
public class StringsUtils {

	/** 手机号：1 开头的 11 位数字，第二位为 3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 以友好的方式显示时间，时间格式为 yyyy-MM-dd HH:mm:ss：
	 * 刚刚、N分钟前、N小时前（当天）、昨天，更早的显示日期 yyyy-MM-dd。
	 * 无法解析时原样返回。
	 */
	public static String friendly_time(String sdate) {
		if (isEmpty(sdate)) {
			return "";
		}
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		long diff = System.currentTimeMillis() - time.getTime();
		// A time in the future gives a negative diff and also shows as "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(time);
		if (isSameDay(now, then)) {
			// Within the same calendar day the count is whole hours elapsed, so a time 90 minutes
			// ago shows "1小时前".
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Moving now back one day turns the same-day check into a check for yesterday; any older
		// time falls through to the plain date.
		now.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(now, then)) {
			return "昨天";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 是否手机号码 */
	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 是否网络地址（http:// 或 https://），否则当作本地路径 */
	public static boolean isRemoteMediaPath(String path) {
		if (path == null) {
			return false;
		}
		String p = path.trim().toLowerCase(Locale.US);
		return p.startsWith("http://") || p.startsWith("https://");
	}

	/**
	 * 服务器的时间 yyyy-MM-dd HH:mm(:ss) 或不带年份的 MM-dd HH:mm（活动的时间）转为界面上的
	 * "MM月-dd日 HH时:mm分"，与选择时间后显示的格式一致。无法解析时原样返回。
	 */
	public static String formatDateToMMHH(String date) {
		if (isEmpty(date)) {
			return "";
		}
		try {
			// The full pattern also accepts strings with seconds, because parse ignores any text
			// after the part it matched.
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
			return new SimpleDateFormat("MM月-dd日 HH时:mm分").format(d);
		} catch (ParseException e) {
			try {
				// Without a year the parsed date takes a default year, which the output pattern
				// never prints.
				Date d = new SimpleDateFormat("MM-dd HH:mm").parse(date);
				return new SimpleDateFormat("MM月-dd日 HH时:mm分").format(d);
			} catch (ParseException e2) {
				return date;
			}
		}
	}

	/**
	 * 米转为公里，最多保留 scale 位小数（不进位），末尾的 0 去掉：
	 * 0 → "0"，1500 → "1.5"，12345 → "12.34"
	 */
	public static String getFormatDistance(int metre, int scale) {
		// Dividing an int by 1000 is always exact, so no rounding mode is needed there; setScale
		// then truncates. For example, 12345 gives 12.345, cut to 12.34 with scale 2.
		return BigDecimal.valueOf(metre).divide(BigDecimal.valueOf(1000))
				.setScale(scale, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
	}

	/** 保留 scale 位小数（四舍五入）：6 → "6.00" */
	public static String getFormatDecimal(double value, int scale) {
		// BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to 2.68
		// rather than by its binary value.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 距离的小数点两边都补足两位："1.5" → "01.50"，"12.34" → "12.34"，"3" → "03.00"
	 */
	public static String setSmallPointData(String data) {
		String intPart = data;
		String decPart = "";
		int point = data.indexOf('.');
		if (point >= 0) {
			intPart = data.substring(0, point);
			decPart = data.substring(point + 1);
		}
		StringBuilder sb = new StringBuilder(intPart);
		// The integer part is left-padded to two digits; longer parts such as "123" are kept
		// whole.
		while (sb.length() < 2) {
			sb.insert(0, '0');
		}
		sb.append('.').append(decPart);
		// The fraction is padded to at least two digits; longer fractions are kept as they are.
		while (sb.length() - sb.indexOf(".") - 1 < 2) {
			sb.append('0');
		}
		return sb.toString();
	}

	/**
	 * 配速：以分钟为单位的小数（如 "6.50"）转为 分'秒 （"06'30"），
	 * 小数部分换算为秒。没有小数点的（如默认的 "00'00"）原样返回。
	 */
	public static String setSmallSpeedPointData(String data) {
		int point = data.indexOf('.');
		if (point < 0) {
			return data;
		}
		int minute = Integer.parseInt(data.substring(0, point).length() == 0 ? "0"
				: data.substring(0, point));
		// Prepending "0" turns ".50" into the parseable "0.50". For example, "6.50" gives 0.5 * 60
		// = 30, so "06'30"; "6.999" rounds to 60 seconds, which rolls over to "07'00".
		int second = (int) Math.round(Double.parseDouble("0" + data.substring(point)) * 60);
		if (second >= 60) {
			minute += 1;
			second -= 60;
		}
		return String.format(Locale.US, "%02d'%02d", minute, second);
	}
}
