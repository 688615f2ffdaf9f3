/*
 * Mutable list-row holder for one past activity, with only getters and setters and no parsing of
 * its own.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 一次运动记录（Sport/GetList 的列表项）
 */
public class VgoSportTrackBean {
	private int id;
	private int likeId;	// 25 骑行，8 跑步，14 步行
	private double distance;	// 米
	/**
	 * Kept as a String, so any sum or formatting needs a parse first; for example "90000" is 90
	 * seconds.
	 */
	private String timeTotal;	// 毫秒
	/**
	 * Pace in whole seconds per kilometre: 330 means 5 minutes 30 seconds per kilometre.
	 */
	private int speed;	// 配速，秒/公里
	private String startTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getTimeTotal() {
		return timeTotal;
	}

	public void setTimeTotal(String timeTotal) {
		this.timeTotal = timeTotal;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
