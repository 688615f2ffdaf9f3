/*
 * Key-value row backed by a HashMap; set returns the row for chaining.
 */
package com.torletor.vgo.client.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 以键取值的条目，侧边菜单的一行（img、name、red）
 */
public class Doc {

	private Map<String, Object> values = new HashMap<String, Object>();

	public Doc set(String key, Object value) {
		values.put(key, value);
		return this;
	}

	public Object getObject(String key) {
		return values.get(key);
	}

	public String get(String key) {
		Object v = values.get(key);
		// A missing key or null value reads as an empty string.
		return v == null ? "" : String.valueOf(v);
	}

	public int getI(String key) {
		Object v = values.get(key);
		// Only numbers convert: the String "5" reads as 0, and 2.7 reads as 2.
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
