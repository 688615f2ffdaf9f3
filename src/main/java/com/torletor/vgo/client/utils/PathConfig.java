/*
 * Holds the points, line width and colour for drawing one track line on an AMap map; the fields
 * are public and filled by the constructor.
 */
package com.torletor.vgo.client.utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上一条轨迹线：点、线宽与颜色
 */
public class PathConfig {

	public List<LatLng> points;
	public int lineWidth;
	public int lineColor;

	public PathConfig(ArrayList<LatLng> points, int width, int color) {
		this.points = points;
		this.lineWidth = width;
		this.lineColor = color;
	}
}
