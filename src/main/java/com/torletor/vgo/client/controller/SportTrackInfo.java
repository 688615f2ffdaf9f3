/*
 * Holds the summary of one recorded sport track as a serializable value object. Each field also
 * has a getter and setter. Its fields match the columns of the track list table by name, and that
 * table is created by SportTrackListDataBaseHelper. Speeds, times, distance and coordinates are
 * kept as strings, matching the TEXT columns that store them.
 */
package com.torletor.vgo.client.controller;

import java.io.Serializable;

/**
 * Fields are public as well as having accessors, so callers may write them directly and bypass the
 * setters.
 */
public class SportTrackInfo implements Serializable {
	public String nameId;
	public String slowSpeed;
	public String fastSpeed;
	/**
	 * Stored in the INTEGER column named by SPORT_TRACK_SPORT_ID.
	 */
	public int sportId;
	public String beginTime;
	public String endTime;
	/**
	 * The matching column defaults to 1 when a row is inserted without a value, while this field
	 * itself defaults to 0.
	 */
	public int pointsNum;
	public String firstPointTime;
	public String lastPointTime;
	public String movingTime;
	public String movingDistance;
	public String simulateTime;
	/**
	 * Longitude and latitude are strings, so any arithmetic on them needs parsing first.
	 */
	public String firstPointLng;
	public String firstPointLat;
	/**
	 * The matching column is an INTEGER with default 0, so a new row counts as status 0 unless
	 * set.
	 */
	public int sportTrackUpLoadStatus;
	public String getNameId() {
		return nameId;
	}
	public void setNameId(String nameId) {
		this.nameId = nameId;
	}
	public String getSlowSpeed() {
		return slowSpeed;
	}
	public void setSlowSpeed(String slowSpeed) {
		this.slowSpeed = slowSpeed;
	}
	public String getFastSpeed() {
		return fastSpeed;
	}
	public void setFastSpeed(String fastSpeed) {
		this.fastSpeed = fastSpeed;
	}
	public int getSportId() {
		return sportId;
	}
	public void setSportId(int sportId) {
		this.sportId = sportId;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getPointsNum() {
		return pointsNum;
	}
	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
	}
	public String getFirstPointTime() {
		return firstPointTime;
	}
	public void setFirstPointTime(String firstPointTime) {
		this.firstPointTime = firstPointTime;
	}
	public String getLastPointTime() {
		return lastPointTime;
	}
	public void setLastPointTime(String lastPointTime) {
		this.lastPointTime = lastPointTime;
	}
	public String getMovingTime() {
		return movingTime;
	}
	public void setMovingTime(String movingTime) {
		this.movingTime = movingTime;
	}
	public String getMovingDistance() {
		return movingDistance;
	}
	public void setMovingDistance(String movingDistance) {
		this.movingDistance = movingDistance;
	}
	public String getSimulateTime() {
		return simulateTime;
	}
	public void setSimulateTime(String simulateTime) {
		this.simulateTime = simulateTime;
	}
	public String getFirstPointLng() {
		return firstPointLng;
	}
	public void setFirstPointLng(String firstPointLng) {
		this.firstPointLng = firstPointLng;
	}
	public String getFirstPointLat() {
		return firstPointLat;
	}
	public void setFirstPointLat(String firstPointLat) {
		this.firstPointLat = firstPointLat;
	}
	public int getSportTrackUpLoadStatus() {
		return sportTrackUpLoadStatus;
	}
	public void setSportTrackUpLoadStatus(int sportTrackUpLoadStatus) {
		this.sportTrackUpLoadStatus = sportTrackUpLoadStatus;
	}

	
}
