/*
 * Tests sport tracking from end to end: recording on the tracking screen, its recording service,
 * lock screen and guard service, sharing a run as a post, the detail screen, and the helpers that
 * encode tracks and format numbers. Before each test a user is signed in, the local track store is
 * reset, AsyncTasks run inline, and binding to TrackRecordService returns a real instance's
 * binder. Every screen made through open() is destroyed afterwards. Helpers act as the user and
 * the device would: track() picks a sport type in the popup, start() presses start and shakes the
 * accelerometer, fix() advances the paused main looper's clock and feeds a location, and slide()
 * drags the slider. Results are checked in the stored track points, the server's tables, logged
 * speech and the on-screen text.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.torletor.vgo.client.adapter.SportTrackListAdpter;
import com.torletor.vgo.client.controller.SportTrackInfo;
import com.torletor.vgo.client.controller.SportTrackListProvide;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.TrackPointsListModel;
import com.torletor.vgo.client.domain.module.VgoSportTrackBean;
import com.torletor.vgo.client.service.LockScreenService;
import com.torletor.vgo.client.service.SportGuardService;
import com.torletor.vgo.client.service.TrackRecordService;
import com.torletor.vgo.client.ui.VgoLocateSendActivity;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoLockSportScreenActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoSportDetailTrackActivity;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.EncryptUtil;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vgo.server.PlanApi;
import vgo.server.UserApi;

/** Sport tracking. The screens' package is instrumented so that their clock (fix times, the accelerometer) is the test's. */
@Config(instrumentedPackages = "com.torletor.vgo.client.ui", shadows = SportTest.OldGpsStatus.class)
public class SportTest extends AppTest {

	/** Android keeps GpsStatus listeners working for apps that target API 30 or lower, as this one does. */
	@Implements(LocationManager.class)
	public static class OldGpsStatus extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	/**
	 * Indexed by the type that track() takes: 0 ride, 1 run, 2 walk, in the order of the popup's
	 * buttons.
	 */
	private static final int[] TYPES = { R.id.btn_type_bike, R.id.btn_type_run, R.id.btn_type_walk };
	/**
	 * Every controller made by open(), so closeScreens can destroy its screen after the test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void signIn() {
		JSONObject user = UserApi.newUser(server, "13900000006", "pw", 0);
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(user.toJSONString(), VgoUserBean.class));
		// The store is a singleton, and without this reset a track left by one test would be
		// offered in the next.
		SportTrackListProvide.resetInstance();
		// AsyncTasks run on the calling thread, so their work finishes inside the test's clicks
		// and idle() calls.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the system's part in binding: the tracking screen gets the recording service's binder
		TrackRecordService recorder = Robolectric.buildService(TrackRecordService.class).create().get();
		shadowOf((Application) context()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), TrackRecordService.class), recorder.onBind(null));
	}

	@After
	public void closeScreens() {
		// Only screens opened through open() are here. Those built directly with Robolectric are
		// not destroyed by this loop.
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		// The controller is recorded before setup runs create, start and resume.
		opened.add(c);
		return c.setup().get();
	}

	/** The tracking screen as the menu opens it, with the sport type picked in its popup. */
	private VgoLocationTrackActivity track(int type) {
		// A null intent matches how the menu opens the screen, without restart extras.
		VgoLocationTrackActivity aty = open(VgoLocationTrackActivity.class, null);
		// Gives the screen 100 ms of looper time before the test looks for its type popup.
		idle(100);
		shadowOf((Application) context()).getLatestPopupWindow().getContentView().findViewById(TYPES[type]).performClick();
		return aty;
	}

	/** Start, and the phone moves. */
	private void start(VgoLocationTrackActivity aty) {
		click(aty, R.id.track_start_button);
		move(aty);
	}

