/*
 * Drives the app's plan screens in Robolectric against the in-process test server (`server`) and
 * checks what they show and store. Small builders seed the server's plans, posts, togethers and
 * encourages tables, and `login` saves the acting user on the device before any screen is built.
 * View helpers unwrap the pull-to-refresh lists, header adapters and picker popups so each test
 * can tap through a screen and read rows back. Each test seeds data first, then builds its
 * activity, then polls with `waitUntil` until the asynchronous loads land, and finally asserts on
 * rows, toasts, started intents or server tables.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.adapter.PunchListAdapter;
import com.torletor.vgo.client.domain.CustomDate;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoScheduledPlan;
import com.torletor.vgo.client.ui.VgoSelectCustomTime;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.VgoUserPlanInfo;
import com.torletor.vgo.client.ui.VgoUserPunchList;
import com.torletor.vgo.client.ui.fragment.FinishPlanFragment;
import com.torletor.vgo.client.ui.fragment.PlanEncourageFragment;
import com.torletor.vgo.client.ui.fragment.PlanHistoryFragment;
import com.torletor.vgo.client.ui.fragment.PlanPeerFragment;
import com.torletor.vgo.client.ui.fragment.RunPlanFragment;
import com.torletor.vgo.client.ui.fragment.VgoUserPlanListfragment;
import com.torletor.vgo.client.ui.widget.SelectCalendarDay;
import com.torletor.vgo.client.ui.widget.calendar.CalendarView;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.DateUtil;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import vgo.server.PlanApi;
import vgo.server.UserApi;
import vgo.server.VgoServer;

/** Plans: create with reminder times, today's plans and the punch calendar, finished plans, a plan's detail and history. */
public class PlanTest extends AppTest {

	/**
	 * Read once when the class loads; every seeded plan start, post day and expected calendar mark
	 * is computed relative to it, so all tests in a run share one "today".
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * Creates the account on the server with password "pw" and sets its nickName on the returned
	 * JSON, which later tests read back as the display name.
	 */
	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	/**
	 * Stores the user as the app's signed-in user by parsing the JSON into a `VgoUserBean`, and
	 * returns the same object so calls can nest as `login(user(...))`.
	 */
	private JSONObject login(JSONObject u) {
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		return u;
	}

	/** A plan of the owner from start on, weekNum weeks long, on the given days of the week (1 Monday). */
	private JSONObject plan(JSONObject owner, String name, int weekNum, LocalDate start, int... days) {
		// Each requested weekday becomes one `weeks` entry with `isSameDay` 1 and `pushTime`
		// 09:00:00, the form the creation screen also saves; for example, days 1 and 3 yield two
		// entries in that order.
		JSONArray weeks = new JSONArray();
		for (int d : days) {
			weeks.add(new JSONObject().fluentPut("week", d).fluentPut("isSameDay", 1).fluentPut("pushTime", "09:00:00"));
		}
		return PlanApi.newPlan(server, owner, name, 1, weekNum, weeks, start);
	}

