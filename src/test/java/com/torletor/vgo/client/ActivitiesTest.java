/*
 * Exercises the event screens through Robolectric against the test server. Helpers write users,
 * events and sign-ups straight into the server tables and store a user as logged in. Tests then
 * build the detail, sign-up list, create and edit, "more" list and search screens and check what
 * they show, toast, start and return. Times are set relative to the current clock, so the app's
 * open, closed and finished checks see the intended state. List tests expect pages of 20 rows,
 * with the next page loaded when the user pulls up from the last row.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityDetailModul;
import com.torletor.vgo.client.domain.module.ActivityListModul;
import com.torletor.vgo.client.ui.VgoActivtityDetail;
import com.torletor.vgo.client.ui.VgoCheckInListActivity;
import com.torletor.vgo.client.ui.VgoCreatActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoMoreActivityList;
import com.torletor.vgo.client.ui.VgoSearchActivityContent;
import com.torletor.vgo.client.ui.fragment.VgoActivityCheckInFragment;
import com.torletor.vgo.client.ui.fragment.VgoTogertherListFragment;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vgo.server.UserApi;
import vgo.server.VgoServer;

/** Events: detail with sign-up, cancel and report, the sign-up list, create and edit, the "more" list, search. */
public class ActivitiesTest extends AppTest {

	private JSONObject user(String phone, String nickName) {
		JSONObject u = UserApi.newUser(server, phone, "pw", 0);
		// Edits the live server record, so the app reads this nickname back from the server.
		u.put("nickName", nickName);
		return u;
	}

	private void login(JSONObject u) {
		// The server record becomes the stored bean, so the device's token matches the server's.
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
	}