	/** The phone moves. */
	private void move(VgoLocationTrackActivity aty) {
		SensorManager sensors = (SensorManager) aty.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Two readings 200 ms apart on the test's clock, from rest to 9 on each axis, make the
		// movement that this helper stands for.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 0 }).build());
		idle(200);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 9, 9, 9 }).build());
	}

	/** A run under way: started, fixed at the start point and 95 m on. */
	private VgoLocationTrackActivity running() {
		// Type 1 is a run. The two fixes give two stored points and 95 m, which the screen shows
		// as "00.09".
		VgoLocationTrackActivity aty = track(1);
		start(aty);
		fix(aty, 0, 0);
		fix(aty, 95, 10);
		return aty;
	}

	/** That run paused, and going on again: its second segment starts where the first ended. */
	private VgoLocationTrackActivity resumed() {
		VgoLocationTrackActivity aty = running();
		// The slide pauses the run. The fix 30 s later during the pause is not recorded as part of
		// either segment.
		slide(aty);
		fix(aty, 95, 30);
		click(aty, R.id.track_continue_button);
		// The first fix after continuing is at 95 m, where the first segment ended, so both
		// segments share that position.
		fix(aty, 95, 5);
		return aty;
	}

	/** A GPS fix the given metres north of the start, the given seconds after the last one. */
	private void fix(VgoLocationTrackActivity aty, double north, int seconds) {
		// The clock moves first, so the fix is timed the given seconds after the previous one on
		// the instrumented clock.
		idle(seconds * 1000);
		AMapLocation loc = new AMapLocation("gps");
		// 111319.5 m per degree of latitude, so 95 m north is about 0.000853°.
		loc.setLatitude(30 + north / 111319.5);
		loc.setLongitude(120);
		loc.setErrorCode(0);
		// Calls the screen's listener directly with error code 0, so each fix counts as a valid
		// GPS fix.
		aty.onLocationChanged(loc);
		// Runs whatever the fix posted to the main looper, such as redrawing the totals.
		idle(0);
	}

	/** Drags the slider's arrow across the screen. */
	private void slide(Activity aty) {
		View slider = aty.findViewById(R.id.slider_lock_Layout);
		idle(50);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN is 10 px from the left, MOVE and UP are 5 px short of the right edge: a full
			// drag of the arrow across the slider.
			float x = action == MotionEvent.ACTION_DOWN ? 10 : slider.getWidth() - 5;
			slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
		}
		idle(0);
	}

	private void idle(long ms) {
		// idleFor moves the paused looper's clock forward and runs every task that comes due,
		// which includes delayed posts and the inline AsyncTasks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private SportTrackListProvide store() {
		return SportTrackListProvide.getInstance(context());
	}

	private int storedPoints() {
		// Counts the points of the track not yet uploaded. That track must exist, because the
		// query returns null once it is uploaded.
		return store().queryEachSportPointInfos(store().querySportTrackInfoUnupload("0").getNameId()).size();
	}

	private static void assertSaid(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			// Speech shows up as lines logged under the tag "SpeechSynthesizer" that end with ": "
			// and the text, so matching the end is enough.
			if (item.msg.endsWith(": " + text)) {
				return;
			}
		}
		throw new AssertionError("not said: " + text);
	}

	private static JSONArray segments(JSONObject sport) {
		// Undoes the upload's encoding, base64 then decompression, into an array of segments, each
		// an array of points.
		return JSON.parseArray(EncryptUtil.uncompressToString(EncryptUtil.decryptBASE64Byte(sport.getString("lngAndlatList"))));
	}

	private static String text(Activity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	@Test
	public void recordRunWithPauseThenFinishUploadsIt() throws Exception {
		VgoLocationTrackActivity aty = track(1);
		start(aty);
		assertSaid("欢迎来到励型，跑步开始");
		fix(aty, 0, 0);
		// Eleven steps of 95 m every 10 s reach 1045 m. The first kilometre is passed at the
		// eleventh step, after 110 s, which is the "1分50秒" said below.
		for (int i = 1; i <= 11; i++) {
			fix(aty, i * 95, 10);
		}
		assertEquals(12, storedPoints());
		assertSaid("你已经跑了1千米,最近一公里用时1分50秒");
		slide(aty);
		assertSaid("暂停跑步");
		// A fix taken while paused is not stored, so the count stays 12 until the run goes on.
		fix(aty, 1100, 60);
		click(aty, R.id.track_continue_button);
		assertSaid("继续跑步");
		fix(aty, 1100, 5);
		fix(aty, 1190, 10);
		// Both fixes after continuing are stored: 12 + 2.
		assertEquals(14, storedPoints());
		// 1045 m from the first segment plus 90 m from the second is 1135 m, shown cut to "01.13".
		// The jump made during the pause is not counted.
		waitUntil(() -> text(aty, R.id.location_total_distance).equals("01.13"));

		click(aty, R.id.track_complete_button);
		waitUntil(() -> server.table("sports").size() == 1);
		JSONObject sport = server.table("sports").get(0);
		// A run uploads with likeId 8.
		assertEquals(8, sport.getIntValue("likeId"));
		// A run finished on screen uploads with uploadType 1. The leftover upload below uses 2.
		assertEquals(1, sport.getIntValue("uploadType"));
		JSONArray segments = segments(sport);
		assertEquals(12, segments.getJSONArray(0).size());
		assertEquals(2, segments.getJSONArray(1).size());
		// The local track is marked uploaded once the server has it.
		waitUntil(() -> store().querySportTrackInfoUnupload("0") == null);
		assertSaid("结束跑步");
	}

	@Test
	public void finishedRunTakesNoMoreFixesAndBackLeavesWithoutASecondUpload() throws Exception {
		VgoLocationTrackActivity aty = running();
		String track = store().querySportTrackInfoUnupload("0").getNameId();
		click(aty, R.id.track_complete_button);
		waitUntil(() -> server.table("sports").size() == 1);
		// the repeating alarm asks for a fix again while the finished run is still on screen
		context().sendBroadcast(new Intent(VgoLocationTrackActivity.SPORT_LOCATION_INTENT));
		fix(aty, 190, 10);
		// The finished track still holds only its two points, so the fix after the end was
		// ignored.
		assertEquals(2, store().queryEachSportPointInfos(track).size());
		click(aty, R.id.back_btn);
		// Back leaves at once, because the run was already uploaded.
		assertTrue(aty.isFinishing());
	}

	@Test
	public void runLeftWhileTheUploadFailsIsKeptForTheNextOffer() throws Exception {
		VgoLocationTrackActivity aty = running();
		// With the server stopped, the upload chosen in the back dialog cannot reach it.
		server.stop();
		click(aty, R.id.back_btn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The wait ends on the toast the screen shows after the attempt. The two points are then
		// still in the store, so the track can be offered again.
		waitUntil(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, storedPoints());
	}

	@Test
	public void shareRunAsPostWithItsScreenshot() throws Exception {
		VgoLocationTrackActivity aty = running();
		click(aty, R.id.track_complete_button);
		waitUntil(() -> server.table("sports").size() == 1);
		// Delivers the map screenshot straight to the screen's callback with status 1.
		aty.onMapScreenShot(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888), 1);
		assertEquals("截屏成功", ShadowToast.getTextOfLatestToast());
		click(aty, R.id.track_plane_button);
		Intent share = shadowOf(aty).getNextStartedActivity();
		// The share screen gets the run's likeId, 8.
		assertEquals(8, share.getIntExtra(UIntentKeys.LocationSportSelectType, 0));

		VgoLocateSendActivity send = open(VgoLocateSendActivity.class, share);
		idle(0);
		click(send, R.id.btn_publish);
		waitUntil(() -> server.table("posts").size() == 1);
		JSONObject post = server.table("posts").get(0);
		assertEquals(3, post.getIntValue("type"));
		assertEquals(8, post.getIntValue("likeId"));
		String url = post.getJSONArray("urlList").getJSONObject(0).getString("url");
		// The post's picture URL ends with the path the server stored for the uploaded screenshot.
		assertTrue(url.endsWith(server.table("files").get(0).getString("url")));
	}

	@Test
	public void sharedRunCanBeTheDayOfOnesPlan() throws Exception {
		// A plan owned by user 1 with an entry for each of the seven weeks. The list below shows
		// it as the single plan.
		JSONObject plan = PlanApi.newPlan(server, server.find("users", "uid", 1), "晨跑", 8, 4,
				JSONArray.parseArray("[{\"week\":1},{\"week\":2},{\"week\":3},{\"week\":4},{\"week\":5},{\"week\":6},{\"week\":7}]"),
				LocalDate.now());
		File shot = png(context().getCacheDir() + "/shot.png", 320, 400);
		Intent share = new Intent(context(), VgoLocateSendActivity.class)
				.putExtra(UIntentKeys.LocationSportCaptruePath, shot.getPath()).putExtra(UIntentKeys.LocationSportSelectType, 14);
		VgoLocateSendActivity send = open(VgoLocateSendActivity.class, share);
		PullToRefreshList plans = (PullToRefreshList) send.findViewById(R.id.listview);
		// Triggers the list's first load of plans.
		plans.doPullRefreshing(true, 0);
		ListView list = plans.getRefreshView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Choosing the first row puts the plan's name on the screen.
		list.performItemClick(null, 0, 0);
		assertEquals("晨跑", text(send, R.id.locate_plan_tx));
		((EditText) send.findViewById(R.id.et_content)).setText("打卡");
		click(send, R.id.btn_publish);
		waitUntil(() -> server.table("posts").size() == 1);
		JSONObject post = server.table("posts").get(0);
		// A post tied to a plan is stored with type 0 and the plan's id. Its likeId comes out 8,
		// not the 14 the intent carries.
		assertEquals(0, post.getIntValue("type"));
		assertEquals(plan.getIntValue("planId"), post.getIntValue("planId"));
		assertEquals(8, post.getIntValue("likeId"));
		assertEquals("打卡", post.getString("content"));
	}

	@Test
	public void refusedShareKeepsTheScreenAndItsTextAndRetryPostsIt() throws Exception {
		Intent share = new Intent(context(), VgoLocateSendActivity.class)
				.putExtra(UIntentKeys.LocationSportCaptruePath, png(context().getCacheDir() + "/shot.png", 320, 400).getPath()).putExtra(UIntentKeys.LocationSportSelectType, 8);
		VgoLocateSendActivity send = open(VgoLocateSendActivity.class, share);
		idle(0);
		// Runs the refusal-and-retry scenario shared with PostsTest on the share screen, with user
		// 1 as the author.
		refusedPostKeepsItsTextAndRetryPostsIt(send, server.find("users", "uid", 1), "打卡");
	}

	@Test
	public void pictureDeletedInTheBrowserIsNotPosted() throws Exception {
		Intent share = new Intent(context(), VgoLocateSendActivity.class)
				.putExtra(UIntentKeys.LocationSportCaptruePath, png(context().getCacheDir() + "/shot.png", 320, 400).getPath()).putExtra(UIntentKeys.LocationSportSelectType, 8);
		VgoLocateSendActivity send = open(VgoLocateSendActivity.class, share);
		idle(0);
		// The first slot holds the screenshot, so the second, empty slot opens the add-picture
		// popup.
		click(send, R.id.ib_img2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_first)
				.performClick();
		Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("picpathlists", new ArrayList<String>(Arrays.asList(png(context().getCacheDir() + "/b.png", 200, 400).getPath()))));
		click(send, R.id.ib_img1);
		// Tapping the screenshot opens the image browser with both pictures.
		Intent browse = shadowOf(send).getNextStartedActivityForResult().intent;
		ArrayList<String> shown = browse.getStringArrayListExtra("image_urls");
		assertEquals(2, shown.size());
		// the browser deleted the second picture and gives back the screenshot
		shadowOf(send).receiveResult(browse, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("picpathlists", new ArrayList<String>(shown.subList(0, 1))));
		click(send, R.id.btn_publish);
		waitUntil(() -> server.table("posts").size() == 1);
		assertEquals(1, server.table("files").size());
		JSONArray urls = server.table("posts").get(0).getJSONArray("urlList");
		assertEquals(1, urls.size());
		// A width of 320 is the screenshot, so the deleted 200-pixel picture was neither uploaded
		// nor posted.
		assertEquals(320, urls.getJSONObject(0).getIntValue("width"));
	}

	@Test
	public void leftoverTrackIsOfferedAndUploadedSegmentBySegment() throws Exception {
		VgoLocationTrackActivity first = resumed();
		for (int i = 2; i <= 11; i++) {
			// The second segment already starts at 95 m. Fixes at 190 m up to 1045 m make 11
			// points for it.
			fix(first, i * 95, 10);
		}
		// the app is closed without finishing; the next time a type is picked the track is offered
		track(2);
		ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("是否上传上一次运动轨迹?", offer.getTitle().toString());
		offer.clickOnItem(0);
		waitUntil(() -> server.table("sports").size() == 1);
		JSONObject sport = server.table("sports").get(0);
		// The leftover track uploads with uploadType 2, yet it keeps the run's likeId of 8.
		assertEquals(2, sport.getIntValue("uploadType"));
		assertEquals(8, sport.getIntValue("likeId"));
		JSONArray segments = segments(sport);
		assertEquals(2, segments.size());
		assertEquals(30.0, segments.getJSONArray(0).getJSONObject(0).getDoubleValue("lat"), 1e-9);
		assertEquals(segments.getJSONArray(0).getJSONObject(1).getDoubleValue("lat"),
				segments.getJSONArray(1).getJSONObject(0).getDoubleValue("lat"), 1e-9);
		assertEquals(11, segments.getJSONArray(1).size());
		// the kept points carry the kilometre and pace worked out for them
		JSONObject last = segments.getJSONArray(1).getJSONObject(10);
		// The last point, at 1045 m, is in the first kilometre, so num is 1.
		assertEquals(1, last.getIntValue("num"));
		assertTrue(last.getDoubleValue("speed") > 0);
		// After the upload the stored track is marked uploaded.
		waitUntil(() -> store().querySportTrackInfoUnupload("0") == null);
	}

	@Test
	public void guardReopensAnUnfinishedTrackThroughMain() throws Exception {
		Intent restart = new Intent(context(), VgoMain.class).putExtra(UIntentKeys.SportRestartActivity, 1000);
		// Told to restart a screen while no track is stored, VgoMain stops the guard service.
		VgoMain nothingToRestore = open(VgoMain.class, restart);
		assertEquals(SportGuardService.class.getName(),
				shadowOf(nothingToRestore).getNextStoppedService().getComponent().getClassName());

		VgoLocationTrackActivity aty = running();
		// The run is left paused while it is being guarded.
		slide(aty);
		// the recording service is gone: the guard broadcasts, its receiver opens the main screen
		Robolectric.buildService(SportGuardService.class).create();
		// The guard service acts after 3 s of looper time.
		idle(3000);
		// The receiver starts VgoMain with the same restart code, 1000, as used above.
		Intent toMain = shadowOf((Application) context()).getNextStartedActivity();
		assertEquals(1000, toMain.getIntExtra(UIntentKeys.SportRestartActivity, 0));
		VgoMain main = open(VgoMain.class, toMain);
		// VgoMain in turn opens the tracking screen from the stored track.
		VgoLocationTrackActivity restored = open(VgoLocationTrackActivity.class, shadowOf(main).getNextStartedActivity());
		idle(0);
		assertEquals("跑步", restored.sportTypeString[0]);
		// The restored screen shows the run's type and its 95 m.
		assertEquals("00.09", text(restored, R.id.location_total_distance));
	}

	@Test
	public void reopenedRunGoesOnAndUploadsAllItsSegments() throws Exception {
		resumed();
		// the screen was killed; VgoMain opens it again with the stored track
		Intent restart = new Intent(context(), VgoLocationTrackActivity.class).putExtra(UIntentKeys.SportRestartActivity, true)
				.putExtra(UIntentKeys.SportRestartInfo, store().querySportTrackInfoUnupload("0"));
		VgoLocationTrackActivity restored = open(VgoLocationTrackActivity.class, restart);
		idle(0);
		move(restored);
		fix(restored, 190, 10);
		// These fixes extend the second segment from 95 m to 190 m and 285 m, three points in all.
		fix(restored, 285, 10);
		// the stored count is the open segment's, which a later reopening starts from
		assertEquals(3, store().querySportTrackInfoUnupload("0").getPointsNum());
		click(restored, R.id.track_complete_button);
		waitUntil(() -> server.table("sports").size() == 1);
		JSONArray segments = segments(server.table("sports").get(0));
		assertEquals(2, segments.size());
		assertEquals(2, segments.getJSONArray(0).size());
		// The upload holds both segments: the first segment's two points and the three reopened
		// ones.
		assertEquals(3, segments.getJSONArray(1).size());
	}

	@Test
	public void reopenedRunCountsOnBeforeTheRecorderIsBound() throws Exception {
		running();
		SportTrackInfo minute = store().querySportTrackInfoUnupload("0");
		// The track object sent in the intent claims one minute already run.
		minute.setSimulateTime("60000");
		// the recording service has not answered the binding yet
		shadowOf((Application) context()).declareComponentUnbindable(new ComponentName(context(), TrackRecordService.class));
		VgoLocationTrackActivity restored = open(VgoLocationTrackActivity.class, new Intent(context(), VgoLocationTrackActivity.class)
				.putExtra(UIntentKeys.SportRestartActivity, true).putExtra(UIntentKeys.SportRestartInfo, minute));
		idle(0);
		// The screen starts from the stored minute.
		assertEquals("00:01:00", text(restored, R.id.location_total_times));
		// The time goes on ticking without the recorder, so the screen counts it on its own.
		waitUntil(() -> !text(restored, R.id.location_total_times).equals("00:01:00"));
	}

	@Test
	public void lockScreenShowsTheRunningTotalsAndSlidesAway() throws Exception {
		VgoLocationTrackActivity aty = running();
		// Turning the screen off during a run makes the app start the lock screen.
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		VgoLockSportScreenActivity lock = open(VgoLockSportScreenActivity.class,
				shadowOf((Application) context()).getNextStartedActivity());
		// The device is marked not interactive while the lock screen runs.
		shadowOf((PowerManager) context().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		waitUntil(() -> text(lock, R.id.lock_total_distance).equals("00.09"));
		// The lock screen's time matches the time shown on the tracking screen.
		assertEquals(text(aty, R.id.location_total_times), text(lock, R.id.lock_total_time));
		slide(lock);
		// Sliding the arrow across dismisses the lock screen.
		assertTrue(lock.isFinishing());
	}

	@Test
	public void lockScreenServiceSeesTheKeyguard() {
		LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
		ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) context().getSystemService(Context.KEYGUARD_SERVICE));
		// isScreenLocked follows the keyguard's restricted input mode both ways.
		keyguard.setinRestrictedInputMode(true);
		assertTrue(service.isScreenLocked());
		keyguard.setinRestrictedInputMode(false);
		assertFalse(service.isScreenLocked());
	}

	/** The detail screen of a stored 1.5 km run of those points, once its answer is in. */
	private VgoSportDetailTrackActivity detail(String points) throws Exception {
		// 1500 m over 540000 ms (9 min) at 360 s/km. The track is encoded as the upload encodes
		// it: compressed, then base64.
		server.table("sports").add(new JSONObject().fluentPut("id", 7).fluentPut("likeId", 8).fluentPut("distance", 1500)
				.fluentPut("timeTotal", 540000).fluentPut("speed", 360).fluentPut("endTime", "2016-05-01 08:30:00")
				.fluentPut("lngAndlatList", EncryptUtil.encryptZipByteBase64(EncryptUtil.compressToByte(JSON.parseArray(points).toJSONString()))));
		Intent intent = new Intent(context(), VgoSportDetailTrackActivity.class).putExtra(UIntentKeys.SportTrackDetailSportId, 7);
		VgoSportDetailTrackActivity detail = open(VgoSportDetailTrackActivity.class, intent);
		// The end time appearing is the sign that the server's answer has been applied.
		waitUntil(() -> text(detail, R.id.map_logo_data_time).equals("2016-05-01 08:30:00"));
		return detail;
	}

	@Test
	public void trackDetailDrawsTheStoredTrack() throws Exception {
		VgoSportDetailTrackActivity detail = detail("[[{lat:30,lng:120,num:0,speed:0},{lat:30.001,lng:120,num:0,speed:360}],"
				+ "[{lat:30.002,lng:120,num:0,speed:360},{lat:30.003,lng:120,num:1,speed:360}]]");
		// 1500 m is "01.50", 540000 ms is "00:09:00", and 360 s/km is 6 min 0 s, "06'00".
		assertEquals("01.50", text(detail, R.id.location_total_distance));
		assertEquals("00:09:00", text(detail, R.id.location_total_times));
		assertEquals("06'00", text(detail, R.id.location_speed));
		List<TrackPointsListModel> drawn = ReflectionHelpers.getField(detail, "curTrackPointsListModels");
		assertEquals(2, drawn.size());
		// Both segments are drawn, and the last point of the second is at 30.003.
		assertEquals(30.003, drawn.get(1).getLngAndLatModels().get(1).getLat(), 1e-9);
	}

	@Test
	public void trackDetailDrawsATrackWithAnEmptySegmentAndAPaceOfFourMinutes() throws Exception {
		// a run paused before its first point keeps an empty first segment; 240 s/km is the slowest colour's edge
		VgoSportDetailTrackActivity detail = detail("[[],[{lat:30,lng:120,num:0,speed:0},{lat:30.001,lng:120,num:0,speed:240}]]");
		List<TrackPointsListModel> drawn = ReflectionHelpers.getField(detail, "curTrackPointsListModels");
		// The empty segment is skipped, so only the one with points is drawn.
		assertEquals(1, drawn.size());
		assertEquals(30.001, drawn.get(0).getLngAndLatModels().get(1).getLat(), 1e-9);
	}

	@Test
	public void paceOfFourMinutesTakesTheSlowestColourWhileRecordingToo() {
		// track(1) opens a run screen, and a pace of 4 gets the colour 0xff83e30c.
		assertEquals(0xff83e30c, track(1).getDrawablePixelColor(4));
	}

	@Test
	public void trackListRowShowsTheSpeedInItsOwnView() {
		VgoSportTrackBean run = new VgoSportTrackBean();
		run.setLikeId(8);
		run.setTimeTotal("1800000");
		run.setSpeed(360);
		// Builds a row with no convertView, so the adapter inflates a new one.
		View row = new SportTrackListAdpter(context(), Arrays.asList(run)).getView(0, null, new ListView(context()));
		assertEquals("1800000", ((TextView) row.findViewById(R.id.record_total_time)).getText().toString());
		// Time and speed are shown as the raw values they were given, each in its own view.
		assertEquals("360", ((TextView) row.findViewById(R.id.record_speed)).getText().toString());
	}

	@Test
	public void gpsSwitchedOffAsksToOpenTheLocationSettings() {
		VgoLocationTrackActivity aty = track(1);
		LocationManager gps = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		((ShadowLocationManager) Shadow.extract(gps)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The dialog's positive button opens the system's location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(aty).getNextStartedActivity().getAction());
	}

	/** One step after the start fix that the type keeps, then one only that type refuses. */
	private void assertSteps(int type, double kept, int keptSeconds, double refused, int refusedSeconds) {
		VgoLocationTrackActivity aty = track(type);
		start(aty);
		fix(aty, 0, 0);
		fix(aty, kept, keptSeconds);
		fix(aty, kept + refused, refusedSeconds);
		// Only the start fix and the kept step are stored.
		assertEquals(2, storedPoints());
		// Marks the track as uploaded, so the next type's screen offers no leftover and the next
		// query finds the new track.
		store().updateSportTrackUploadStatus(1, store().querySportTrackInfoUnupload("0").getNameId());
	}

	@Test
	public void stepFiltersFollowTheSportType() {
		assertSteps(0, 150, 10, 15, 10); // ride: 15 m/s is fine, a 15 m step too short
		assertSteps(1, 50, 10, 90, 6); // run: 15 m/s too fast
		assertSteps(2, 10, 5, 70, 20); // walk: a 70 m step too far
	}

	@Test
	public void trackEncodingRoundTripsAndLeavesPlainJsonUndecoded() {
		String json = "[[{\"lat\":30.0,\"lng\":120.0,\"num\":0,\"speed\":0.0}]]";
		// Compresses the JSON, then base64-encodes it, as the uploads and the detail screen's data
		// are encoded.
		String encoded = EncryptUtil.encryptZipByteBase64(EncryptUtil.compressToByte(json));
		assertEquals(json, EncryptUtil.uncompressToString(EncryptUtil.decryptBASE64Byte(encoded)));
		// Plain JSON is not compressed data, so decoding it gives null.
		assertNull(EncryptUtil.uncompressToString(EncryptUtil.decryptBASE64Byte("[{\"lat\":30.0}]")));
	}

	@Test
	public void paceIsMinutesAndSecondsAndDistanceKilometres() {
		// 390 ms per metre is 6.50 minutes per km, shown 06'30
		assertEquals("06'30", StringsUtils.setSmallSpeedPointData(StringsUtils.getFormatDecimal(390 / 60.0, 2)));
		// 1049 m comes out "01.04": the kilometres are cut to two decimals, not rounded, and the
		// whole part is padded to two digits.
		assertEquals("01.04", StringsUtils.setSmallPointData(StringsUtils.getFormatDistance(1049, 2)));
		// Zero metres gives "0", not a padded value.
		assertEquals("0", StringsUtils.getFormatDistance(0, 2));
	}
}
