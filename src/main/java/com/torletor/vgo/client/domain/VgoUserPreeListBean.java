/*
 * Holds one row shared by the plan, encouragement and companion lists. Fields that a given list
 * does not use keep their defaults, 0 or null. Accessors are plain.
 */
package com.torletor.vgo.client.domain;

/**
 * 计划、鼓励与同行列表中的一行
 */
public class VgoUserPreeListBean {
	private int uid; // 用户（计划的主人或鼓励、同行的对方）
	private int planId;
	private String planName;
	private String photo; // 头像
	private String nickName;
	private String createTime; // 时间 yyyy-MM-dd HH:mm:ss
	private String icon; // 计划图标
	private String toNickName; // 同行的人
	private String spurNum; // 鼓励次数
	/**
	 * Stored as text while signNumCount is an int, so progress needs parsing. For example, signNum
	 * "6" with signNumCount 10 gives Integer.parseInt("6") / 10.0 = 0.6. parseInt throws
	 * NumberFormatException on null or non-digit text.
	 */
	private String signNum; // 已打卡次数
	/**
	 * Also text, like signNum, so the same parsing rule applies.
	 */
	private String lastSignNum;
	/**
	 * If this is 0, the default when unset, integer division by it throws ArithmeticException, and
	 * double division gives Infinity or NaN.
	 */
	private int signNumCount; // 计划共需打卡次数
	/**
	 * For this flag and togetherStatus only 1 is documented; rows where they are unset read 0.
	 */
	private int encourageStatus; // 1：已鼓励
	private int togetherStatus; // 1：已同行（预订）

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

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getSpurNum() {
		return spurNum;
	}

	public void setSpurNum(String spurNum) {
		this.spurNum = spurNum;
	}

	public String getSignNum() {
		return signNum;
	}

	public void setSignNum(String signNum) {
		this.signNum = signNum;
	}

	public String getLastSignNum() {
		return lastSignNum;
	}

	public void setLastSignNum(String lastSignNum) {
		this.lastSignNum = lastSignNum;
	}

	public int getSignNumCount() {
		return signNumCount;
	}

	public void setSignNumCount(int signNumCount) {
		this.signNumCount = signNumCount;
	}

	public int getEncourageStatus() {
		return encourageStatus;
	}

	public void setEncourageStatus(int encourageStatus) {
		this.encourageStatus = encourageStatus;
	}

	public int getTogetherStatus() {
		return togetherStatus;
	}

	public void setTogetherStatus(int togetherStatus) {
		this.togetherStatus = togetherStatus;
	}
}
