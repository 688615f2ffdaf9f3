/*
 * Plain holder for one row of a sport's track table; coordinates and speed are kept as text.
 */
package com.torletor.vgo.client.controller;

/**
 * 一次运动的轨迹点表（sportTrack_ + nameId）中的一行
 */
public class SportTrackPointInfo {
	public String time;
	public int pointStatus;
	public int num;
	public String lat;
	public String lng;
	public String nameId;
	public String speed;
	public int uploadStatus;
}
