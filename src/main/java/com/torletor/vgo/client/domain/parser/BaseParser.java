package com.torletor.vgo.client.domain.parser;

import org.json.JSONObject;

/**
 * 把 JSON 文本解析成 BaseBean 的子类
 */
public class BaseParser {

	private static BaseParser instance;

	public static synchronized BaseParser getInstance() {
		if (instance == null) {
			instance = new BaseParser();
		}
		return instance;
	}

	/** 新建 clazz 的实例并由它读取 json；json 无法解析时返回 null */
	public <T extends BaseBean> T parser(String json, Class<T> clazz) {
		try {
			T bean = clazz.newInstance();
			bean.parseData(new JSONObject(json));
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
