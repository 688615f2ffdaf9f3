/*
 * Describes one plan: its id, name and owner uid, today's sign-in status, a together or team
 * value, start and end times, an icon, the weeks it runs on, and an activity id used when signing
 * in. The sample in the comment below shows the JSON shape it mirrors, with weekList as an array
 * of objects that each hold one week number.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

public class VgoPlanInfoBean {

	/**
	 * planId : 1
	 * planName : 世界上最牛逼计划
	 * uid : 1
	 * signStatus : 2
	 * togetherStatus : 1
	 * startTime : 1436371200000
	 * endTime : 1437417600000
	 * weekList : [{"week":1},{"week":2},{"week":4}]
	 */

	private int planId;
	private String planName;
	private int uid;
	private int signStatus; //有的是活动签运的状态（1：今天没签到，2：今天已经签过一次，3：今天签到2次）
	private int togetherStatus; // 有的是创建团队的Uid
	/**
	 * Times are kept as strings. The sample gives epoch milliseconds such as 1436371200000, so
	 * callers must parse them before comparing dates.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Null until setWeekList is called. The getter returns the stored list itself, so changes a
	 * caller makes to it show up in this bean.
	 */
	private List<WeekListEntity> weekList;
	private String icon;

	//活动和训练签到的时候需要用到的
	private int likeId; //代表活动的ID

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	public void setTogetherStatus(int togetherStatus) {
		this.togetherStatus = togetherStatus;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setWeekList(List<WeekListEntity> weekList) {
		this.weekList = weekList;
	}

	public int getPlanId() {
		return planId;
	}

	public String getPlanName() {
		return planName;
	}

	public int getUid() {
		return uid;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public int getTogetherStatus() {
		return togetherStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public List<WeekListEntity> getWeekList() {
		return weekList;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	/**
	 * One entry of weekList. The sample [{"week":1},{"week":2},{"week":4}] yields three entries
	 * with week values 1, 2 and 4.
	 */
	public static class WeekListEntity {
		/**
		 * week : 1
		 */

		private int week;

		public void setWeek(int week) {
			this.week = week;
		}

		public int getWeek() {
			return week;
		}
	}
}
