/*
 * Holds one weekday entry of a plan with its reminder rule. Values are stored as given, with no
 * range or format checks.
 */
package com.torletor.vgo.client.domain;

/**
 * 计划中一周里的一天及其提醒时间
 */
public class VgoWeekPlan {
	private int id;
	private int week; // 星期几：1 周一 … 7 周日
	/**
	 * Example: per the field comments, week 3 with isSameDay 0 and pushTime "20:00:00" means a
	 * reminder at 20:00 on day 2.
	 */
	private int isSameDay; // 1：当天提醒，0：前一天提醒
	private String pushTime; // 提醒时间 HH:mm:ss

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getIsSameDay() {
		return isSameDay;
	}

	public void setIsSameDay(int isSameDay) {
		this.isSameDay = isSameDay;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}
}
