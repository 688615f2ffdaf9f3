/*
 * Robolectric tests of the people screens: a user's page, the fans and following lists, the follow
 * feed and the "me" tab with its pages. Helpers write users, posts, follows, encouragements and
 * sports straight into the test server's tables, and login stores the chosen user locally before
 * any activity is built. The screens load asynchronously, so the tests wait on adapter counts or
 * text before asserting. rows and row read positions without header views, and rows returns -1
 * until an adapter exists, so waits can tell "not loaded yet" from "loaded empty". Some tests
 * replace a server route to make a call fail, to hold back an answer or to record what was asked.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVUser;
import com.avoscloud.chat.service.event.pushMessageEvent;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torletor.vgo.client.ui.fragment.FollowFragment;
import com.torletor.vgo.client.ui.fragment.VgoUserDynamicInfoFragment;
import com.torletor.vgo.client.domain.VgoDynamicBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.vgoSportTrackMonthBean;
import com.torletor.vgo.client.ui.FansListActivity;
import com.torletor.vgo.client.ui.VgoAddUserInfo;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoSportDetailTrackActivity;
import com.torletor.vgo.client.ui.VgoUserDynamicInfo;
import com.torletor.vgo.client.ui.fragment.PunchHistoryFragment;
import com.torletor.vgo.client.ui.fragment.SportTrackListFragment;
import com.torletor.vgo.client.ui.fragment.SuperFragment;
import com.torletor.vgo.client.ui.vgoSetUpSystem;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import de.greenrobot.event.EventBus;
import vgo.server.PlanApi;
import vgo.server.UserApi;
import vgo.server.VgoServer;

/** People: a user's page, fans and following, the follow feed, the "me" tab and its three pages. */
public class PeopleTest extends AppTest {

	/**
	 * Every user gets the password "pw"; the nickName is put on the returned object, which the
	 * other helpers read for uid and nickName.
	 */
	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	/**
	 * Stores the user as the app's saved VgoUserBean and also logs in the chat account by its
	 * leancloudClientId.
	 */
	private void login(JSONObject u) {
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		AVUser.logInWithObjectId(u.getString("leancloudClientId"));
	}

	/**
	 * Inserts the post directly with the next free id, type 3, no plan and the current time. It
	 * returns the row, so tests can add fields such as urlList or look it up by id.
	 */
	private JSONObject post(JSONObject u, String content) {
		JSONObject p = new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", u.get("uid"))
				.fluentPut("type", 3).fluentPut("content", content).fluentPut("planId", 0)
				.fluentPut("createTime", VgoServer.now());
		server.table("posts").add(p);
		return p;
	}

	/**
	 * A follow row has the follower in myUid and the followed user in uid: follow(fan, me) makes
	 * fan appear in my fans list.
	 */
	private void follow(JSONObject from, JSONObject to) {
		server.table("follows").add(new JSONObject().fluentPut("myUid", from.get("uid")).fluentPut("uid", to.get("uid")));
	}

	/**
	 * Same direction as follow: myUid gives the encouragement and uid receives it. The zero planId
	 * and dynId tie it to no plan or post.
	 */
	private void encourage(JSONObject from, JSONObject to) {
		server.table("encourages").add(new JSONObject().fluentPut("myUid", from.get("uid")).fluentPut("uid", to.get("uid"))
				.fluentPut("planId", 0).fluentPut("dynId", 0).fluentPut("createTime", VgoServer.now()));
	}

	/**
	 * Every sport lasts 1800000 ms, which is 30 minutes. Distance is in metres, so 5200 is shown
	 * as "5.2" in the sport history.
	 */
	private JSONObject sport(JSONObject u, int likeId, int metres, String startTime) {
		JSONObject s = new JSONObject().fluentPut("id", server.nextId("sports")).fluentPut("uid", u.get("uid"))
				.fluentPut("likeId", likeId).fluentPut("distance", metres).fluentPut("timeTotal", 1800000L)
				.fluentPut("speed", 360).fluentPut("startTime", startTime);
		server.table("sports").add(s);
		return s;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView list(View root) {
		return ((PullToRefreshList) root.findViewById(R.id.listview)).getRefreshView();
	}

	/** Rows of the list's own adapter (headers not counted), -1 before it has one. */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header views wraps its adapter in a HeaderViewListAdapter, so the wrapped
		// adapter's count excludes the headers.
		return a == null ? -1 : (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a)
				.getCount();
	}

