/*
 * Mutable holder for one activity's detail: totals, pace, end time, activity kind and the track as
 * one string. Its numeric types differ from the list bean VgoSportTrackBean, where distance is a
 * double and timeTotal a String, so values need converting between the two.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 一次运动的详情（Sport/Details）
 */
public class VgoSportDetailTrackModul {

	private int distance;
	private long timeTotal;
	private double speed;
	private String endTime;
	private int likeId;
	/**
	 * The point list stays an unparsed string here; turning it into points is left to whoever
	 * reads it.
	 */
	private String lngAndlatList;

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public long getTimeTotal() {
		return timeTotal;
	}

	public void setTimeTotal(long timeTotal) {
		this.timeTotal = timeTotal;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	public String getLngAndlatList() {
		return lngAndlatList;
	}

	public void setLngAndlatList(String lngAndlatList) {
		this.lngAndlatList = lngAndlatList;
	}
}
