package com.torletor.vgo.client.domain.parser;

import org.json.JSONObject;

/**
 * 由 JSON 解析出的实体的基类，子类在 parseData 中读取自己的字段
 */
public class BaseBean {

	public void parseData(JSONObject obj) {
	}
}
