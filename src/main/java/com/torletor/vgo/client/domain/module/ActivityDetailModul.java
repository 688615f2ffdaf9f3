/*
 * Holds the full description of one activity: creator, text, place, times, interest, capacity,
 * cost, image address and three 0/1 state flags. It implements Serializable so an instance can be
 * written out whole; this works because every field is an int or a String. Accessors are plain and
 * unchecked.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

/**
 * 活动详情：uid 为创建者，num 为已报名人数，count 为人数上限；isCheckIn、isFinished、isClose 取 0 或 1
 */
public class ActivityDetailModul implements Serializable {
	/**
	 * Must stay 1L for previously serialized instances to read back; changing it makes
	 * deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int activityId;
	private int uid;
	private String nickName;
	private String title;
	private String content;
	private String address;
	private String startTime;
	private String stopTime;
	private String endTime;
	private String addTime;
	private String likeName;
	/**
	 * Places left come from num and count. For example, num 18 with count 20 gives 20 - 18 = 2.
	 * Nothing here keeps num at or below count.
	 */
	private int num;
	private int count;
	/**
	 * Text, not a number, so it is shown as given; any arithmetic needs parsing first.
	 */
	private String cost;
	private String url;
	/**
	 * Each flag reads 0 until set, and the setters accept any int, so a test for == 1 treats every
	 * other value like 0.
	 */
	private int isCheckIn;
	private int isFinished;
	private int isClose;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getLikeName() {
		return likeName;
	}

	public void setLikeName(String likeName) {
		this.likeName = likeName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsCheckIn() {
		return isCheckIn;
	}

	public void setIsCheckIn(int isCheckIn) {
		this.isCheckIn = isCheckIn;
	}

	public int getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	public int getIsClose() {
		return isClose;
	}

	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}
}
