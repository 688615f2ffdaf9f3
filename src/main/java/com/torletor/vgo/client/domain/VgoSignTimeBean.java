/*
 * Wraps one check-in date string. Kept as yyyy-MM-dd, such strings sort by date when compared as
 * text.
 */
package com.torletor.vgo.client.domain;

/**
 * 打卡日历上的一次打卡
 */
public class VgoSignTimeBean {
	private String signTime; // 打卡的日期 yyyy-MM-dd

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
}
