/*
 * Holds one plan row: ids, name, icon, two check-in counters and a status, all with plain
 * accessors and no logic. Ints read 0 until set, so a fresh plan shows no check-ins.
 */
package com.torletor.vgo.client.domain;

/**
 * 用户的运动计划（打卡列表中的一项）
 */
public class VgoUserPlan {
	private int planId;
	private String planName;
	private int likeId;
	private String icon;
	private int signNum;
	private int lastSignNum;
	/**
	 * An int with no documented values in this class; the setter accepts any number unchanged.
	 */
	private int status;

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getLastSignNum() {
		return lastSignNum;
	}

	public void setLastSignNum(int lastSignNum) {
		this.lastSignNum = lastSignNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
