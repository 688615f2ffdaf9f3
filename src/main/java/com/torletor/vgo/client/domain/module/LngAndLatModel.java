/*
 * Serializable holder for one track point's position, distance count and pace. It is built either
 * empty and filled by setters, or straight from a JSON object; TrackPoint extends it with time and
 * status.
 */
package com.torletor.vgo.client.domain.module;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 轨迹点的经纬度、已跑整公里数与配速（上传时按此字段序列化）
 */
public class LngAndLatModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lng;
	private int num;
	private double speed;

	public LngAndLatModel() {
	}

	/**
	 * optDouble and optInt return the given fallback when a key is missing or not numeric, so
	 * {"lat":31.2} yields lng 0, num 0 and speed 0 rather than an exception.
	 */
	public LngAndLatModel(JSONObject json) {
		lat = json.optDouble("lat", 0);
		lng = json.optDouble("lng", 0);
		num = json.optInt("num", 0);
		speed = json.optDouble("speed", 0);
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}
}
