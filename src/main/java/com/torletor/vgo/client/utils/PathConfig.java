package com.torletor.vgo.client.utils;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 一条轨迹线：点、线宽与颜色
 */
public class PathConfig {

	public List<LatLng> points;
	public int lineWidth;
	public int lineColor;

	public PathConfig(List<LatLng> points, int lineWidth, int lineColor) {
		this.points = points;
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
	}
}
