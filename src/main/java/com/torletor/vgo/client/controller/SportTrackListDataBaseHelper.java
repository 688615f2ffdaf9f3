/*
 * Opens or creates one SQLite database file per user for the sport track list. The file name is
 * built from the user id, and the version comes from SportTrackListConstact. The first time a
 * user's file is opened, onCreate runs the table statement built by creatSportTrackList. That
 * statement uses the column names from the constants class.
 */
package com.torletor.vgo.client.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportTrackListDataBaseHelper extends SQLiteOpenHelper{

	
	/**
	 * One file per user: a userId of 42 opens "sportTrsckList_42.db" in the app's database
	 * directory.
	 */
	public SportTrackListDataBaseHelper(Context context,int userId) {
		super(context, "sportTrsckList_"+userId + ".db", null,
				SportTrackListConstact.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the file has no schema yet, so table changes reach
		// only newly created files.
		db.execSQL(creatSportTrackList());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		
	}
	
	/**
	 * Columns appear in a different order than the constants, which does not matter for inserts
	 * and queries that use column names. The extra spaces inside the pieces are ignored by SQLite.
	 */
	private String creatSportTrackList() {
		StringBuffer sb = new StringBuffer();
		sb.append(" CREATE TABLE IF NOT EXISTS  ")
				.append(SportTrackListConstact.TRACK_LIST_TABLE_NAME)
				.append("( ")
				.append(SportTrackListConstact.SPORT_TRACK_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(SportTrackListConstact.SPORT_TRACK_NAME_ID)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_BEGIN_TIME)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_END_TIME)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_POINTS_NUM)
				.append(" INTEGER DEFAULT 1,   ")
				.append(SportTrackListConstact.SPORT_TRACK_UPLOAD_STATUS)
				.append(" INTEGER DEFAULT 0,   ")
				.append(SportTrackListConstact.SPORT_TRACK_FIRST_POINT_TIME)
				.append(" TEXT ,  ")
				.append(SportTrackListConstact.SPORT_TRACK_LAST_POINT_TIME)
				.append(" TEXT  , ")
				.append(SportTrackListConstact.SPORT_TRACK_MOVE_TIME)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_MOVE_DISTANCE)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_SIMULATE_TIME)
				.append(" TEXT ,")
				.append(SportTrackListConstact.SPORT_TRACK_FIRST_POINT_LNG)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_FAST_SPEED)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_SLOW_SPEED)
				.append(" TEXT , ")
				.append(SportTrackListConstact.SPORT_TRACK_SPORT_ID)
				.append(" INTEGER DEFAULT 0  , ")
				.append(SportTrackListConstact.SPORT_TRACK_FIRST_POINT_LAT)
				.append(" TEXT) ");
		// The IF NOT EXISTS clause makes re-running this statement on a file that already has the
		// table a no-op.
		return sb.toString();
	}
}
