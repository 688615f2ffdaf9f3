/*
 * Collects a plan to submit: owner, category, length in weeks, title, and the weekly days with
 * their reminder times.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 新建计划时提交的计划（SaveUserPlan 的 request）
 */
public class VgoUserPlanInfo {
	private int uid;
	/**
	 * Because an int defaults to 0, a fresh instance describes a new plan unless setPlanId is
	 * called.
	 */
	private int planId; // 0：新计划
	private int likeId; // 项目类别
	/**
	 * Not tied to the size of weeks. For example, a plan on three weekdays for four weeks has
	 * weekNum 4 and three entries in weeks.
	 */
	private int weekNum; // 持续几周
	private String title; // 计划名称
	private List<VgoWeekPlan> weeks; // 每周打卡的日子及提醒时间

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	public int getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VgoWeekPlan> getWeeks() {
		return weeks;
	}

	public void setWeeks(List<VgoWeekPlan> weeks) {
		this.weeks = weeks;
	}
}