	/** The view of the list's row at position (headers not counted). */
	private static View row(ListView list, int position) {
		// Maps a data position to a child index. For example, with one header and the first
		// visible position at 0, data row 0 is child 1. getChildAt gives null for a row that is
		// not laid out.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String started(Activity aty) {
		return shadowOf(aty).getNextStartedActivity().getComponent().getClassName();
	}

	/** The user's page, started as UIHelper.toUserDynamicInfo starts it, once its posts are in. */
	private VgoUserDynamicInfo page(JSONObject u) throws Exception {
		// The intent is built by UIHelper itself, so the page receives the same extras the app
		// sends; the next statement reads it back from the application.
		UIHelper.toUserDynamicInfo(context(), u.getIntValue("uid"), u.getString("nickName"));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		VgoUserDynamicInfo aty = Robolectric.buildActivity(VgoUserDynamicInfo.class, i).setup().get();
		// Waits only for the posts list to have an adapter, since rows is -1 until then.
		waitUntil(() -> rows(list(aty.getWindow().getDecorView())) >= 0);
		return aty;
	}

	/** VgoMain with the menu entry of that name open. */
	private VgoMain main(Class<?> page) throws Exception {
		VgoMain main = Robolectric.buildActivity(VgoMain.class).setup().get();
		openMenu(main, page);
		return main;
	}

	private <T extends Fragment> View pageOf(VgoMain main, Class<T> cls) {
		// The fragment in main_content hosts the me-tab pages as child fragments. The first
		// instance of cls is returned, or null while it is not attached, which callers' waits
		// check for.
		Fragment me = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		for (Fragment f : me.getChildFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void userPageShowsProfilePlansAndPostsFollowsAndOpensTheChat() throws Exception {
		JSONObject me = user("13800000001", "小明");
		JSONObject her = user("13800000002", "小红").fluentPut("age", "25").fluentPut("area", "广东-深圳")
				.fluentPut("gender", 1);
		PlanApi.newPlan(server, her, "晨跑", 8, 4, new JSONArray(), LocalDate.now());
		PlanApi.newPlan(server, her, "夜骑", 25, 4, new JSONArray(), LocalDate.now());
		post(her, "今天跑了五公里");
		post(her, "雨中骑行");
		encourage(me, her);
		login(me);
		VgoUserDynamicInfo aty = page(her);
		View root = aty.getWindow().getDecorView();
		ListView plans = (ListView) root.findViewById(R.id.lv_wonerplans);
		// Profile, posts and plan rows load separately, so the wait covers all three: the age
		// text, two posts and two laid-out plan rows.
		waitUntil(() -> "25".equals(text(root, R.id.vgo_age)) && rows(list(root)) == 2 && plans.getChildCount() == 2);
		assertEquals("小红|女|广东-深圳|0|1", aty.mTvTitle.getText() + "|" + text(root, R.id.vgo_mysex) + "|"
				+ text(root, R.id.vgo_mycity) + "|" + text(root, R.id.tv_spurnum) + "|" + text(root, R.id.tv_togethernum));
		// Posts come newest first: "雨中骑行" was inserted last.
		assertEquals("雨中骑行", text(row(list(root), 0), R.id.likeblog_content));

		assertEquals("+关注", text(root, R.id.follow_button));
		// The follow button toggles. The first click adds a follows row pointing at her, and the
		// second removes it and restores the "+关注" label.
		click(aty, R.id.follow_button);
		waitUntil(() -> "已关注".equals(text(root, R.id.follow_button)));
		assertEquals(her.get("uid"), server.table("follows").get(0).get("uid"));
		click(aty, R.id.follow_button);
		waitUntil(() -> "+关注".equals(text(root, R.id.follow_button)));
		assertEquals(0, server.table("follows").size());

		click(aty, R.id.send_message_button);
		Intent chat = shadowOf(aty).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her.getString("leancloudClientId"), chat.getStringExtra("conv_other_user_id"));
	}

	@Test
	public void postRowHeadOpensTheAuthorAndARecycledRowShowsTheNextPost() throws Exception {
		JSONObject her = user("13800000002", "小红").fluentPut("photo", server.baseUrl() + "/files/1.jpg");
		// Only this post has an image list. It is inserted first, so it becomes row 1 under the
		// newest-first order.
		post(her, "雨中骑行").fluentPut("urlList", JSON.parseArray("[\"/files/2.jpg\"]"));
		post(her, "今天跑了五公里");
		login(user("13800000001", "小明"));
		VgoUserDynamicInfo aty = page(her);
		ListView list = list(aty.getWindow().getDecorView());
		waitUntil(() -> rows(list) == 2);
		View row = row(list, 0);
		row.findViewById(R.id.vgo_bt_headimg).performClick();
		assertEquals("小红", shadowOf(aty).getNextStartedActivity().getStringExtra("nickName"));
		// she takes her photo away: the refreshed posts come without it
		her.put("photo", "");
		PullToRefreshList pull = aty.findViewById(R.id.listview);
		pull.doPullRefreshing(false, 0);
		waitUntil(() -> !pull.isPullRefreshing());
		// Row 0's view is passed as convertView for position 1, the post with an image. The
		// recycled view must then show its grid and no longer carry a head click listener.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gridview).getVisibility());
		assertFalse(row.findViewById(R.id.vgo_bt_headimg).hasOnClickListeners());
	}

	@Test
	public void ownPageHidesFollowAndChatAndDeletesAPost() throws Exception {
		JSONObject me = user("13800000001", "小明");
		post(me, "第一次打卡");
		JSONObject last = post(me, "第二次打卡");
		login(me);
		VgoUserDynamicInfo aty = page(me);
		View root = aty.getWindow().getDecorView();
		waitUntil(() -> rows(list(root)) == 2);
		// On one's own page the follow and chat controls are hidden.
		assertEquals(View.GONE, root.findViewById(R.id.follow_and_send_layout).getVisibility());
		// Row 0 is the newest post, so the confirmed delete must remove the row returned as last
		// from the server.
		row(list(root), 0).findViewById(R.id.tv_deletedy).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_confirm).performClick();
		waitUntil(() -> rows(list(root)) == 1);
		assertEquals("删除成功", toast());
		assertNull(server.find("posts", "id", last.get("id")));
	}

