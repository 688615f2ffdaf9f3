/*
 * One picture of a post: its address, with width and height as ints.
 */
package com.torletor.vgo.client.domain;

/**
 * 动态中的一张图片：地址与宽高
 */
public class UrlListBean {
	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
