/*
 * Reply of the sport record list: the shared envelope with an untyped payload, plus the month and
 * this month's riding, running and walking totals.
 */
package com.torletor.vgo.client.domain;

/**
 * 运动记录列表（Sport/GetList）的返回：统一结构加上月份与本月各项运动的总距离（米）
 */
public class HttpSportTrackData extends HttpMessageData<Object> {
	private String ym;
	/**
	 * Distances are kept as text, so adding them up means parsing first.
	 */
	private String ridingDistance;
	private String runDistance;
	private String walkDistance;

	public String getYm() {
		return ym;
	}

	public void setYm(String ym) {
		this.ym = ym;
	}

	public String getRidingDistance() {
		return ridingDistance;
	}

	public void setRidingDistance(String ridingDistance) {
		this.ridingDistance = ridingDistance;
	}

	public String getRunDistance() {
		return runDistance;
	}

	public void setRunDistance(String runDistance) {
		this.runDistance = runDistance;
	}

	public String getWalkDistance() {
		return walkDistance;
	}

	public void setWalkDistance(String walkDistance) {
		this.walkDistance = walkDistance;
	}
}
