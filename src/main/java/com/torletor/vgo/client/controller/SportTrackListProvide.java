/*
 * Stores run summaries and per-run track points in SQLite through one helper shared by the whole
 * process. Summary rows live in "sportTrackListTable" and are matched by nameId. Each run's points
 * go in a table named "sportTrack_" plus that nameId, which execSqlCreateEachSportPointTable must
 * create before points are inserted or queried. The database methods each fetch the writable
 * database from the static helper and, except for the table-creation call, close it before
 * returning. Queries map cursor rows to SportTrackInfo, SportTrackPointInfo or coordinate models,
 * and the pause-aware query groups points into segments.
 */
package com.torletor.vgo.client.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torletor.vgo.client.domain.module.LngAndLatModel;
import com.torletor.vgo.client.domain.module.Track;
import com.torletor.vgo.client.domain.module.TrackPointsListModel;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-object state; every database method goes through the static helper, and the
 * instance methods are synchronized on whichever instance getInstance returned.
 */
public class SportTrackListProvide {

	/**
	 * Created together with the first instance and replaced only when getInstance finds instance
	 * null, so every caller between two resets uses the same helper.
	 */
	private static SportTrackListDataBaseHelper helper;

	/**
	 * Lazily created singleton; callers must go through getInstance so that the helper is built
	 * before any database method runs.
	 */
	private static SportTrackListProvide instance;

	/**
	 * The helper is bound to the uid of the user current at the first call. Later calls reuse it
	 * until resetInstance() clears the instance.
	 */
	public static final SportTrackListProvide getInstance(Context mContext) {

		if (instance == null) {
			instance = new SportTrackListProvide();
			// The uid comes from the user UIHelper reports at this moment, so callers should reset
			// after the user changes and before the next call.
			helper = new SportTrackListDataBaseHelper(mContext,
					UIHelper.getVgoUser(mContext).getUid());

		}
		return instance;
	}

	public static void resetInstance() {
		// Clears only the instance; the static helper keeps its reference until the next
		// getInstance call builds a replacement.
		instance = null;
	}

	/**
	 * 新建一次运动的轨迹点表
	 * 
	 * @param trackNameId
	 */
	public synchronized void execSqlCreateEachSportPointTable(
			String trackNameId) {

		// Unlike the other database methods, this one does not close the database after executing.
		SQLiteDatabase db = helper.getWritableDatabase();
		// The nameId is joined into the table name unquoted, so it must be usable as part of an
		// SQL identifier, e.g. "run7" gives table sportTrack_run7; the same prefix is rebuilt by
		// every point method.
		String sql = createEachSportPointTable(trackNameId);
		// The statement uses CREATE TABLE IF NOT EXISTS, so calling this twice for the same run
		// leaves the existing table and its points alone.
		db.execSQL(sql);
	}

