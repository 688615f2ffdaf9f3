/*
 * Wraps the list of uploaded image addresses; it reads null until setUrl is called.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 批量上传图片的结果：按上传顺序排列的图片地址
 */
public class VgoUploadUrl {
	private List<String> url;

	public List<String> getUrl() {
		return url;
	}

	public void setUrl(List<String> url) {
		this.url = url;
	}
}