	private static String inMinutes(int minutes) {
		// The long literal keeps the product from overflowing int. For example, 180 minutes is
		// 10,800,000 ms, and negative minutes give a past time.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** An event of the creator, open for sign-up for an hour, held in two hours. */
	private JSONObject event(JSONObject creator, String title, int count) {
		// Sign-up closes at stopTime (in 60 min), before startTime (120) and endTime (180). The
		// detail screen's messages depend on this ordering.
		JSONObject a = new JSONObject().fluentPut("activityId", server.nextId("activities"))
				.fluentPut("uid", creator.get("uid")).fluentPut("title", title).fluentPut("content", "一起来")
				.fluentPut("address", "人民公园").fluentPut("startTime", inMinutes(120)).fluentPut("stopTime", inMinutes(60))
				.fluentPut("endTime", inMinutes(180)).fluentPut("addTime", VgoServer.now()).fluentPut("likeId", 1)
				.fluentPut("count", count).fluentPut("cost", "0").fluentPut("url", "");
		server.table("activities").add(a);
		return a;
	}

	private void signUp(JSONObject a, JSONObject u, String tele, String name) {
		// Adds a sign-up row directly, without going through the detail screen's dialog.
		server.table("checkins").add(new JSONObject().fluentPut("activityId", a.get("activityId"))
				.fluentPut("uid", u.get("uid")).fluentPut("tele", tele).fluentPut("name", name)
				.fluentPut("addTime", VgoServer.now()));
	}

	private VgoActivtityDetail detail(JSONObject a) throws Exception {
		Intent i = new Intent(context(), VgoActivtityDetail.class)
				.putExtra(UIntentKeys.CheckInSportActivityId, a.getIntValue("activityId"));
		VgoActivtityDetail aty = Robolectric.buildActivity(VgoActivtityDetail.class, i).setup().get();
		// A non-empty button label means the detail data has arrived and been shown.
		waitUntil(() -> text(aty, R.id.send_message_string).length() > 0);
		return aty;
	}

	private static String text(Activity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private ListView list(Activity aty) {
		return ((PullToRefreshList) aty.findViewById(R.id.listview)).getRefreshView();
	}

	private int rows(Activity aty) {
		// -1 means no adapter has been set yet, so a wait for any row count cannot pass before the
		// first load.
		return list(aty).getAdapter() == null ? -1 : list(aty).getAdapter().getCount();
	}

	/** Waits for the list's first rows, pulls up from its last row, and waits for all rows; the footer offers more. */
	private void pullUp(PullToRefreshList pull, int first, int all) throws Exception {
		ListView list = pull.getRefreshView();
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == first);
		pullUp(pull);
		waitUntil(() -> list.getAdapter().getCount() == all);
		assertMoreCanLoad(pull);
	}

	@Test
	public void signUpWithNameAndPhoneThenCancel() throws Exception {
		JSONObject a = event(user("13800000001", "发起人"), "周末晨跑", 1);
		login(user("13800000002", "跑友"));
		VgoActivtityDetail aty = detail(a);
		assertEquals("周末晨跑", text(aty, R.id.activity_title));
		assertEquals("我要报名", text(aty, R.id.send_message_string));

		click(aty, R.id.send_message_button);
		// The sign-up form is a DialogFragment found by its tag, and its fields are read from the
		// fragment's view.
		View dialog = ((DialogFragment) aty.getSupportFragmentManager().findFragmentByTag("mCheckInDialog")).getView();
		EditText phone = dialog.findViewById(R.id.activity_phone);
		dialog.findViewById(R.id.creatButton).performClick();
		assertEquals(aty.getString(R.string.activity_phone_number_not_empty), toast());
		// Too short for a phone number, so the format message replaces the empty-field one.
		phone.setText("12345");
		dialog.findViewById(R.id.creatButton).performClick();
		assertEquals(aty.getString(R.string.activity_phone_number_format_error), toast());
		phone.setText("13912345678");
		((EditText) dialog.findViewById(R.id.activity_name)).setText("张三");
		dialog.findViewById(R.id.creatButton).performClick();
		// The button label flips to cancel once the sign-up is accepted.
		waitUntil(() -> "取消报名".equals(text(aty, R.id.send_message_string)));
		assertEquals("报名成功", toast());
		JSONObject c = server.table("checkins").get(0);
		assertEquals("13912345678", c.getString("tele"));
		assertEquals("张三", c.getString("name"));
		// on the same screen the button now leads to the cancel confirmation
		click(aty, R.id.send_message_button);
		assertEquals("确定取消报名?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		// The negative button leaves the sign-up in place for the next step.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();

		// the event is full now; opened again, the button leads to the cancel confirmation
		VgoActivtityDetail again = detail(a);
		click(again, R.id.send_message_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// A confirmed cancel closes the screen and removes the only check-in row.
		waitUntil(again::isFinishing);
		assertEquals("已取消报名", toast());
		assertTrue(server.table("checkins").isEmpty());
	}

	@Test
	public void reportFromTheMenu() throws Exception {
		JSONObject a = event(user("13800000001", "发起人"), "周末晨跑", 10);
		login(user("13800000002", "跑友"));
		VgoActivtityDetail aty = detail(a);
		click(aty, R.id.menu_btn);
		// The edit entry is hidden because the logged-in user did not create the event.
		assertEquals(View.GONE, popupWindow().getContentView().findViewById(R.id.activity_modify).getVisibility());
		tapInPopup(R.id.activity_report);
		// The report row and the toast are awaited separately, since either can come first.
		waitUntil(() -> server.table("reports").size() == 1);
		waitUntil(() -> "举报成功，我们会尽快处理".equals(toast()));
		assertEquals(a.getIntValue("activityId"), server.table("reports").get(0).getIntValue("activityId"));
	}

	@Test
	public void creatorSeesSignUpsWithPhoneAndName() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject a = event(owner, "周末晨跑", 10);
		signUp(a, runner, "13912345678", "张三");
		signUp(a, user("13800000003", "骑友"), "13987654321", "李四");
		login(owner);
		VgoActivtityDetail detail = detail(a);
		click(detail, R.id.menu_btn);
		tapInPopup(R.id.activity_checkIn);
		Intent i = waitForStart(detail);
		assertEquals(VgoCheckInListActivity.class.getName(), i.getComponent().getClassName());

		VgoCheckInListActivity aty = Robolectric.buildActivity(VgoCheckInListActivity.class, i).setup().get();
		waitUntil(() -> rows(aty) == 2);
		// Row 0 is expected to be the first sign-up, with its phone and name prefixed in the row.
		View row = list(aty).getAdapter().getView(0, null, list(aty));
		assertEquals("跑友", ((TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
		assertEquals("电话:13912345678", ((TextView) row.findViewById(R.id.tv_usernumber)).getText().toString());
		assertEquals("姓名:张三", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		list(aty).performItemClick(row, 0, 0);
		Intent profile = shadowOf(aty).getNextStartedActivity();
		// Tapping a sign-up opens that user's profile, identified by the "uid" extra.
		assertEquals(runner.getIntValue("uid"), profile.getIntExtra("uid", 0));
	}

	@Test
	public void signUpListsLoadTheNextPageOnPullUp() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		JSONObject a = event(owner, "周末晨跑", 30);
		// 25 sign-ups (n from 10 to 34) fill one 20-row page plus 5 on the next.
		for (int n = 10; n < 35; n++) {
			signUp(a, user("139000000" + n, "跑友" + n), "139000000" + n, "张" + n);
		}
		login(owner);
		Intent i = new Intent(context(), VgoCheckInListActivity.class).putExtra("activityId", a.getIntValue("activityId"));
		pullUp(Robolectric.buildActivity(VgoCheckInListActivity.class, i).setup().get().findViewById(R.id.listview), 20, 25);
		// the sign-ups tab of the event's detail
		VgoActivtityDetail detail = detail(a);
		click(detail, R.id.tv_menu_activity_detail);
		View peers = null;
		// Searches the detail screen's fragments for the sign-ups tab's view.
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			peers = f instanceof VgoActivityCheckInFragment ? f.getView() : peers;
		}
		pullUp(peers.findViewById(R.id.listview), 20, 25);
	}

	/** Opens the picker of the time field and picks the day so many days from now, at 10:30. */
	private void pickTime(Activity aty, int id, int days) {
		click(aty, id);
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.add(Calendar.DAY_OF_MONTH, days);
		LinearLayout wheels = popupWindow().getContentView().findViewById(R.id.ll_pickers);
		// Wheel values are relative: year offset from this year, zero-based month, zero-based day,
		// then 10:30. For example, on Dec 31 with 2 days the values are {1, 0, 1, 10, 30}, which
		// works because the year is read before the add.
		int[] values = { c.get(Calendar.YEAR) - year, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1, 10, 30 };
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
		}
		tapInPopup(R.id.submit);
	}

	/** Makes an event with a cover in the create screen, as the user logged in; returns it as the server keeps it. */
	private JSONObject create() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VgoCreatActivity aty = Robolectric.buildActivity(VgoCreatActivity.class).setup().get();
		waitUntil(() -> text(aty, R.id.activity_time_start).length() > 0);
		click(aty, R.id.creat_activity_button);
		// The default start time fails the start-time check, which runs before the title check.
		assertEquals("请注意,开始时间不能小于当前时间", toast());

		pickTime(aty, R.id.activity_time_start, 2);
		pickTime(aty, R.id.activity_time_end, 3);
		// Sign-up closes after 1 day, the event starts after 2 and ends after 3, so stop < start <
		// end.
		pickTime(aty, R.id.activity_time_stop, 1);
		click(aty, R.id.activity_type_layout);
		// Submitting the type popup unchanged keeps its first entry, saved as likeId 1.
		tapInPopup(R.id.submit);
		assertEquals("跑步", text(aty, R.id.activty_type_iv));
		click(aty, R.id.creat_activity_button);
		assertEquals(aty.getString(R.string.activity_title_not_empty), toast());

		((EditText) aty.findViewById(R.id.activity_title)).setText("周末晨跑");
		((EditText) aty.findViewById(R.id.activity_detail)).setText("一起来");
		((EditText) aty.findViewById(R.id.activty_location)).setText("人民公园");
		((EditText) aty.findViewById(R.id.activity_count)).setText("10");
		// the cover: picked in the gallery, then cropped (the test plays both apps)
		click(aty, R.id.activity_covert_layout);
		tapInPopup(R.id.item_first);
		ShadowActivity.IntentForResult pick = shadowOf(aty).getNextStartedActivityForResult();
		File picked = png(aty.getCacheDir() + "/picked.png", 32, 18);
		shadowOf(aty).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(aty).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Writes the crop output file as a crop app would. The screen then gets a null result
		// intent and reads the file.
		png(((Uri) crop.intent.getParcelableExtra("output")).getPath(), 32, 18);
		shadowOf(aty).receiveResult(crop.intent, Activity.RESULT_OK, null);

		click(aty, R.id.creat_activity_button);
		waitUntil(aty::isFinishing);
		assertEquals("活动创建成功", toast());
		// Returns the live stored row, so later edits to it can be checked on the same object.
		return server.table("activities").get(0);
	}

	@Test
	public void createAnActivity() throws Exception {
		login(user("13800000001", "发起人"));
		JSONObject a = create();
		// Exactly one upload: the cover.
		assertEquals(1, server.table("files").size());
		assertEquals("周末晨跑", a.getString("title"));
		assertEquals(1, a.getIntValue("likeId"));
		assertEquals(10, a.getIntValue("count"));
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()) + " 10:30", a.getString("startTime"));
	}

