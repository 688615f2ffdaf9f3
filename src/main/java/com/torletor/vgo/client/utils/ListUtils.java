package com.torletor.vgo.client.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 列表的判断与随机取数
 */
public class ListUtils {

	/** 列表为 null 时为 0 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** [0, range) 中不重复的 count 个随机数，count 大于 range 时只取 range 个 */
	public static List<Integer> getRandom(int range, int count) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < range; i++) {
			all.add(i);
		}
		Collections.shuffle(all);
		return new ArrayList<Integer>(all.subList(0, Math.min(count, range)));
	}
}
