/*
 * Extends the coordinate model with a timestamp and a point status; Java does not inherit
 * constructors, so only the no-argument one exists here and the JSON constructor is unavailable.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 一个定位点：经纬度等之外还有定位时间与点的状态
 */
public class TrackPoint extends LngAndLatModel {

	private static final long serialVersionUID = 1L;

	private long time;
	private int pointStatus;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getPointStatus() {
		return pointStatus;
	}

	public void setPointStatus(int pointStatus) {
		this.pointStatus = pointStatus;
	}
}
