/*
 * Measures, formats and empties cache directories; getDirSize and clearFileWithPath walk
 * subdirectories recursively.
 */
package com.torletor.vgo.client.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存目录的大小与清理
 */
public class FileUtils {

	/** 目录下所有文件（含子目录）的字节数，目录不存在时为 0 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	/** 字节数转为可读的大小，最小单位 K：0 → "0K"，1536 → "1.5K"，再到 M、G */
	public static String getFileSize(long size) {
		String[] units = { "K", "M", "G" };
		// Dividing before the loop makes K the smallest unit, and each division keeps 2 decimals
		// rounded half up. For example, 1536 gives 1.50, stripped to "1.5K"; 2097152 gives 2048.00
		// K and then 2.00, shown as "2M".
		BigDecimal value = BigDecimal.valueOf(size).divide(BigDecimal.valueOf(1024), 2,
				RoundingMode.HALF_UP);
		int unit = 0;
		// G is the last unit, so larger sizes stay in G with values above 1024.
		while (unit < units.length - 1 && value.compareTo(BigDecimal.valueOf(1024)) >= 0) {
			value = value.divide(BigDecimal.valueOf(1024), 2, RoundingMode.HALF_UP);
			unit++;
		}
		return value.stripTrailingZeros().toPlainString() + units[unit];
	}

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	public static void clearFileWithPath(String filePath) {
		File dir = new File(filePath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A directory's contents are cleared first because File.delete fails on a
				// non-empty directory.
				clearFileWithPath(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