	@Test
	public void anotherUsersPostIsNotDeleted() throws Exception {
		JSONObject her = user("13800000002", "小红");
		JSONObject p = post(her, "雨中骑行");
		login(user("13800000001", "小明"));
		VgoUserDynamicInfo aty = page(her);
		View root = aty.getWindow().getDecorView();
		waitUntil(() -> rows(list(root)) == 1);
		// A delete of another user's post is refused with a toast, leaving the server row and the
		// list unchanged.
		row(list(root), 0).findViewById(R.id.tv_deletedy).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bt_confirm).performClick();
		waitUntil(() -> "只能删除自己的动态".equals(toast()));
		assertNotNull(server.find("posts", "id", p.get("id")));
		assertEquals(1, rows(list(root)));
	}

	@Test
	public void aPullUpLoadsThePageAfterTheFirst() throws Exception {
		JSONObject her = user("13800000002", "小红");
		for (int i = 1; i <= 21; i++) {
			post(her, "打卡" + i);
		}
		login(user("13800000001", "小明"));
		VgoUserDynamicInfo aty = page(her);
		View root = aty.getWindow().getDecorView();
		// 21 posts give a first page of 20.
		waitUntil(() -> rows(list(root)) == 20);
		PullToRefreshList pull = root.findViewById(R.id.listview);
		pullUp(pull);
		waitUntil(() -> rows(list(root)) == 21);
		// Position 21 counts the list's one header view, so it is the 21st post, the oldest one,
		// "打卡1".
		assertEquals("打卡1", ((VgoDynamicBean) list(root).getItemAtPosition(21))
				.getContent());
		assertMoreCanLoad(pull);
	}

	@Test
	public void fansAndFollowingListsFollowFromARow() throws Exception {
		JSONObject me = user("13800000001", "小明");
		JSONObject fan = user("13800000002", "小红");
		JSONObject star = user("13800000003", "小刚");
		follow(fan, me);
		follow(me, star);
		login(me);
		// enterFlag 0 opens the fans list and 1 opens the following list.
		FansListActivity fans = Robolectric.buildActivity(FansListActivity.class,
				new Intent(context(), FansListActivity.class).putExtra("enterFlag", 0)).setup().get();
		View root = fans.getWindow().getDecorView();
		waitUntil(() -> rows(list(root)) == 1);
		assertEquals("粉丝|小红|+关注", fans.mTvTitle.getText() + "|" + text(row(list(root), 0), R.id.tv_nickname) + "|"
				+ text(row(list(root), 0), R.id.bt_follow));
		// Following the fan back adds a row, so the following list then shows two users, her
		// first.
		row(list(root), 0).findViewById(R.id.bt_follow).performClick();
		waitUntil(() -> "已关注".equals(text(row(list(root), 0), R.id.bt_follow)));
		assertEquals("关注成功", toast());

		FansListActivity following = Robolectric.buildActivity(FansListActivity.class,
				new Intent(context(), FansListActivity.class).putExtra("enterFlag", 1)).setup().get();
		View followingRoot = following.getWindow().getDecorView();
		waitUntil(() -> rows(list(followingRoot)) == 2);
		assertEquals("关注|小红|小刚", following.mTvTitle.getText() + "|" + text(row(list(followingRoot), 0), R.id.tv_nickname)
				+ "|" + text(row(list(followingRoot), 1), R.id.tv_nickname));
		// Unfollowing the second user drops the follows table from three rows to two: fan to me
		// and me to her.
		row(list(followingRoot), 1).findViewById(R.id.bt_follow).performClick();
		waitUntil(() -> "+关注".equals(text(row(list(followingRoot), 1), R.id.bt_follow)));
		assertEquals(2, server.table("follows").size());
	}

	/** Pulls the list up from its last row, waits for it to hold n rows and checks the footer offers more. */
	private void pullUp(View root, int n) throws Exception {
		// Overload for a list found under any root view, such as an activity's decor view or a
		// me-tab page.
		PullToRefreshList pull = root.findViewById(R.id.listview);
		pullUp(pull);
		waitUntil(() -> rows(list(root)) == n);
		assertMoreCanLoad(pull);
	}

	@Test
	public void fansAndFollowFeedPullUpAddsThePageAndLeavesTheFooterReady() throws Exception {
		JSONObject me = user("13800000001", "小明");
		for (int i = 0; i < 21; i++) {
			// Phones run from 13900001000 to 13900001020, giving 21 distinct fans.
			follow(user("1390000" + (1000 + i), "粉丝" + i), me);
		}
		login(me);
		FansListActivity fans = Robolectric.buildActivity(FansListActivity.class,
				new Intent(context(), FansListActivity.class).putExtra("enterFlag", 0)).setup().get();
		View root = fans.getWindow().getDecorView();
		waitUntil(() -> rows(list(root)) == 20);
		pullUp(root, 21);
		// The follow feed lists the same 21 other users, so it also pages 20 and then 21.
		View feed = main(FollowFragment.class).getWindow().getDecorView();
		waitUntil(() -> rows(list(feed)) == 20);
		pullUp(feed, 21);
	}

	@Test
	public void followFeedListsOtherUsersToFollow() throws Exception {
		JSONObject me = user("13800000001", "小明");
		user("13800000002", "小红");
		user("13800000003", "小刚");
		login(me);
		VgoMain main = main(FollowFragment.class);
		View root = main.getWindow().getDecorView();
		// The feed lists the two other users, and "小刚", created last, comes first.
		waitUntil(() -> rows(list(root)) == 2);
		assertEquals("小刚", text(row(list(root), 0), R.id.tv_nickname));
		row(list(root), 0).findViewById(R.id.bt_follow).performClick();
		waitUntil(() -> "已关注".equals(text(row(list(root), 0), R.id.bt_follow)));
		assertEquals(me.get("uid"), server.table("follows").get(0).get("myUid"));
		// The sport image on a feed row opens that user's page with the user's nickName.
		row(list(root), 0).findViewById(R.id.vgo_bt_sportimg).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VgoUserDynamicInfo.class.getName(), page.getComponent().getClassName());
		assertEquals("小刚", page.getStringExtra("nickName"));
	}

	@Test
	public void meTabShowsTheCountsAndOpensProfileSettingsFansAndFollowing() throws Exception {
		JSONObject me = user("13800000001", "小明");
		JSONObject her = user("13800000002", "小红");
		follow(her, me);
		follow(me, her);
		encourage(her, me);
		post(me, "打卡");
		String today = VgoServer.now();
		sport(me, 8, 5000, today);
		sport(me, 25, 20000, today);
		login(me);
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		View root = main.getWindow().getDecorView();
		waitUntil(() -> "1".equals(text(root, R.id.tv_fansnum)));
		// The six values are joined into one string, so a single assertion shows which count
		// differs.
		assertEquals("小明|1|1|1|1|1", text(root, R.id.vgo_tv_mynick) + "|" + text(root, R.id.tv_followednum) + "|"
				+ text(root, R.id.tv_spurnum) + "|" + text(root, R.id.tv_togethernum) + "|"
				+ text(root, R.id.tv_sportTrack_num) + "|" + text(root, R.id.tv_fansnum));
		// Fans opens with enterFlag 0 and following with 1. The head image opens the profile
		// editor with enterFlag 1.
		click(main, R.id.rl_fans);
		Intent fans = shadowOf(main).getNextStartedActivity();
		assertEquals(FansListActivity.class.getName() + " 0",
				fans.getComponent().getClassName() + " " + fans.getIntExtra("enterFlag", -1));
		click(main, R.id.rl_followed);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("enterFlag", -1));
		click(main, R.id.setting_layout);
		assertEquals(vgoSetUpSystem.class.getName(), started(main));
		click(main, R.id.vgo_bt_headimg);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(VgoAddUserInfo.class.getName() + " 1",
				profile.getComponent().getClassName() + " " + profile.getIntExtra("enterFlag", -1));
	}

	@Test
	public void leavingTheMeTabStopsItsEvents() throws Exception {
		login(user("13800000001", "小明"));
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		// The fragment is held before switching, so its EventBus registration can still be checked
		// after the me tab is left.
		Fragment me = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertTrue(EventBus.getDefault().isRegistered(me));
		openMenu(main, FollowFragment.class);
		assertFalse(EventBus.getDefault().isRegistered(me));
	}

	@Test
	public void meTabPagesListEncouragementsReceivedAndPunches() throws Exception {
		JSONObject me = user("13800000001", "小明");
		JSONObject her = user("13800000002", "小红");
		encourage(her, me);
		// Two encouragements from the same user fold into one row that reads "鼓励了2次".
		encourage(her, me);
		post(me, "晨跑打卡");
		login(me);
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		waitUntil(() -> pageOf(main, SuperFragment.class) != null && rows(list(pageOf(main, SuperFragment.class))) == 1
				&& rows(list(pageOf(main, PunchHistoryFragment.class))) == 1);
		View encouraged = pageOf(main, SuperFragment.class);
		assertEquals("小红|鼓励了2次", text(row(list(encouraged), 0), R.id.tv_nickname) + "|"
				+ text(row(list(encouraged), 0), R.id.tv_encouragecount));
		// Tapping the row opens the encourager's page with her uid.
		list(encouraged).performItemClick(row(list(encouraged), 0), 0, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(her.getIntValue("uid"), page.getIntExtra("uid", 0));
		View punches = pageOf(main, PunchHistoryFragment.class);
		assertEquals("晨跑打卡", text(row(list(punches), 0), R.id.likeblog_content));
	}

	@Test
	public void meTabPagesAppendTheirNextPageOnPullUp() throws Exception {
		JSONObject me = user("13800000001", "小明");
		for (int i = 10; i <= 30; i++) {
			// Phones 13900000010 to 13900000030 give 21 encouragers, and one post is added per
			// pass, so both pages hold 21 items.
			encourage(user("139000000" + i, "跑友" + i), me);
			post(me, "打卡" + i);
		}
		login(me);
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		waitUntil(() -> pageOf(main, SuperFragment.class) != null && rows(list(pageOf(main, SuperFragment.class))) == 20
				&& rows(list(pageOf(main, PunchHistoryFragment.class))) == 20);
		// Each page pages separately: 20 rows at first, then 21 after a pull-up.
		for (View page : new View[] { pageOf(main, SuperFragment.class), pageOf(main, PunchHistoryFragment.class) }) {
			pullUp(page, 21);
		}
	}

	@Test
	public void aPunchWhoseDeletionFailsStaysInTheMeTab() throws Exception {
		JSONObject me = user("13800000001", "小明");
		post(me, "晨跑打卡");
		post(me, "夜跑打卡");
		login(me);
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		waitUntil(() -> pageOf(main, PunchHistoryFragment.class) != null
				&& rows(list(pageOf(main, PunchHistoryFragment.class))) == 2);
		View punches = pageOf(main, PunchHistoryFragment.class);
		row(list(punches), 0).findViewById(R.id.tv_deletedy).performClick();
		tapInPopup(R.id.bt_confirm);
		// The first delete succeeds and leaves one row.
		waitUntil(() -> rows(list(punches)) == 1);
		// From here on every delete fails with a 500 and the message "服务器繁忙". The app must toast
		// that message and keep the row.
		server.route("/UserDyn/DeleteUserDyn", r -> {
			throw new VgoServer.ApiError(500, "服务器繁忙");
		});
		row(list(punches), 0).findViewById(R.id.tv_deletedy).performClick();
		tapInPopup(R.id.bt_confirm);
		waitUntil(() -> "服务器繁忙".equals(toast()));
		assertEquals(1, rows(list(punches)));
	}

	@Test
	public void sportHistoryShowsMonthsOpensATrackAndLoadsAnEarlierMonthOnPullUp() throws Exception {
		JSONObject me = user("13800000001", "小明");
		JSONObject run = sport(me, 8, 5200, VgoServer.now());
		// The year-month part of the ISO date two months back; the sport below falls on the 10th
		// of that month.
		String earlier = LocalDate.now().minusMonths(2).toString().substring(0, 7);
		sport(me, 25, 20000, earlier + "-10 08:00:00");
		login(me);
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		waitUntil(() -> pageOf(main, SportTrackListFragment.class) != null
				&& history(main).getRefreshableView().getExpandableListAdapter() != null);
		ExpandableListView months = history(main).getRefreshableView();
		// Only the current month is loaded at first.
		assertEquals(1, months.getExpandableListAdapter().getGroupCount());
		months.expandGroup(0);
		waitUntil(() -> true);
		// Expanded, child 0 is the group header and child 1 is the 5200 m run.
		assertEquals("5.2", text(months.getChildAt(1), R.id.record_distance_tv));
		// Clicking flat position 1 opens the track detail with the run's sport id.
		months.performItemClick(months.getChildAt(1), 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VgoSportDetailTrackActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(run.getIntValue("id"), detail.getIntExtra(UIntentKeys.SportTrackDetailSportId, 0));

		months.collapseGroup(0);
		waitUntil(() -> true);
		// Drags from 90% to -150% of the view's height, an upward pull that loads the earlier
		// month as group 1.
		drag(history(main), 0.9f, -1.5f);
		waitUntil(() -> months.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(earlier, ((vgoSportTrackMonthBean) months.getExpandableListAdapter().getGroup(1)).getYm());
	}

	@Test
	public void sportHistoryWithNoRecordsAnsweredAfterTheUserLeftOnlySaysSo() throws Exception {
		login(user("13800000001", "小明"));
		// The latch signals that the request arrived, and the semaphore holds the answer back
		// until the user has left the me tab.
		CountDownLatch asked = new CountDownLatch(1);
		Semaphore answer = new Semaphore(0);
		server.route("/Sport/GetList", r -> {
			asked.countDown();
			answer.acquireUninterruptibly();
			// A null answer stands for no records; after the user has left, the app must still
			// show only the no-punch toast.
			return null; // no records
		});
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		waitUntil(() -> asked.getCount() == 0);
		openMenu(main, FollowFragment.class);
		answer.release();
		waitUntil(() -> context().getString(R.string.str_nopunch).equals(toast()));
	}

	private PullToRefreshExpandableListView history(VgoMain main) {
		return pageOf(main, SportTrackListFragment.class).findViewById(R.id.pull_refresh_list);
	}

	/** A finger drag on the view from one height to another (fractions of its height). */
	private void drag(View v, float from, float to) {
		// Sends one down, four evenly spaced moves 10 ms apart, then an up at 60 ms. For a height
		// of 1000 with from 0.9 and to -1.5, the moves fall at y = 300, -300, -900 and -1500.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		List<MotionEvent> events = new ArrayList<MotionEvent>();
		events.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() * from, 0));
		for (int i = 1; i <= 4; i++) {
			float y = v.getHeight() * (from + (to - from) * i / 4);
			events.add(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		events.add(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, v.getHeight() * to, 0));
		for (MotionEvent e : events) {
			v.dispatchTouchEvent(e);
		}
	}

	@Test
	public void encouragementsPageReloadsOnAPushedMessage() throws Exception {
		JSONObject me = user("13800000001", "小明");
		login(me);
		VgoMain main = main(VgoUserDynamicInfoFragment.class);
		// The first load is done once the empty layout is gone, so the route replaced next only
		// sees requests triggered by the push.
		waitUntil(() -> pageOf(main, SuperFragment.class) != null
				&& pageOf(main, SuperFragment.class).findViewById(R.id.empty_layout).getVisibility() == View.GONE);
		final List<Integer> asked = new ArrayList<Integer>();
		server.route("/UserPlan/GetEncourageList", r -> {
			asked.add(r.getInt("currPage", 0));
			return new JSONArray();
		});
		// A pushMessageEvent alone must make the encouragements page ask the server again; the
		// recorded currPage shows that it did.
		EventBus.getDefault().post(new pushMessageEvent());
		waitUntil(() -> !asked.isEmpty());
	}
}
