/*
 * Serializable pair of the same time and status fields that TrackPoint adds, without coordinates;
 * it shares no supertype with TrackPoint, so neither can stand in for the other.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

/**
 * 轨迹点的时间与状态
 */
public class TrackPointTimeAndStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pointStatus;
	private long time;

	public int getPointStatus() {
		return pointStatus;
	}

	public void setPointStatus(int pointStatus) {
		this.pointStatus = pointStatus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
