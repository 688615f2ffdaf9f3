/*
 * Holds the two address forms of an uploaded avatar, full and relative, as plain Strings that read
 * null until set.
 */
package com.torletor.vgo.client.domain;

/**
 * 头像上传的返回：完整地址与服务器上的相对地址
 */
public class VgoUploadHeadPicUrl {
	private String fullUrl;
	private String url;

	public String getFullUrl() {
		return fullUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
