/*
 * Holds one activity row for a list: a subset of the detail fields, without creator, content,
 * stopTime or count. Unlike ActivityDetailModul it is not Serializable, so it cannot go through
 * Java serialization as is. Accessors are plain; ints read 0 and Strings read null until set.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 活动列表中的一项
 */
public class ActivityListModul {
	private int activityId;
	private String url;
	private String title;
	private String addTime;
	private String address;
	private String startTime;
	private String endTime;
	private String likeName;
	/**
	 * With no count field, a row cannot show places left; that needs the count from the activity
	 * detail.
	 */
	private int num;
	private String cost;
	/**
	 * These int flags read 0 until set, and the setters accept any value.
	 */
	private int isFinished;
	private int isClose;
	private int isCheckIn;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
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

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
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

	public int getIsCheckIn() {
		return isCheckIn;
	}

	public void setIsCheckIn(int isCheckIn) {
		this.isCheckIn = isCheckIn;
	}
}
