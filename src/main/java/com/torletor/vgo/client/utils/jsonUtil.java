/*
 * Thin wrapper over fastjson. The parse methods catch every exception and return null, so callers
 * test for null instead of catching exceptions.
 */
package com.torletor.vgo.client.utils;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.domain.HttpMessageData;

import java.util.List;

/**
 * JSON 与对象的转换
 */
public class jsonUtil {

	/** 解析服务器返回的统一结构，出错时返回 null */
	public static HttpMessageData getObject(String json) {
		return getObject(json, HttpMessageData.class);
	}

	public static <T> T getObject(String json, Class<T> cls) {
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> getObjects(String json, Class<T> cls) {
		try {
			return JSON.parseArray(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Serializes any bean. An argument whose static type is String selects the parsing overload
	 * instead, so this one only runs for non-String types.
	 */
	public static String getObject(Object bean) {
		return JSON.toJSONString(bean);
	}
}