	@Test
	public void editAnActivityFromItsDetail() throws Exception {
		login(user("13800000001", "发起人"));
		JSONObject a = create();
		String startTime = a.getString("startTime");
		VgoActivtityDetail detail = detail(a);
		click(detail, R.id.menu_btn);
		tapInPopup(R.id.activity_modify);
		Intent i = waitForStart(detail);
		// the edit screen shows the event's cover from the server
		assertEquals(server.baseUrl() + "/files/1.jpg",
				((ActivityDetailModul) i.getSerializableExtra("ActivityDetailModul")).getUrl());

		VgoCreatActivity aty = Robolectric.buildActivity(VgoCreatActivity.class, i).setup().get();
		waitUntil(() -> "周末晨跑".equals(text(aty, R.id.activity_title)));
		assertEquals("编辑活动", text(aty, R.id.message_title));
		((EditText) aty.findViewById(R.id.activity_title)).setText("周日晨跑");
		// no network: the screen and what was typed stay for another try
		System.setProperty("vgo.server", "http://127.0.0.1:1");
		click(aty, R.id.creat_activity_button);
		waitUntil(() -> "网络异常,请检测网络后，再重试一次".equals(toast()));
		assertFalse(aty.isFinishing());
		System.setProperty("vgo.server", server.baseUrl());
		click(aty, R.id.creat_activity_button);
		waitUntil(aty::isFinishing);
		assertEquals("活动已保存", toast());
		assertEquals("周日晨跑", a.getString("title"));
		// The edit keeps the original start time and saves the cover as the short path, not the
		// full URL.
		assertEquals(startTime, a.getString("startTime"));
		assertEquals("/files/1.jpg", a.getString("url"));
	}

