/*
 * Names the per-user track list SQLite table and its columns, and gives the schema version.
 * SportTrackListDataBaseHelper builds its create statement from these names.
 */
package com.torletor.vgo.client.controller;

public class SportTrackListConstact {

	/**
	 * SQLiteOpenHelper compares this with the version stored in an existing file and calls
	 * onUpgrade when it is higher.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String TRACK_LIST_TABLE_NAME = "sportTrackListTable";
	/**
	 * Auto-increment primary key, so each inserted row gets a new id without setting it.
	 */
	public static final String SPORT_TRACK_ID = "sportTrackId";
	public static final String SPORT_TRACK_NAME_ID = "sportTrackNameId";
	public static final String SPORT_TRACK_SLOW_SPEED = "sportTrackSlowSpeed";
	public static final String SPORT_TRACK_FAST_SPEED = "sportTrackFastSpeed";
	/**
	 * The stored column name is spelled as written here, and existing database files use it, so
	 * changing the string would no longer match them.
	 */
	public static final String SPORT_TRACK_SPORT_ID = "sportTrackSpordId";
	public static final String SPORT_TRACK_BEGIN_TIME = "sportTrackBeginTime";
	public static final String SPORT_TRACK_END_TIME = "sportTrackEndTime";
	public static final String SPORT_TRACK_POINTS_NUM = "sportTrackPointsNum";
	public static final String SPORT_TRACK_FIRST_POINT_TIME = "sportTrackFirstPointTime";
	public static final String SPORT_TRACK_LAST_POINT_TIME = "sportTrackLastPointTime";
	public static final String SPORT_TRACK_MOVE_TIME = "sportTrackMovingTime";	
	public static final String SPORT_TRACK_MOVE_DISTANCE = "sportTrackMovingDistance";
	public static final String SPORT_TRACK_SIMULATE_TIME = "sportTrackSimulateTime";
	public static final String SPORT_TRACK_FIRST_POINT_LNG = "sportTrackFirstPointLng";
	public static final String SPORT_TRACK_FIRST_POINT_LAT = "sportTrackFirstPointLat";
	public static final String SPORT_TRACK_UPLOAD_STATUS = "sportTrackUpLoadStatus";

}
