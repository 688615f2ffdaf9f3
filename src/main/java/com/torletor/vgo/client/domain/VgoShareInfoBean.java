/*
 * Holds one share option: an int icon value and a String title, with plain accessors. When unset,
 * the icon reads 0 and the title reads null.
 */
package com.torletor.vgo.client.domain;

/**
 * 分享目标：图标与名称
 */
public class VgoShareInfoBean {
	private int ico_pic;
	private String ico_title;

	public int getIco_pic() {
		return ico_pic;
	}

	public void setIco_pic(int ico_pic) {
		this.ico_pic = ico_pic;
	}

	public String getIco_title() {
		return ico_title;
	}

	public void setIco_title(String ico_title) {
		this.ico_title = ico_title;
	}
}
