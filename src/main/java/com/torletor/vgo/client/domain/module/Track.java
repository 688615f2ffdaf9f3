/*
 * Serializable record of one recorded track: its id, name, description, begin and end times as
 * strings, point count, first point's coordinates, millisecond timestamps, moving time and
 * distance, and simulated walking time. It also holds three lists: one coordinate per point, one
 * time-and-status entry per point, and the segments split at each pause. The per-point setters
 * append one element instead of replacing the list, so callers build a track point by point. The
 * getters hand out the live lists, so changes made through them change the track. Only the
 * coordinate list has a clear method.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 轨迹
 * 
 * 
 */
public class Track  implements Serializable{

	/**
	 * 轨迹实体类标识
	 */
	private static final long serialVersionUID = -7459366427902759321L;
	/**
	 * Id
	 */
	private Long id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 开始时间
	 */
	private String beginTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 节点数(指轨迹点个数)
	 */
	private int pointsNum;

	/***
	 * 第一个轨迹点 经度信息
	 */
	private double firstPointLng;
	/***
	 * * 第一个轨迹点 纬度信息
	 */
	private double firstPointLat;

	/**
	 * 第一个轨迹点时间戳(毫秒)
	 */
	private Long firstPointTime;

	/**
	 * 最后一个轨迹点时间戳(毫秒)
	 */
	private Long lastPointTime;

	/**
	 * 运动时间(毫秒)
	 */
	private Long movingTime;


	/**
	 * 距离
	 */
	private Double movingDistance;

	/**
	 * 模拟测试行走的时间
	 */
	private Long simulateTime;
	/**
	 * 每一个轨迹点的经纬度
	 */
	private ArrayList<LngAndLatModel> lngAndLatModels = new ArrayList<LngAndLatModel>();
	/**
	 * Per-point time and status entries. setTimeAndStatus adds to this list, and no method here
	 * empties it, so it keeps growing until the Track is replaced.
	 */
	private ArrayList<TrackPointTimeAndStatus> timeAndStatus = new ArrayList<TrackPointTimeAndStatus>();
	private ArrayList<TrackPointsListModel> trackSeparateList = new ArrayList<TrackPointsListModel>(); //保存每一次暂停后轨迹分段后，最新一次的记录
	//TrackPointsListModel 记录每一个暂停后的，那一段，轨迹记录 list;

	public Track() {
	}

	private long curFirstKilloMetreTime;  //记录最新一段 开始记录的时间

	public long getCurFirstKilloMetreTime() {
		return curFirstKilloMetreTime;
	}

	public void setCurFirstKilloMetreTime(long curFirstKilloMetreTime) {
		this.curFirstKilloMetreTime = curFirstKilloMetreTime;
	}

	public ArrayList<TrackPointsListModel> getTrackSeparateList() {
		return trackSeparateList;
	}

	/**
	 * Replaces the list reference outright, unlike the per-point setters that append; passing null
	 * makes getTrackSeparateList return null.
	 */
	public void setTrackSeparateList(ArrayList<TrackPointsListModel> trackSeparateList) {
		this.trackSeparateList = trackSeparateList;
	}

	/**
	 * 第一个点 经度
	 * @return
	 */
	public double getFirstPointLng() {
		return firstPointLng;
	}

	/**
	 * 第一个点 经度

	 * @param firstPointLng
	 */
	public void setFirstPointLng(double firstPointLng) {
		this.firstPointLng = firstPointLng;
	}

	/**
	 * 第一个点 纬度
	 * @return
	 */
	public double getFirstPointLat() {
		return firstPointLat;
	}

	/**
	 * 第一个点 纬度

	 */
	public void setFirstPointLat(double firstPointLat) {
		this.firstPointLat = firstPointLat;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	/**
	 * Stored separately from lngAndLatModels, so it is not updated when points are added; the
	 * caller must keep it consistent with the list size.
	 */
	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
	}

	public Long getFirstPointTime() {
		return firstPointTime;
	}

	public void setFirstPointTime(Long firstPointTime) {
		this.firstPointTime = firstPointTime;
	}

	public Long getLastPointTime() {
		return lastPointTime;
	}

	public void setLastPointTime(Long lastPointTime) {
		this.lastPointTime = lastPointTime;
	}

	public Long getMovingTime() {
		return movingTime;
	}

	public void setMovingTime(Long movingTime) {
		this.movingTime = movingTime;
	}

	public Double getMovingDistance() {
		return movingDistance;
	}

	public void setMovingDistance(Double movingDistance) {
		this.movingDistance = movingDistance;
	}

	public Long getSimulateTime() {
		return simulateTime;
	}

	public void setSimulateTime(Long simulateTime) {
		this.simulateTime = simulateTime;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing through it changes this track
	 * directly.
	 */
	public ArrayList<LngAndLatModel> getLngAndLatModels() {
		return lngAndLatModels;
	}

	/**
	 * Despite the setter name, each call appends one point to the existing list; for example,
	 * three calls leave three entries. No null check is made, so a null argument is stored as an
	 * element.
	 */
	public void setLngAndLatModels(LngAndLatModel lngAndLatModel) {
		this.lngAndLatModels.add(lngAndLatModel);
	}

	/**
	 * Empties only the coordinate list; timeAndStatus, trackSeparateList, pointsNum and the
	 * first-point fields keep their values.
	 */
	public void cleanLngAndLatModels() {
		this.lngAndLatModels.clear();
	}

	public ArrayList<TrackPointTimeAndStatus> getTimeAndStatus() {
		return timeAndStatus;
	}

	/**
	 * Appends a single entry, the same way setLngAndLatModels does, rather than replacing the
	 * list.
	 */
	public void setTimeAndStatus(TrackPointTimeAndStatus timeAndStatu) {
		this.timeAndStatus.add(timeAndStatu);
	}

}