	@Test
	public void moreListLoadsTheNextPageOnPullUp() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		for (int n = 1; n <= 25; n++) {
			event(owner, "活动" + n, 10);
		}
		login(user("13800000002", "跑友"));
		VgoMoreActivityList aty = Robolectric.buildActivity(VgoMoreActivityList.class).setup().get();
		waitUntil(() -> rows(aty) == 20);
		// the finger scrolls to the last row and stops there
		PullToRefreshList pull = aty.findViewById(R.id.listview);
		pullUp(pull);
		waitUntil(() -> rows(aty) == 25);
		assertMoreCanLoad(pull);
		// Newest first: the top row is the last event added.
		assertEquals("活动25", ((ActivityListModul) list(aty).getAdapter().getItem(0)).getTitle());

		list(aty).performItemClick(null, 0, 0);
		// The top row's id, 25, is passed to the detail screen.
		assertEquals(25, shadowOf(aty).getNextStartedActivity().getIntExtra(UIntentKeys.CheckInSportActivityId, 0));
	}

	@Test
	public void eventsTabLoadsTheNextPageAndIgnoresTheBannerTap() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		for (int n = 1; n <= 25; n++) {
			event(owner, "活动" + n, 10);
		}
		login(user("13800000002", "跑友"));
		VgoMain main = Robolectric.buildActivity(VgoMain.class).setup().get();
		openMenu(main, VgoTogertherListFragment.class);
		click(main, R.id.tv_menu_togerther_activity);
		PullToRefreshList pull = ((ViewPager) main.findViewById(R.id.vPager)).getChildAt(1).findViewById(R.id.listview);
		// the banner area is the list's first row
		pullUp(pull, 21, 26);
		pull.getRefreshView().performItemClick(null, 0, 0);
		// A tap on the banner row starts nothing, and row 1 opens the newest event.
		assertNull(shadowOf(main).getNextStartedActivity());
		pull.getRefreshView().performItemClick(null, 1, 0);
		assertEquals(25, shadowOf(main).getNextStartedActivity().getIntExtra(UIntentKeys.CheckInSportActivityId, 0));
	}

	@Test
	public void searchByTitle() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		event(owner, "周末晨跑", 10);
		event(owner, "夜跑团", 10);
		JSONObject ride = event(owner, "环湖骑行", 10);
		login(user("13800000002", "跑友"));
		VgoSearchActivityContent aty = Robolectric.buildActivity(VgoSearchActivityContent.class).setup().get();
		click(aty, R.id.bt_search);
		assertEquals("请输入搜索内容。。", toast());
		EditText words = aty.findViewById(R.id.et_search);
		words.setText("跑");
		click(aty, R.id.bt_search);
		// Two of the three titles contain the search word.
		waitUntil(() -> rows(aty) == 2);
		// a new search asks for the first page of the new title
		words.setText("骑行");
		click(aty, R.id.bt_search);
		// A new search replaces the rows instead of adding to them.
		waitUntil(() -> rows(aty) == 1);
		list(aty).performItemClick(null, 0, 0);
		assertEquals(ride.getIntValue("activityId"),
				shadowOf(aty).getNextStartedActivity().getIntExtra(UIntentKeys.CheckInSportActivityId, 0));
	}

	@Test
	public void searchAfterAPullUpAppendsTheNextPage() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		for (int n = 1; n <= 21; n++) {
			event(owner, "夜跑" + n, 10);
		}
		login(user("13800000002", "跑友"));
		VgoSearchActivityContent aty = Robolectric.buildActivity(VgoSearchActivityContent.class).setup().get();
		((EditText) aty.findViewById(R.id.et_search)).setText("夜跑");
		click(aty, R.id.bt_search);
		waitUntil(() -> rows(aty) == 20);
		// pulling up marks the next answer to be appended; the button asks for it
		PullToRefreshList pull = aty.findViewById(R.id.listview);
		// Pulling up only marks the next answer to be appended. The button press below fetches it,
		// growing the list from 20 to 21.
		pullUp(pull);
		click(aty, R.id.bt_search);
		waitUntil(() -> rows(aty) == 21);
	}

	@Test
	public void detailButtonShowsWhyNoSignUp() throws Exception {
		JSONObject owner = user("13800000001", "发起人");
		// fluentPut edits the live row, moving the end into the past.
		JSONObject finished = event(owner, "已办完", 10).fluentPut("endTime", inMinutes(-10));
		JSONObject closed = event(owner, "截止了", 10).fluentPut("stopTime", inMinutes(-10));
		JSONObject full = event(owner, "满员了", 1);
		// The owner's sign-up fills the single place.
		signUp(full, owner, "13912345678", "王五");
		login(user("13800000002", "跑友"));
		JSONObject[] events = { finished, closed, full };
		String[] shown = { "已结束", "已截止", "报名已满" };
		for (int n = 0; n < 3; n++) {
			VgoActivtityDetail aty = detail(events[n]);
			assertEquals(shown[n], text(aty, R.id.send_message_string));
			// In all three cases the sign-up button is disabled, and only its label differs.
			assertFalse(aty.findViewById(R.id.send_message_button).isEnabled());
		}
	}
}