	/** A post of the user on the plan (a punch), as /UserDyn/SaveUserDyn stores it. */
	private void post(JSONObject u, JSONObject plan, String content, LocalDate day, String... urls) {
		// Each URL becomes an `{url}` object in `urlList`; a post given no URLs stores an empty
		// list, which the history page shows without its picture grid.
		JSONArray pictures = new JSONArray();
		for (String url : urls) {
			pictures.add(new JSONObject().fluentPut("url", url));
		}
		// The id comes from the server's counter for "posts", and `createTime` is the ISO day plus
		// 08:00:00, so the punch counts on that calendar day; table order is insertion order,
		// which later tests use as an index.
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", u.get("uid"))
				.fluentPut("content", content).fluentPut("type", 0).fluentPut("planId", plan.get("planId"))
				.fluentPut("planName", plan.get("planName")).fluentPut("urlList", pictures)
				.fluentPut("createTime", day + " 08:00:00"));
	}

	/** The user joins the plan (together). */
	private void join(JSONObject u, JSONObject plan) {
		// `uid` is the plan owner's and `myUid` the joiner's, so one row links a member to someone
		// else's plan by `planId`.
		server.table("togethers").add(new JSONObject().fluentPut("uid", plan.get("uid")).fluentPut("myUid", u.get("uid"))
				.fluentPut("planId", plan.get("planId")).fluentPut("planName", plan.get("planName"))
				.fluentPut("createTime", VgoServer.now()));
	}

	/** The plan's detail, opened as UIHelper.toUserPlanInfo does. */
	private VgoUserPlanInfo planInfo(JSONObject plan) {
		// The `nickName` extra carries the plan name, not a user's name.
		Intent open = new Intent(context(), VgoUserPlanInfo.class).putExtra("uid", plan.getIntValue("uid"))
				.putExtra("planId", plan.getIntValue("planId")).putExtra("nickName", plan.getString("planName"));
		// `setup()` runs the activity through create, start and resume, so its first load is
		// already requested when it returns.
		return Robolectric.buildActivity(VgoUserPlanInfo.class, open).setup().get();
	}

	private static ListView list(Activity aty) {
		// The layout's `listview` is the pull-to-refresh wrapper; the rows live in its inner
		// `ListView`.
		return ((PullToRefreshList) aty.findViewById(R.id.listview)).getRefreshView();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View popup() {
		// Reads the content of the most recently shown popup, so callers must act after the popup
		// they mean has opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static NumberPicker picker(int i) {
		// Pickers are addressed by child order inside `ll_pickers`, so `pick(1, 20, 30)` sets the
		// first, second and third picker.
		return (NumberPicker) ((ViewGroup) popup().findViewById(R.id.ll_pickers)).getChildAt(i);
	}

	private static void pick(int... values) {
		for (int i = 0; i < values.length; i++) {
			// Values are set in order before the submit, and a call with fewer values leaves the
			// later pickers as they were.
			picker(i).setValue(values[i]);
		}
		popup().findViewById(R.id.submit).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Returns the first attached fragment of the type; if none matches it fails with the type's
	 * simple name, rather than handing back null.
	 */
	private static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	private static PullToRefreshList pull(Fragment f) {
		return (PullToRefreshList) f.getView().findViewById(R.id.listview);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with header views wrap their adapter, so unwrapping makes position 0 the first
		// data row and not the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	private static int count(ListView list) {
		// Gives -1 while no adapter is set, so a wait for zero rows cannot pass before the list
		// has loaded at all.
		return list.getAdapter() == null ? -1 : rows(list).getCount();
	}

	/** Opens the plans page from the main screen's menu; gives its pages' fragment manager. */
	private FragmentManager plansPage() {
		// `openMenu` selects the plan list menu entry; the plan pages then sit as children of the
		// fragment in `main_content`, hence the child fragment manager.
		VgoMain aty = Robolectric.buildActivity(VgoMain.class).setup().get();
		openMenu(aty, VgoUserPlanListfragment.class);
		return aty.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager();
	}

	/** The name, category and duration of a new plan; the likes come from the server first. */
	private void fillPlan(VgoScheduledPlan aty, String name) throws Exception {
		((EditText) aty.findViewById(R.id.vgo_edit_planname)).setText(name);
		// The category click is repeated inside the wait until a popup exists, because it can only
		// open once the likes have arrived.
		waitUntil(() -> {
			click(aty, R.id.vgo_ll_category);
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		// The first picker set to 2 is shown as 骑行 and saved as `likeId` 3, as the assertions here
		// and in `savedWeeks` check.
		pick(2);
		click(aty, R.id.vgo_ll_arrangementdate);
		pick(2);
		assertEquals("骑行", text(aty.getWindow().getDecorView(), R.id.vgo_tv_category));
		assertEquals("4周", text(aty.getWindow().getDecorView(), R.id.vgo_tv_arrangementdate));
	}

	private JSONArray savedWeeks(VgoScheduledPlan aty) throws Exception {
		// The title bar's menu button saves the plan; waiting for the activity to finish makes
		// sure the save has ended before the table is read.
		click(aty, R.id.titlebar_img_menu);
		waitUntil(aty::isFinishing);
		assertEquals("计划创建成功", toast());
		// Only one plan is created in these tests, so the first row of the plans table is the one
		// just saved.
		JSONObject saved = server.table("plans").get(0);
		assertEquals("晨跑", saved.get("planName"));
		assertEquals(3, saved.getIntValue("likeId"));
		assertEquals(4, saved.getIntValue("weekNum"));
		return saved.getJSONArray("weeks");
	}

	@Test
	public void createPlanWithWeeklyReminderTime() throws Exception {
		login(user("13800000001", "跑者"));
		// Built with no extras, so the screen is in create mode for the signed-in user.
		VgoScheduledPlan aty = Robolectric.buildActivity(VgoScheduledPlan.class).setup().get();
		// Saving with nothing filled in stops at the missing name: the toast is `str_noplan` and
		// nothing is stored.
		click(aty, R.id.titlebar_img_menu);
		assertEquals(aty.getString(R.string.str_noplan), toast());
		fillPlan(aty, "晨跑");
		// With name, category and duration set but no weekday picked, saving stops at
		// `str_noweek`.
		click(aty, R.id.titlebar_img_menu);
		assertEquals(aty.getString(R.string.str_noweek), toast());
		click(aty, R.id.vgo_week1);
		click(aty, R.id.vgo_bt_remindertime);
		click(aty, R.id.vgo_ll_txtime);
		// The first picker chooses the day: 1 shows 前一天 and is saved as `isSameDay` 0, while 0
		// shows 当天 (see the custom test); the next two set hour and minute, so 20 and 30 become
		// 20:30 and then "20:30:00".
		pick(1, 20, 30);
		assertEquals("前一天  20:30", text(aty.getWindow().getDecorView(), R.id.vgo_tv_txtime));
		// a day picked after the reminder is reminded too, at its time
		click(aty, R.id.vgo_week3);
		// Only Monday and Wednesday were tapped, so two entries are expected, in weekday order.
		JSONArray weeks = savedWeeks(aty);
		assertEquals(2, weeks.size());
		assertEquals(1, weeks.getJSONObject(0).getIntValue("week"));
		assertEquals(3, weeks.getJSONObject(1).getIntValue("week"));
		assertEquals(0, weeks.getJSONObject(1).getIntValue("isSameDay"));
		assertEquals("20:30:00", weeks.getJSONObject(1).getString("pushTime"));
	}

	@Test
	public void customReminderTimePerDay() throws Exception {
		login(user("13800000002", "跑者"));
		VgoScheduledPlan aty = Robolectric.buildActivity(VgoScheduledPlan.class).setup().get();
		fillPlan(aty, "晨跑");
		click(aty, R.id.vgo_week2);
		click(aty, R.id.vgo_week5);
		click(aty, R.id.vgo_bt_customtime);
		click(aty, R.id.vgo_ll_customtxtime);
		// The custom-time screen is started for a result; its intent carries the picked days, and
		// a second activity is built from that same intent to act as the screen.
		Intent days = shadowOf(aty).getNextStartedActivityForResult().intent;
		VgoSelectCustomTime custom = Robolectric.buildActivity(VgoSelectCustomTime.class, days).setup().get();
		// Only days 2 and 5 were picked, so Monday's row is hidden.
		assertEquals(View.GONE, custom.findViewById(R.id.vgo_ll_week1).getVisibility());
		// Days with no custom time show the default of the same day at 09:00.
		assertEquals("当天  09:00", text(custom.getWindow().getDecorView(), R.id.vgo_tv_week2));
		click(custom, R.id.vgo_ll_week5);
		// 0, 7 and 15 pick the same day at 07:15, shown without the double space that the weekly
		// reminder's label uses.
		pick(0, 7, 15);
		assertEquals("当天07:15:00", text(custom.getWindow().getDecorView(), R.id.vgo_tv_week5));
		click(custom, R.id.titlebar_img_menu);
		// The result is handed back to the creation screen by hand, with the custom screen's code
		// and intent, because Robolectric does not return it between the two activities.
		shadowOf(aty).receiveResult(days, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		JSONArray weeks = savedWeeks(aty);
		// Tuesday keeps the 09:00 default; Friday gets the custom 07:15.
		assertEquals(2, weeks.getJSONObject(0).getIntValue("week"));
		assertEquals("09:00:00", weeks.getJSONObject(0).getString("pushTime"));
		assertEquals(5, weeks.getJSONObject(1).getIntValue("week"));
		assertEquals("07:15:00", weeks.getJSONObject(1).getString("pushTime"));
	}

	/** The month calendar that shows the month of day. */
	private static CalendarView month(ViewGroup pager, LocalDate day) {
		// The pager holds only the month pages it has built, so a month far from the shown one may
		// be absent and the helper then fails.
		for (int i = 0; i < pager.getChildCount(); i++) {
			CalendarView cal = (CalendarView) pager.getChildAt(i);
			if (cal.getShowDate().year == day.getYear() && cal.getShowDate().month == day.getMonthValue()) {
				return cal;
			}
		}
		throw new AssertionError("no calendar of " + day);
	}

	/** Taps the day on its month's calendar (Sunday first, six rows). */
	private static void tap(ViewGroup pager, LocalDate day) {
		CalendarView cal = month(pager, day);
		// The first day's weekday value modulo 7 makes Sunday 0 and Monday 1, which gives the
		// leading empty cells; for example, a month starting on Wednesday (3) puts its 10th in
		// cell 3 + 10 - 1 = 12.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		// The cell's centre is tapped; cell 12 lies in column 12 % 7 = 5 and row 12 / 7 = 1, so x
		// = 5.5 × width / 7 and y = 1.5 × height / 6.
		float x = (cell % 7 + 0.5f) * cal.getWidth() / 7, y = (cell / 7 + 0.5f) * cal.getHeight() / 6;
		// A down and an up at the same point make the tap; both events are needed for the calendar
		// to take it as a click.
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void todaysPlansWithCalendarMarksAndPickedDay() throws Exception {
		JSONObject me = login(user("13800000003", "跑者"));
		// Yesterday is used, or tomorrow on the 1st, so the other day always lies in the same
		// month as today and its mark appears on today's calendar page.
		LocalDate other = TODAY.getDayOfMonth() == 1 ? TODAY.plusDays(1) : TODAY.minusDays(1);
		// The run is due on today's weekday and the swim on the other day's weekday; the two
		// weekdays differ, so today's list holds the run alone.
		JSONObject run = plan(me, "晨跑", 4, TODAY.minusDays(7), TODAY.getDayOfWeek().getValue());
		plan(me, "游泳", 4, TODAY.minusDays(7), other.getDayOfWeek().getValue());
		// This first post is table row 0, so the punch made through the screen below is row 1; it
		// marks the other day on the calendar.
		post(me, run, "", other);
		RunPlanFragment page = fragment(plansPage(), RunPlanFragment.class);
		PullToRefreshList pull = pull(page);
		ListView list = pull.getRefreshView();
		// Waits until the first load has filled the list with exactly today's one plan.
		waitUntil(() -> count(list) == 1);
		View row = row(list, 0);
		assertEquals("晨跑", text(row, R.id.tv_planname));
		assertEquals("打卡", text(row, R.id.im_puchstate));
		// the punch is a post on the plan; today's list then shows the plan punched
		row.findViewById(R.id.im_puchstate).performClick();
		// The punch button starts the post screen with `enterFlag` 1, the flag that ties the post
		// to the plan.
		Intent topic = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(1, topic.getIntExtra("enterFlag", 0));
		VgoReleaseTopic release = Robolectric.buildActivity(VgoReleaseTopic.class, topic).setup().get();
		((EditText) release.findViewById(R.id.et_content)).setText("跑了5公里");
		// the list's cached answer has run out (RunPlanFragment keeps its GETs for minutes)
		for (File cached : new File(Environment.getExternalStorageDirectory(), "Enforce/httpCache").listFiles()) {
			cached.delete();
		}
		click(release, R.id.btn_publish);
		waitUntil(() -> "已打".equals(text(row(list, 0), R.id.im_puchstate)));
		// Row 1 is the post made by the publish button; row 0 was seeded above.
		JSONObject punch = server.table("posts").get(1);
		assertEquals(run.get("planId"), punch.get("planId"));
		assertEquals("跑了5公里", punch.get("content"));
		ViewPager calendar = (ViewPager) page.getView().findViewById(R.id.viewpager);
		// The mark appears only after the calendar's own load, so it is polled; today was not
		// punched before the publish, so it stays unmarked.
		waitUntil(() -> month(calendar, TODAY).isSigned(other.getDayOfMonth()));
		assertFalse(month(calendar, TODAY).isSigned(TODAY.getDayOfMonth()));
		// the month before: its title and its marks
		LocalDate before = TODAY.minusMonths(1).withDayOfMonth(10);
		post(me, run, "", before);
		// As the title assertion shows, page 497 holds the month before; its 10th was just posted
		// on, so its mark is polled after the page is shown.
		calendar.setCurrentItem(497);
		assertEquals(before.getYear() + "年" + before.getMonthValue() + "月", text(page.getView(), R.id.title_pupw));
		waitUntil(() -> month(calendar, before).isSigned(10));
		calendar.setCurrentItem(498);
		// a pull-up, then a picked day: that day's plans alone, and a refresh stays on it
		int pages = ReflectionHelpers.getField(page, "indexPage");
		pullUp(pull);
		waitUntil(() -> (int) ReflectionHelpers.getField(page, "indexPage") == pages + 1);
		// Tapping the other day switches the list to that day's plans, so only the swim remains.
		tap(calendar, other);
		assertEquals(other.getYear() + "年" + other.getMonthValue() + "月", text(page.getView(), R.id.title_pupw));
		waitUntil(() -> count(list) == 1 && "游泳".equals(text(row(list, 0), R.id.tv_planname)));
		// A forced refresh must reload the picked day, not today, so the swim is still the only
		// row afterwards.
		pull.doPullRefreshing(true, 0);
		idleFor(10);
		waitUntil(() -> !pull.isPullRefreshing());
		assertEquals(1, count(list));
		assertEquals("游泳", text(row(list, 0), R.id.tv_planname));
		// a plan's row opens its history
		list.performItemClick(row(list, 0), 0, 0);
		// A row of today's list opens the history screen with the plan's name as an extra.
		Intent history = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(VgoUserHistoryPlanList.class.getName(), history.getComponent().getClassName());
		assertEquals("游泳", history.getStringExtra("planName"));
	}

	/** Pulls the list down and waits for the refresh to end. */
	private void pullDown(PullToRefreshList pull) throws Exception {
		pull.doPullRefreshing(true, 0);
		idleFor(10);
		waitUntil(() -> !pull.isPullRefreshing());
	}

	@Test
	public void todaysPlansNextPage() throws Exception {
		JSONObject me = login(user("13800000014", "跑者"));
		// Twenty-one plans due today are one more than the 20 rows the first load shows, so the
		// pull-up has exactly one more row to bring.
		for (int i = 0; i < 21; i++) {
			plan(me, "晨跑" + i, 4, TODAY, TODAY.getDayOfWeek().getValue());
		}
		PullToRefreshList pull = pull(fragment(plansPage(), RunPlanFragment.class));
		ListView list = pull.getRefreshView();
		waitUntil(() -> count(list) == 20);
		pullUp(pull);
		waitUntil(() -> count(list) == 21);
		assertMoreCanLoad(pull);
	}

	@Test
	public void punchListPagesAndPickedDay() throws Exception {
		JSONObject me = login(user("13800000015", "跑者"));
		LocalDate other = TODAY.plusDays(1);
		// The 21 plans fill the first page and one more row; the swim is due tomorrow only, so it
		// never shows among today's rows.
		for (int i = 0; i < 21; i++) {
			plan(me, "晨跑" + i, 4, TODAY, TODAY.getDayOfWeek().getValue());
		}
		plan(me, "游泳", 4, TODAY, other.getDayOfWeek().getValue());
		VgoUserPunchList aty = Robolectric.buildActivity(VgoUserPunchList.class).setup().get();
		PullToRefreshList pull = (PullToRefreshList) aty.findViewById(R.id.listview);
		ListView list = pull.getRefreshView();
		waitUntil(() -> count(list) == 20);
		pullUp(pull);
		waitUntil(() -> count(list) == 21);
		assertMoreCanLoad(pull);
		// the calendar confirmed with no day picked changes nothing
		click(aty, R.id.titlebar_img_menu);
		tapInPopup(R.id.submit);
		assertEquals(21, count(list));
		// a picked day: its plans alone, and a refresh stays on it
		click(aty, R.id.titlebar_img_menu);
		// The popup's calendar widget is read from the activity's `calendar` field so a day can be
		// clicked without computing its cell.
		SelectCalendarDay calendar = ReflectionHelpers.getField(aty, "calendar");
		// `CustomDate` takes year, month and day in that order, with month counted from 1.
		CustomDate picked = new CustomDate(other.getYear(), other.getMonthValue(), other.getDayOfMonth());
		calendar.clickDate(picked);
		tapInPopup(R.id.submit);
		waitUntil(() -> count(list) == 1 && "游泳".equals(text(row(list, 0), R.id.tv_planname)));
		pullDown(pull);
		assertEquals(1, count(list));
		assertEquals("游泳", text(row(list, 0), R.id.tv_planname));
		// the calendar tells its listener the picked day's weekday
		String[] week = new String[1];
		calendar.setCalendarListener(new SelectCalendarDay.OnCalendarListener() {
			public void onClick(CustomDate date, String weekName) {
				week[0] = weekName;
			}

			public void changeDate(String edate, String zdate) {
			}
		});
		calendar.clickDate(picked);
		tapInPopup(R.id.submit);
		// `weekName` is indexed by the weekday value modulo 7, so Sunday (7) reads index 0 and
		// Wednesday (3) reads index 3.
		assertEquals(DateUtil.weekName[other.getDayOfWeek().getValue() % 7], week[0]);
		// the adapter built on a list view fills its rows as well
		PunchListAdapter onList = new PunchListAdapter(new ListView(aty),
				(List<VgoUserPlan>) ((PunchListAdapter) rows(list)).getPlanList(), aty);
		// A second adapter over the same plan list is built on a new `ListView`; its progress text
		// must match the row that the screen's adapter renders.
		assertEquals(text(row(list, 0), R.id.tv_planprogress), text(onList.getView(0, null, list), R.id.tv_planprogress));
	}

	@Test
	public void finishedPlansOpenDetailAndHistory() throws Exception {
		JSONObject me = login(user("13800000004", "跑者"));
		// Two weeks from 30 days ago has ended, while the run starting today has not, so only the
		// spring plan counts as finished.
		JSONObject spring = plan(me, "春训", 2, TODAY.minusDays(30), 1, 3);
		join(user("13800000005", "小明"), spring);
		plan(me, "晨跑", 4, TODAY, 1);
		FinishPlanFragment page = fragment(plansPage(), FinishPlanFragment.class);
		// The finished page sets itself up after a delay, so time is advanced before its list is
		// read.
		idleFor(500);
		ListView list = pull(page).getRefreshView();
		waitUntil(() -> count(list) == 1);
		View row = row(list, 0);
		assertEquals("春训", text(row, R.id.tv_planname));
		// A finished plan that someone joined shows that partner's name in the progress line.
		assertEquals("与小明同行", text(row, R.id.tv_planprogress));
		// The picture button opens the plan's detail and the row click opens its history, both
		// keyed by `planId`.
		row.findViewById(R.id.vgo_bt_sportimg).performClick();
		Intent detail = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(VgoUserPlanInfo.class.getName(), detail.getComponent().getClassName());
		assertEquals(spring.getIntValue("planId"), detail.getIntExtra("planId", 0));
		list.performItemClick(row, 0, 0);
		Intent history = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(VgoUserHistoryPlanList.class.getName(), history.getComponent().getClassName());
		assertEquals(spring.getIntValue("planId"), history.getIntExtra("planId", 0));
	}

	private Intent historyOf(JSONObject plan) {
		// `enterFlag` 0 opens the history for a plan looked up by `planId`, with `planName` used
		// for the title.
		return new Intent(context(), VgoUserHistoryPlanList.class).putExtra("enterFlag", 0)
				.putExtra("planId", plan.getIntValue("planId")).putExtra("planName", plan.getString("planName"));
	}

	@Test
	public void plansPagesLeftBeforeTheirSetup() throws Exception {
		JSONObject run = plan(login(user("13800000016", "跑者")), "晨跑", 4, TODAY, 1);
		ActivityController<VgoMain> main = Robolectric.buildActivity(VgoMain.class).setup();
		openMenu(main.get(), VgoUserPlanListfragment.class);
		// The main screen is destroyed right after the plan pages open, and the history screen
		// right after setup, before the delayed setup of either has run.
		main.pause().stop().destroy();
		Robolectric.buildActivity(VgoUserHistoryPlanList.class, historyOf(run)).setup().pause().stop().destroy();
		// the pages' delayed setup finds them gone and leaves them
		idleFor(500);
	}

	@Test
	public void planHistoryNextPage() throws Exception {
		JSONObject me = login(user("13800000017", "跑者"));
		// A plan due all seven days, so any seeded post day counts.
		JSONObject run = plan(me, "晨跑", 4, TODAY.minusDays(7), 1, 2, 3, 4, 5, 6, 7);
		for (int i = 0; i < 21; i++) {
			// Twenty-one posts on the same day give one row past the first page of 20.
			post(me, run, "第" + i + "次", TODAY);
		}
		VgoUserHistoryPlanList aty = Robolectric.buildActivity(VgoUserHistoryPlanList.class, historyOf(run)).setup().get();
		idleFor(500);
		PullToRefreshList pull = pull(fragment(aty.getSupportFragmentManager(), PlanHistoryFragment.class));
		waitUntil(() -> count(pull.getRefreshView()) == 20);
		pullUp(pull);
		waitUntil(() -> count(pull.getRefreshView()) == 21);
		assertMoreCanLoad(pull);
	}

	@Test
	public void finishedPlanRowReusedShowsItsPartner() throws Exception {
		JSONObject me = login(user("13800000013", "跑者"));
		// The spring plan's only partner is 小明; the winter plan has none and ended earlier, so it
		// is listed second.
		join(user("13800000014", "小明"), plan(me, "春训", 2, TODAY.minusDays(30), 1));
		plan(me, "冬训", 2, TODAY.minusDays(60), 1);
		FinishPlanFragment page = fragment(plansPage(), FinishPlanFragment.class);
		idleFor(500);
		ListView list = pull(page).getRefreshView();
		waitUntil(() -> count(list) == 2);
		// The winter plan's row hides the progress line because it has no partner.
		View alone = row(list, 1);
		assertEquals(View.GONE, alone.findViewById(R.id.tv_planprogress).getVisibility());
		// Passing that row as `convertView` for position 0 must show the line again with the
		// partner, so a reused row carries no hidden state over.
		View reused = rows(list).getView(0, alone, list);
		assertEquals("与小明同行", text(reused, R.id.tv_planprogress));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_planprogress).getVisibility());
	}

	@Test
	public void planDetailWithMembersEncourageAndTogether() throws Exception {
		JSONObject owner = user("13800000006", "阿强");
		// The owner is not the signed-in user here, so the screen shows someone else's plan.
		JSONObject run = plan(owner, "晨跑", 4, TODAY.minusDays(7), 1, 3, 5);
		post(owner, run, "5公里", TODAY);
		join(user("13800000007", "小红"), run);
		JSONObject me = login(user("13800000008", "跑者"));
		VgoUserPlanInfo aty = planInfo(run);
		ListView list = list(aty);
		// The owner and 小红 make two member rows.
		waitUntil(() -> count(list) == 2);
		// Position 0 of the unwrapped adapter here is the header, not the first member.
		View header = list.getAdapter().getView(0, null, list);
		waitUntil(() -> "晨跑".equals(text(header, R.id.vgo_tv_planname)));
		assertEquals("计划成员(2)", text(header, R.id.tv_title_planname));
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy.MM.dd");
		// Four weeks span 28 days, so the shown range ends 27 days after the start: TODAY - 7 + 27
		// = TODAY + 20.
		assertEquals(TODAY.minusDays(7).format(shown) + "-" + TODAY.plusDays(20).format(shown),
				text(header, R.id.vgo_tv_plantime));
		// The punch button is hidden because the signed-in user does not own the plan.
		assertEquals(View.GONE, header.findViewById(R.id.vgo_bt_push).getVisibility());
		View first = row(list, 0), second = row(list, 1);
		assertEquals("阿强", text(first, R.id.tv_nickname));
		// The owner's one seeded post gives one punch, and only the owner's row shows the owner
		// mark.
		assertEquals("已打卡1次", text(first, R.id.tv_punchcount));
		assertEquals(View.VISIBLE, first.findViewById(R.id.img_ownerpunch).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.img_ownerpunch).getVisibility());
		// together from the header: the screen's plan is booked
		ImageView pree = (ImageView) header.findViewById(R.id.vgo_bt_pree);
		pree.performClick();
		waitUntil(() -> "预订成功".equals(toast()));
		assertEquals(R.drawable.vgo_bt_pree_clk, shadowOf(pree.getDrawable()).getCreatedFromResId());
		// Row 0 of togethers is 小红's seeded join, so the booking made by the tap is row 1.
		assertEquals(me.get("uid"), server.table("togethers").get(1).get("myUid"));
		// a member's row: encourage the plan, then its history
		second.findViewById(R.id.bt_encourage).performClick();
		waitUntil(() -> "鼓励成功".equals(toast()));
		// No encourages were seeded, so row 0 is the one made by the tap.
		JSONObject cheer = server.table("encourages").get(0);
		assertEquals(me.get("uid"), cheer.get("myUid"));
		assertEquals(run.get("planId"), cheer.get("planId"));
		second.performClick();
		Intent history = shadowOf(aty).getNextStartedActivity();
		assertEquals(VgoUserHistoryPlanList.class.getName(), history.getComponent().getClassName());
		assertEquals(run.getIntValue("planId"), history.getIntExtra("planId", 0));
	}

	@Test
	public void membersPageOnAfterARefresh() throws Exception {
		JSONObject me = login(user("13800000009", "跑者"));
		JSONObject run = plan(me, "晨跑", 4, TODAY, 1);
		// Twenty joiners plus the owner are 21 members, one more than the first page of 20.
		for (int i = 0; i < 20; i++) {
			join(user("1390000" + (1000 + i), "队员" + i), run);
		}
		VgoUserPlanInfo aty = planInfo(run);
		ListView list = list(aty);
		PullToRefreshList pull = (PullToRefreshList) aty.findViewById(R.id.listview);
		waitUntil(() -> count(list) == 20);
		// The refresh runs before the pull-up to check that paging still continues from the first
		// page afterwards.
		pull.doPullRefreshing(true, 0);
		idleFor(10);
		waitUntil(() -> !pull.isPullRefreshing());
		pullUp(pull);
		// The later idle and the exact check fail if rows keep arriving after the 21st, such as a
		// page appended twice.
		waitUntil(() -> count(list) >= 21);
		idleFor(100);
		assertEquals(21, count(list));
		assertMoreCanLoad(pull);
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("计划成员(21)", text(header, R.id.tv_title_planname));
		// one's own plan offers the punch: a post on the plan
		View push = header.findViewById(R.id.vgo_bt_push);
		assertEquals(View.VISIBLE, push.getVisibility());
		push.performClick();
		// The owner's punch starts the post screen for a result with `enterFlag` 1 and the plan as
		// JSON in `userplan`.
		Intent topic = shadowOf(aty).getNextStartedActivityForResult().intent;
		assertEquals(1, topic.getIntExtra("enterFlag", 0));
		assertEquals(run.getIntValue("planId"), JSONObject.parseObject(topic.getStringExtra("userplan")).getIntValue("planId"));
	}

	@Test
	public void historyPeersAndEncouragementPages() throws Exception {
		JSONObject me = login(user("13800000010", "跑者"));
		JSONObject mate = user("13800000011", "小红");
		// A plan due every day for four weeks expects 28 punches in all.
		JSONObject run = plan(me, "晨跑", 4, TODAY.minusDays(7), 1, 2, 3, 4, 5, 6, 7);
		// Only this post has a picture, so only its row shows the grid; it is the older post, so
		// it lists second.
		post(me, run, "第一天", TODAY.minusDays(1), server.baseUrl() + "/files/1.jpg");
		post(mate, run, "一起跑", TODAY);
		join(mate, run);
		JSONObject fan = user("13800000012", "阿强");
		for (int dynId : new int[] { 0, 1 }) {
			server.table("encourages").add(new JSONObject().fluentPut("myUid", fan.get("uid")).fluentPut("uid", me.get("uid"))
					.fluentPut("planId", run.get("planId")).fluentPut("dynId", dynId).fluentPut("createTime", VgoServer.now()));
		}
		Intent open = new Intent(context(), VgoUserHistoryPlanList.class).putExtra("enterFlag", 0)
				.putExtra("planId", run.getIntValue("planId")).putExtra("planName", "晨跑");
		VgoUserHistoryPlanList aty = Robolectric.buildActivity(VgoUserHistoryPlanList.class, open).setup().get();
		assertEquals("晨跑计划", aty.mTvTitle.getText().toString());
		FragmentManager fm = aty.getSupportFragmentManager();
		idleFor(500);
		ListView history = pull(fragment(fm, PlanHistoryFragment.class)).getRefreshView();
		// History lists the newest post first, so 小红's post from today is row 0.
		waitUntil(() -> count(history) == 2);
		assertEquals("一起跑", text(row(history, 0), R.id.tv_content));
		assertEquals(View.VISIBLE, row(history, 1).findViewById(R.id.gridview).getVisibility());
		history.performItemClick(row(history, 0), 0, 0);
		Intent detail = shadowOf(aty).getNextStartedActivity();
		// The row opens the post's detail with the post id as a string extra.
		assertEquals(server.find("posts", "content", "一起跑").getString("id"), detail.getStringExtra("id"));
		click(aty, R.id.tv_menu_peer);
		ListView peers = pull(fragment(fm, PlanPeerFragment.class)).getRefreshView();
		waitUntil(() -> count(peers) == 2);
		assertEquals("跑者", text(row(peers, 0), R.id.tv_planname));
		// Row 0 is the owner; 小红 posted once out of 7 × 4 = 28 planned punches.
		assertEquals("已打卡1/28次", text(row(peers, 1), R.id.tv_planprogress));
		click(aty, R.id.tv_menu_encourage);
		// The encourage menu switches the pager to its third page, index 2.
		assertEquals(2, ((ViewPager) aty.findViewById(R.id.vPager)).getCurrentItem());
		idleFor(500);
		ListView cheers = pull(fragment(fm, PlanEncourageFragment.class)).getRefreshView();
		waitUntil(() -> count(cheers) == 1);
		assertEquals("阿强", text(row(cheers, 0), R.id.tv_planname));
		// Both seeded encourages come from the same user, so they merge into one row counting 2.
		assertEquals("鼓励了2次", text(row(cheers, 0), R.id.tv_planprogress));
	}

	/** Pulls the fragment's list up at its end and waits until it shows rows rows. */
	private void pullUp(Fragment f, int rows) throws Exception {
		// Only the refreshing state changes inside the wrapper, so the inner list is read once and
		// polled until it reaches the given count.
		ListView list = pull(f).getRefreshView();
		pullUp(pull(f));
		waitUntil(() -> count(list) == rows);
		idleFor(100);
		assertMoreCanLoad(pull(f));
	}

	@Test
	public void peersAndEncouragementsPageOnAndReuseRows() throws Exception {
		JSONObject me = login(user("13800000015", "跑者"));
		JSONObject run = plan(me, "晨跑", 4, TODAY, 1);
		// Each mate both joins and encourages, giving 21 members besides the owner and 21
		// encourages.
		for (int i = 0; i < 21; i++) {
			JSONObject mate = user("1390000" + (2000 + i), "队员" + i);
			join(mate, run);
			server.table("encourages").add(new JSONObject().fluentPut("myUid", mate.get("uid")).fluentPut("uid", me.get("uid"))
					.fluentPut("planId", run.get("planId")).fluentPut("createTime", VgoServer.now()));
			// Mate 19 loses its nickName and mate 20 gains a photo after joining; the rows below
			// show both changes.
			if (i == 19) {
				mate.remove("nickName");
			} else if (i == 20) {
				mate.put("photo", server.baseUrl() + "/files/1.jpg");
			}
		}
		Intent open = new Intent(context(), VgoUserHistoryPlanList.class).putExtra("enterFlag", 0)
				.putExtra("planId", run.getIntValue("planId")).putExtra("planName", "晨跑");
		VgoUserHistoryPlanList aty = Robolectric.buildActivity(VgoUserHistoryPlanList.class, open).setup().get();
		FragmentManager fm = aty.getSupportFragmentManager();
		click(aty, R.id.tv_menu_peer);
		idleFor(500);
		PlanPeerFragment peerPage = fragment(fm, PlanPeerFragment.class);
		ListView peers = pull(peerPage).getRefreshView();
		// The owner plus the 19 newest mates fill the first page of 20.
		waitUntil(() -> count(peers) == 20);
		// the newest member (with a photo) first after the owner; a row reused for one without name or photo
		View reused = row(peers, 1);
		// Row 1 is the newest mate, who has a photo, so its picture is clickable.
		assertTrue(reused.findViewById(R.id.vgo_bt_sportimg).hasOnClickListeners());
		// Reusing the view for mate 19, who has no name or photo, must hide the name and remove
		// the click listener.
		rows(peers).getView(2, reused, peers);
		assertEquals(View.GONE, reused.findViewById(R.id.tv_planname).getVisibility());
		assertFalse(reused.findViewById(R.id.vgo_bt_sportimg).hasOnClickListeners());
		rows(peers).getView(3, reused, peers);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_planname).getVisibility());
		assertEquals("队员18", text(reused, R.id.tv_planname));
		// The owner and all 21 mates make 22 peers after one pull-up.
		pullUp(peerPage, 22);
		click(aty, R.id.tv_menu_encourage);
		idleFor(500);
		PlanEncourageFragment cheerPage = fragment(fm, PlanEncourageFragment.class);
		// Twenty-one encourages fill one page of 20 and leave one for the pull-up.
		waitUntil(() -> count(pull(cheerPage).getRefreshView()) == 20);
		pullUp(cheerPage, 21);
	}
}
