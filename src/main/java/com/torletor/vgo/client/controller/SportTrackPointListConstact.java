package com.torletor.vgo.client.controller;

/**
 * Column names shared by every per-run point table. Renaming one changes only tables created
 * afterwards, and reads of older tables then fail in getColumnIndexOrThrow.
 */
public class SportTrackPointListConstact {
	/**数据库版本号**/
	public static final int DATABASE_VERSION = 2;
	/** 数据库操作SQL创建表格文件名字 **/
	public static final String TABLE_NAME = "sportTrackPointTable";
	/** 点id **/
	public static final String SPORT_TRACK_POINT_ID = "sportTrackPointID";
	/** 记录点 时刻 **/
	public static final String SPORT_TRACK_POINT_TIME = "sportTrackPointTime";
	/** 记录点 status **/
	public static final String SPORT_TRACK_POINT_STATUS = "sportTrackPointStatus";
	/** 记录点 upload status **/
	public static final String SPORT_TRACK_POINT_UPLOAD_STATUS = "sportTrackPointUploadStatus";
	/** 记录点 lng **/
	public static final String SPORT_TRACK_POINT_LNG = "sportTrackPointLng";
	/** 记录点 lat **/
	public static final String SPORT_TRACK_POINT_LAT = "sportTrackPointLat";
	/** 记录点 nameID **/
	public static final String SPORT_TRACK_NAME_ID = "sportTrackNameId";
	/** 记录点 num **/
	public static final String SPORT_TRACK_POINT_NUM = "sportTrackPointNum";
	/** 记录点 speed **/
	public static final String SPORT_TRACK_POINT_SPEED = "sportTrackPointSpeed";

}
