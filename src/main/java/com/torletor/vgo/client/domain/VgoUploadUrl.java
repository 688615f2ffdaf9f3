package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 批量上传返回的地址，与上传文件的顺序一致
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