	/**
	 * 生成轨迹点表的建表语句
	 * 
	 * @param tableName
	 * @return
	 */
	public synchronized String createEachSportPointTable(String tableName) {
		// Builds the schema of one run's point table: an autoincrement id, text time, integer
		// status and upload status defaulting to 0, text longitude, latitude, nameId and speed,
		// and an integer point number defaulting to 0. Coordinates and speed are stored as text
		// and parsed back to doubles by the coordinate queries.
		StringBuffer sql = new StringBuffer();
		sql.append(" CREATE TABLE IF NOT EXISTS  ")
				.append("sportTrack_" + tableName)
				.append("( ")
				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_TIME)
				.append(" TEXT, ")
				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_STATUS)

				.append(" INTEGER DEFAULT 0, ")
				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_UPLOAD_STATUS)
				.append(" INTEGER DEFAULT 0, ")
				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_LNG)
				.append(" TEXT , ")

				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_LAT)
				.append(" TEXT , ")

				.append(SportTrackPointListConstact.SPORT_TRACK_NAME_ID)
				.append(" TEXT ,")
				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_NUM)
				.append(" INTEGER DEFAULT 0 , ")

				.append(SportTrackPointListConstact.SPORT_TRACK_POINT_SPEED)
				.append(" TEXT )  ");
		return sql.toString();
	}

	/**
	 * 具体运动 SQL执行语句
	 * 
	 */
	/**
	 * 插入一条SportTrackInfo记录
	 * 
	 */
	public synchronized long insertSportTrackListInfo(SportTrackInfo mInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Stays 0 when mInfo is null or the insert is skipped; otherwise it becomes the new row id
		// returned by insertOrThrow.
		long result = 0;
		if (mInfo != null
				&& SportTrackPointListConstact.SPORT_TRACK_NAME_ID != null) {
			ContentValues conv = new ContentValues();
			conv.put("sportTrackBeginTime",
					mInfo.beginTime);

			conv.put("sportTrackEndTime",
					mInfo.endTime);

			conv.put("sportTrackPointsNum",
					mInfo.pointsNum);
			conv.put("sportTrackFirstPointTime",
					mInfo.firstPointTime);
			conv.put("sportTrackLastPointTime",
					mInfo.lastPointTime);
			conv.put("sportTrackMovingTime",
					mInfo.movingTime);
			conv.put("sportTrackNameId",
					mInfo.nameId);
			conv.put("sportTrackMovingDistance",
					mInfo.movingDistance);
			conv.put("sportTrackSimulateTime",
					mInfo.simulateTime);
			conv.put("sportTrackFirstPointLng",
					mInfo.firstPointLng);
			conv.put("sportTrackFirstPointLat",
					mInfo.firstPointLat);
			conv.put(
					"sportTrackUpLoadStatus",
					mInfo.sportTrackUpLoadStatus);
			conv.put("sportTrackSpordId",
					mInfo.sportId);
			conv.put("sportTrackSlowSpeed",
					mInfo.slowSpeed);
			conv.put("sportTrackFastSpeed",
					mInfo.fastSpeed);
			// When another thread holds the database lock the summary row is not written and 0 is
			// returned without any error.
			if (!db.isDbLockedByOtherThreads())
				result = db.insertOrThrow(
						"sportTrackListTable",
						null, conv);
		}
		// Runs whether or not a row was written, so the database is closed on every normal return.
		db.close();
		return result;
	}

	/**
	 * 按上传状态查找SportTrackInfo
	 * 
	 * @param uploadStatus
	 * @return
	 * @throws SQLException
	 */
	public synchronized SportTrackInfo querySportTrackInfoUnupload(
			String uploadStatus) throws SQLException {

		// Only a summary row whose upload status column equals the given value as text qualifies.
		SQLiteDatabase db = helper.getWritableDatabase();
		SportTrackInfo mInfo = null;
		Cursor c = db.query(
				"sportTrackListTable",
				new String[] { " * " },
				"sportTrackUpLoadStatus" + " = ?",
				new String[] { uploadStatus }, null, null, null);
		// Only the first matching row is mapped and any others are ignored; with no ORDER BY,
		// SQLite decides which match comes first. The method returns null when nothing matches.
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			mInfo = new SportTrackInfo();
			mInfo.beginTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackBeginTime"));

			mInfo.endTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackEndTime"));

			mInfo.pointsNum = c
					.getInt(c
							.getColumnIndexOrThrow("sportTrackPointsNum"));

			mInfo.firstPointTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFirstPointTime"));

			mInfo.lastPointTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackLastPointTime"));

			mInfo.movingTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackMovingTime"));

			mInfo.nameId = c.getString(c
					.getColumnIndexOrThrow("sportTrackNameId"));

			mInfo.movingDistance = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackMovingDistance"));

			mInfo.simulateTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackSimulateTime"));

			mInfo.firstPointLng = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFirstPointLng"));

			mInfo.firstPointLat = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFirstPointLat"));

			mInfo.sportTrackUpLoadStatus = c
					.getInt(c
							.getColumnIndexOrThrow("sportTrackUpLoadStatus"));

			mInfo.sportId = c.getInt(c
					.getColumnIndexOrThrow("sportTrackSpordId"));

			mInfo.fastSpeed = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFastSpeed"));

			mInfo.slowSpeed = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackSlowSpeed"));

		}
		// Closes the cursor before the database; see close.
		close(db, c);

		return mInfo;
	}

	/**
	 * Maps a summary row field for field like querySportTrackInfoUnupload but selects by nameId,
	 * and returns null when no row has that nameId.
	 */
	public synchronized SportTrackInfo querySportTrackByName(String nameId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		SportTrackInfo mInfo = null;
		Cursor c = db.query(
				"sportTrackListTable",
				new String[] { " * " },
				"sportTrackNameId" + " = ?",
				new String[] { nameId }, null, null, null);
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			mInfo = new SportTrackInfo();
			mInfo.beginTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackBeginTime"));

			mInfo.endTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackEndTime"));

			mInfo.pointsNum = c
					.getInt(c
							.getColumnIndexOrThrow("sportTrackPointsNum"));

			mInfo.firstPointTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFirstPointTime"));

			mInfo.lastPointTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackLastPointTime"));

			mInfo.movingTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackMovingTime"));

			mInfo.nameId = c.getString(c
					.getColumnIndexOrThrow("sportTrackNameId"));

			mInfo.movingDistance = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackMovingDistance"));

			mInfo.simulateTime = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackSimulateTime"));

			mInfo.firstPointLng = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFirstPointLng"));

			mInfo.firstPointLat = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFirstPointLat"));

			mInfo.sportTrackUpLoadStatus = c
					.getInt(c
							.getColumnIndexOrThrow("sportTrackUpLoadStatus"));

			mInfo.sportId = c.getInt(c
					.getColumnIndexOrThrow("sportTrackSpordId"));

			mInfo.fastSpeed = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackFastSpeed"));

			mInfo.slowSpeed = c
					.getString(c
							.getColumnIndexOrThrow("sportTrackSlowSpeed"));

		}
		close(db, c);

		return mInfo;
	}

	/**
	 * 更新此条信息一次性数据
	 */
	public synchronized void updateSportDetailTrackInfo(Track mInfo,
			double fastSpeed, double slowSpeed, String endTime, String trackNameId) {

		// Overwrites the run's totals, point count (of the current segment), end time and speeds in
		// every summary row whose nameId matches. Begin time and upload status are left as they were.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sportTrackPointsNum",
				mInfo.getPointsNum());
		cv.put("sportTrackMovingTime",
				mInfo.getMovingTime());
		cv.put("sportTrackMovingDistance",
				mInfo.getMovingDistance());
		cv.put("sportTrackSimulateTime",
				mInfo.getSimulateTime());
		cv.put("sportTrackEndTime", endTime);
		// Speeds are written as decimal text, e.g. 3.5 becomes "3.5", which matches the String
		// fields the summary queries read back.
		cv.put("sportTrackFastSpeed",
				String.valueOf(fastSpeed));
		cv.put("sportTrackSlowSpeed",
				String.valueOf(slowSpeed));
		db.update("sportTrackListTable", cv,
				"sportTrackNameId" + " = ?",
				new String[] { trackNameId });
		db.close();
	}

	/**
	 * 更新上传状态
	 */
	public synchronized void updateSportTrackUploadStatus(int upLoadStatus,
			String nameId) {

		// Changes only summary rows with this nameId; the upload status kept on each point row is
		// updated separately by point number.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sportTrackUpLoadStatus",
				upLoadStatus);
		db.update("sportTrackListTable", cv,
				"sportTrackNameId" + " = ?",
				new String[] { nameId });
		db.close();
	}

	/**
	 * 更新此条信息当前状态
	 */
	public synchronized void updateSportTrackCurrentStatus(String fastSpeed,
			String slowSpeed, int sportId, String nameId) {

		// Unlike updateSportDetailTrackInfo, the speeds arrive already as strings and are stored
		// unchanged, together with the sport id.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sportTrackFastSpeed", fastSpeed);
		cv.put("sportTrackSlowSpeed", slowSpeed);
		cv.put("sportTrackSpordId", sportId);
		db.update("sportTrackListTable", cv,
				"sportTrackNameId" + " = ?",
				new String[] { nameId });
		db.close();
	}

	/**
	 * 按点序号更新轨迹点上传状态
	 */
	public synchronized void updateSportPointUploadStatusForKilloMeter(
			int upLoadStatus, String trackPointNameId, int trackPointNum) {

		// Targets the point table of the given run; that table must already exist or update fails.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SportTrackPointListConstact.SPORT_TRACK_POINT_UPLOAD_STATUS,
				upLoadStatus);
		// The point number has no unique constraint in the schema, so every row carrying that
		// number gets the new upload status.
		String whereClause = SportTrackPointListConstact.SPORT_TRACK_POINT_NUM
				+ " = ?";
		String[] whereArgs = new String[] { String.valueOf(trackPointNum) };

		db.update(
				"sportTrack_" + trackPointNameId,
				cv, whereClause, whereArgs);

		db.close();
	}

	/**
	 * 具体一次活动 SQL执行语句
	 * 
	 */

	/**
	 * 插入一条SportTrackPointInfo记录
	 * 
	 */
	public synchronized long insertSportPointEachTrackInfo(
			SportTrackPointInfo mInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = 0;
		// The second test checks a constant, so whether anything is written depends on mInfo and
		// the lock check below.
		if (mInfo != null
				&& SportTrackPointListConstact.SPORT_TRACK_NAME_ID != null) {
			ContentValues conv = new ContentValues();
			conv.put(
					SportTrackPointListConstact.SPORT_TRACK_POINT_TIME,
					mInfo.time);

			conv.put(
					SportTrackPointListConstact.SPORT_TRACK_POINT_STATUS,
					mInfo.pointStatus);

			conv.put(
					SportTrackPointListConstact.SPORT_TRACK_POINT_UPLOAD_STATUS,
					mInfo.uploadStatus);

			conv.put(SportTrackPointListConstact.SPORT_TRACK_POINT_LNG,
					mInfo.lng);
			conv.put(SportTrackPointListConstact.SPORT_TRACK_POINT_LAT,
					mInfo.lat);
			conv.put(SportTrackPointListConstact.SPORT_TRACK_NAME_ID,
					mInfo.nameId);

			conv.put(SportTrackPointListConstact.SPORT_TRACK_POINT_NUM,
					mInfo.num);

			conv.put(SportTrackPointListConstact.SPORT_TRACK_POINT_SPEED,
					mInfo.speed);

			// Same lock rule as insertSportTrackListInfo: a busy lock means the point is dropped
			// and 0 is returned.
			if (!db.isDbLockedByOtherThreads()) {
				// The table is chosen by the point's own nameId, so
				// execSqlCreateEachSportPointTable must have run for that id, or insertOrThrow
				// throws.
				result = db.insertOrThrow(
						"sportTrack_" + mInfo.nameId,
						null, conv);

			}
		}
		db.close();
		return result;
	}

	/**
	 * 查询一次运动的全部轨迹点
	 * 
	 * @param sportTrackNameId
	 * @throws SQLException
	 */
	public synchronized List<SportTrackPointInfo> queryEachSportPointInfos(
			String sportTrackNameId) throws SQLException {
		List<SportTrackPointInfo> mListInfo = new ArrayList<SportTrackPointInfo>();
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only rows whose stored nameId equals the run id used to pick the table are returned;
		// rows inserted under another id into this table are skipped.
		Cursor c = db.query("sportTrack_" + sportTrackNameId,
				new String[] { "*" }, SportTrackPointListConstact.SPORT_TRACK_NAME_ID + "= ?",
				new String[] { sportTrackNameId }, null, null, SportTrackPointListConstact.SPORT_TRACK_NAME_ID  + " DESC ");
				
		if (c != null && c.getCount() != 0) {
			// The cursor starts before the first row, so moveToNext visits every row once. The
			// point id column is not copied into the result.
			while (c.moveToNext()) {
				SportTrackPointInfo mInfo = new SportTrackPointInfo();

				mInfo.time = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_TIME));
				mInfo.pointStatus = c
						.getInt(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_STATUS));

				mInfo.lng = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_LNG));
				mInfo.lat = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_LAT));

				mInfo.nameId = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_NAME_ID));

				mInfo.num = c
						.getInt(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_NUM));

				mInfo.uploadStatus = c
						.getInt(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_UPLOAD_STATUS));
				mInfo.speed = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_SPEED));

				mListInfo.add(mInfo);

			}

		}

		close(db, c);
		// An empty list, not null, comes back when the table has no matching rows.
		return mListInfo;

	}

	/**
	 * 按上传状态查询轨迹点坐标
	 * 
	 * @param sportTrackNameId
	 * @param sportUploadStatus
	 * @throws SQLException
	 */
	public synchronized List<LngAndLatModel> queryEachSportUnuploadInfos(
			String sportTrackNameId, String sportUploadStatus) throws SQLException {
		List<LngAndLatModel> mListInfo = new ArrayList<LngAndLatModel>();
		SQLiteDatabase db = helper.getWritableDatabase();

		// Points with the requested upload status come newest first, ordered by descending point
		// id.
		Cursor c = db.query("sportTrack_" + sportTrackNameId,
				new String[] { "*" }, SportTrackPointListConstact.SPORT_TRACK_POINT_UPLOAD_STATUS + "= ?",
				new String[] { sportUploadStatus }, null, null, SportTrackPointListConstact.SPORT_TRACK_POINT_ID + " DESC ");
		
		LngAndLatModel mInfo;
		if (c != null && c.getCount() != 0) {
			while (c.moveToNext()) {
				mInfo = new LngAndLatModel();
				
				String lng = c.getString(c.
						getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_LNG));
				
				String lat = c.getString(c.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_LAT));
				
				int num = c.getInt(c.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_NUM));
				
				String speed = c.getString(c.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_SPEED));
				
				// Double.parseDouble throws if the stored text is null or not a number, which ends
				// the loop without closing the cursor or database. Time and point status are not
				// read here.
				mInfo.setLat(Double.parseDouble(lat));
				mInfo.setLng(Double.parseDouble(lng));
				mInfo.setSpeed(Double.parseDouble(speed));
				mInfo.setNum(num);
				mListInfo.add(mInfo);

			}

		} 
		close(db, c);
		return mListInfo;

	}
	

	/**
	 * 按上传状态查询轨迹点，按暂停点分段
	 * 
	 * @param sportTrackNameId
	 * @param sportUploadStatus
	 * @throws SQLException
	 */
	public synchronized List<TrackPointsListModel> queryEachSportUnuploadPauseInfos(
			String sportTrackNameId, String sportUploadStatus) throws SQLException {
		List<TrackPointsListModel> mListInfo = new ArrayList<TrackPointsListModel>();
		// Collects the points of the segment currently being built; it is handed to a
		// TrackPointsListModel and replaced whenever a status-1 point starts a new segment.
		List<LngAndLatModel> segmentPoints = new ArrayList<LngAndLatModel>();
		SQLiteDatabase db = helper.getWritableDatabase();

		// Rows arrive in the order they were stored, so the segments are built from the start
		// of the run.
		Cursor c = db.query("sportTrack_" + sportTrackNameId,
				new String[] { "*" }, SportTrackPointListConstact.SPORT_TRACK_POINT_UPLOAD_STATUS
						+ "= ?", new String[] { sportUploadStatus }, null,
				null, SportTrackPointListConstact.SPORT_TRACK_POINT_ID + " ASC ");
		LngAndLatModel mInfo;
		if (c != null && c.getCount() != 0) {
			while (c.moveToNext()) {
				mInfo = new LngAndLatModel();
				String lng = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_LNG));
				String lat = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_LAT));
				int num = c
						.getInt(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_NUM));
				String speed = c
						.getString(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_SPEED));
				int pointStatus = c
						.getInt(c
								.getColumnIndexOrThrow(SportTrackPointListConstact.SPORT_TRACK_POINT_STATUS));
				// Status 0 extends the current segment; status 1 closes it and opens a new one
				// that begins with this point; rows with any other status are left out. For
				// statuses 0,0,1,0,1 the result is [p1,p2], [p3,p4], [p5]. If the first row has
				// status 1, an empty segment comes first.
				if (pointStatus == 0) {
					mInfo.setLat(Double.parseDouble(lat));
					mInfo.setLng(Double.parseDouble(lng));
					mInfo.setSpeed(Double.parseDouble(speed));
					mInfo.setNum(num);
					segmentPoints.add(mInfo);
				} else if (pointStatus == 1) {
					TrackPointsListModel trackListModel = new TrackPointsListModel();
					trackListModel.setLngAndLatModels(segmentPoints);
					mListInfo.add(trackListModel);
					segmentPoints = new ArrayList<LngAndLatModel>();
					mInfo.setLat(Double.parseDouble(lat));
					mInfo.setLng(Double.parseDouble(lng));
					mInfo.setSpeed(Double.parseDouble(speed));
					mInfo.setNum(num);
					segmentPoints.add(mInfo);
				}

			}

		}
		close(db, c);
		// The last open segment is always appended, so the list holds at least one segment; with
		// no matching rows it is a single empty segment.
		TrackPointsListModel trackListModel = new TrackPointsListModel();
		trackListModel.setLngAndLatModels(segmentPoints);
		mListInfo.add(trackListModel);
		return mListInfo;

	}

	/**
	 * Closes the cursor before its database and skips either argument when it is null; the query
	 * methods call it once at the end.
	 */
	public void close(SQLiteDatabase db, Cursor c) {

		if (c != null) {
			c.close();
		}

		if (db != null) {
			db.close();
		}

	}

}
