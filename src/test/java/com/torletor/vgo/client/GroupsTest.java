/*
 * Drives the app's group and events screens under Robolectric against the test server, checking
 * what each screen shows and what the server tables and the LeanCloud conversations hold
 * afterwards. Helpers seed the server's tables directly (users, groups with their membership rows,
 * posts, sports, follows, activities), save a user as logged in and optionally sign them into
 * chat, then build each next activity from the intent the previous screen started. Loads that
 * finish later are awaited with waitUntil or by idling the main looper. The helpers share state
 * only through the server tables and the locally saved user, so login or signIn has to run before
 * the screen under test is built.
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
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.torletor.vgo.client.ui.fragment.VgoTogertherListFragment;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.FansListActivity;
import com.torletor.vgo.client.ui.VgoActivtityDetail;
import com.torletor.vgo.client.ui.VgoCreatActivity;
import com.torletor.vgo.client.ui.VgoCreatGroupActivity;
import com.torletor.vgo.client.ui.VgoDeletedGroupUserActivity;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.VgoGroupMessageActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoMoreActivityList;
import com.torletor.vgo.client.ui.VgoMoreGroupList;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vgo.server.UserApi;
import vgo.server.VgoServer;

/** Groups: create, browse and join, the detail, the chat, settings, members; the events feed. */
public class GroupsTest extends AppTest {

	/**
	 * Every test user gets the same password and the extra argument 0, so only the phone number
	 * and nickname tell them apart; the returned object is the one later tests read groupNum and
	 * token from.
	 */
	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	/**
	 * Saves the user on the device only, by round-tripping the server record through JSON into a
	 * VgoUserBean; the chat client is not opened, so screens that need chat should use signIn
	 * instead.
	 */
	private JSONObject login(JSONObject u) {
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		return u;
	}

	/** Logs in, chat too, as the main screen does. */
	private JSONObject signIn(JSONObject u) {
		login(u);
		// Reads the user back from what login just saved, so chat signs in as exactly the bean the
		// app will see.
		ChatManager.signIn(UIHelper.getVgoUser(context()));
		return u;
	}

	/** A group of the owner (its first member) and the other members, as the server stores it. */
	private JSONObject group(JSONObject owner, String name, JSONObject... others) {
		// The conversation id is derived from the name's hash, so two groups with the same name
		// would share one conversation; the groupId comes from the server's own counter, so the
		// first group made in a test gets id 1.
		JSONObject g = new JSONObject().fluentPut("groupId", server.nextId("groups")).fluentPut("uid", owner.get("uid"))
				.fluentPut("name", name).fluentPut("icon", "").fluentPut("likeId", 1).fluentPut("content", "一起跑")
				.fluentPut("shareContent", "").fluentPut("conversationId", "conv" + name.hashCode())
				.fluentPut("addTime", VgoServer.now());
		server.table("groups").add(g);
		// Bumps the owner's groupNum by hand because this helper bypasses the app; the create and
		// dissolve tests check that counter on the same object.
		owner.put("groupNum", owner.getIntValue("groupNum") + 1);
		// The owner is added before the others, which keeps the owner as the first membership row.
		member(g, owner);
		for (JSONObject u : others) {
			member(g, u);
		}
		return g;
	}

	/**
	 * Writes one membership row carrying the user's LeanCloud client id; it touches only the
	 * server table, not the conversation's member list.
	 */
	private void member(JSONObject g, JSONObject u) {
		server.table("groupUsers").add(new JSONObject().fluentPut("groupId", g.get("groupId")).fluentPut("uid", u.get("uid"))
				.fluentPut("leancloudClientId", u.get("leancloudClientId")).fluentPut("addTime", VgoServer.now()));
	}

	/** The group's LeanCloud conversation as the user's device sees it (its client open). */
	private AVIMConversation conversation(JSONObject g, JSONObject u) {
		// Opening the client first lets getConversation return the conversation as that user's
		// device holds it; the callback is ignored, so an open failure would only show up in later
		// assertions.
		AVIMClient client = AVIMClient.getInstance(u.getString("leancloudClientId"));
		client.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient c, AVIMException e) {
			}
		});
		return client.getConversation(g.getString("conversationId"));
	}

	/** The user's chat connection drops (the client is closed). */
	private static void offline(JSONObject u) {
		// Closing this client is what makes the app's later leave or remove calls report that the
		// chat is not ready.
		AVIMClient.getInstance(u.getString("leancloudClientId")).close(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient c, AVIMException e) {
			}
		});
	}

	/**
	 * A callback that ignores both success and error, for calls whose outcome the test reads back
	 * later.
	 */
	private static AVIMConversationCallback none() {
		return new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
			}
		};
	}

	private static ListView list(View root) {
		// Every paged list in these screens sits inside a PullToRefreshList with id listview; the
		// ListView returned is the one that actually holds the adapter.
		return ((PullToRefreshList) root.findViewById(R.id.listview)).getRefreshView();
	}

	private static ListView list(Activity aty) {
		return list(aty.getWindow().getDecorView());
	}

	/** The list's rows (its own adapter, without the header). */
	private static ListAdapter rows(ListView list) {
		// A ListView with header views wraps the app's adapter in a HeaderViewListAdapter;
		// unwrapping keeps row positions and counts free of the header.
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		// Returns -1 while no adapter is set, so a wait such as count == 0 cannot pass before the
		// list has loaded at all.
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	private static View row(ListView list, int position) {
		// Passing null as convertView makes the adapter inflate a fresh row, so each call shows
		// the data for that position without leftovers from an earlier row.
		return rows(list).getView(position, null, list);
	}

	/** Pulls the list up to its end, waits for the next page (rows in all), and checks the footer does not say "no more". */
	private void pullUp(PullToRefreshList refresh, int rows) throws Exception {
		// The two-argument pullUp comes from the base class; the three steps must run in this
		// order so the footer is checked only after the page has arrived.
		pullUp(refresh);
		// The rows argument is the total after the pull, not the page size: 20 shown plus 1 more
		// gives 21.
		waitUntil(() -> count(refresh.getRefreshView()) == rows);
		assertMoreCanLoad(refresh);
	}

	private static String text(Activity aty, int id) {
		return text(aty.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the main screen's together page and its tab (0 groups, 1 events); returns that tab's page. */
	private View together(VgoMain main, int tab) {
		openMenu(main, VgoTogertherListFragment.class);
		// Tab 0 taps the groups menu item and any other value taps the events one.
		click(main, tab == 0 ? R.id.tv_menu_togerther_group : R.id.tv_menu_togerther_activity);
		// The pager's children are taken by index, so the page returned matches the tab only while
		// both pages are created in order.
		return ((ViewPager) main.findViewById(R.id.vPager)).getChildAt(tab);
	}

	private VgoGroupDetailActivity detail(JSONObject g) {
		// The detail screen is opened straight from an intent carrying only the group id, as other
		// screens would start it.
		Intent i = new Intent(context(), VgoGroupDetailActivity.class).putExtra(UIntentKeys.GroupId, g.getIntValue("groupId"));
		return Robolectric.buildActivity(VgoGroupDetailActivity.class, i).setup().get();
	}

	/** The group's settings, opened from its detail page. */
	private VgoGroupMessageActivity settings(JSONObject g) throws Exception {
		VgoGroupDetailActivity detail = detail(g);
		// The settings entry only becomes visible once the detail has loaded and shown the user as
		// a member, so tapping earlier would do nothing.
		waitUntil(() -> detail.findViewById(R.id.group_message).getVisibility() == View.VISIBLE);
		click(detail, R.id.group_message);
		// waitForStart returns the intent the detail screen started, which is then used to build
		// the settings screen itself.
		return Robolectric.buildActivity(VgoGroupMessageActivity.class, waitForStart(detail)).setup().get();
	}

	private static int groupId(Intent i) {
		// Returns 0 when the extra is absent, which never equals a real group id since ids start
		// at 1.
		return i.getIntExtra(UIntentKeys.GroupId, 0);
	}

	/**
	 * Only the latest toast is returned; earlier ones are lost, which is why one test calls
	 * ShadowToast.reset before waiting on a toast whose text repeats.
	 */
	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Makes a group with a cover in the create screen, as the user logged in; returns it as the server keeps it. */
	private JSONObject create() throws Exception {
		VgoCreatGroupActivity aty = filledIn();
		click(aty, R.id.creat_group_button);
		// The create screen finishes itself on success, so waiting for isFinishing is waiting for
		// the server to answer.
		waitUntil(aty::isFinishing);
		assertEquals("小组创建成功", toast());
		// Assumes the server held no group before, so the one just made is row 0.
		return server.table("groups").get(0);
	}

	/** The create screen with a name, a category and a cropped cover, as the user logged in, before the last tap. */
	private VgoCreatGroupActivity filledIn() throws Exception {
		// The emulated storage is marked mounted before the screen is built, for the cover's
		// picked and cropped files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VgoCreatGroupActivity aty = Robolectric.buildActivity(VgoCreatGroupActivity.class).setup().get();
		// Each early tap checks the next missing field in order: title, then category, then cover;
		// filling them in the same order walks through each message.
		click(aty, R.id.creat_group_button);
		assertEquals(aty.getString(R.string.activity_title_not_empty), toast());
		((EditText) aty.findViewById(R.id.activity_title)).setText("晨跑小组");
		click(aty, R.id.creat_group_button);
		assertEquals(aty.getString(R.string.activity_Type_not_empty), toast());
		// the categories come from the server
		waitUntil(() -> {
			// Tapping is retried because the category popup only opens once the categories have
			// arrived from the server.
			click(aty, R.id.activity_type_layout);
			return popupWindow() != null && popupWindow().isShowing();
		});
		// Submits the popup's default choice; the create test shows it is category 1.
		tapInPopup(R.id.submit);
		click(aty, R.id.creat_group_button);
		assertEquals(aty.getString(R.string.activity_photo_not_empty), toast());

		// the cover: picked in the gallery, then cropped (the test plays both apps)
		click(aty, R.id.activity_covert_layout);
		// The first popup item starts the gallery pick for a result, read back with
		// getNextStartedActivityForResult.
		tapInPopup(R.id.item_first);
		ShadowActivity.IntentForResult pick = shadowOf(aty).getNextStartedActivityForResult();
		File picked = png(aty.getCacheDir() + "/picked.png", 32, 32);
		// A 32×32 PNG stands in for the gallery answer: the result intent carries its file URI as
		// data.
		shadowOf(aty).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(aty).getNextStartedActivityForResult();
		// The crop request names its output URI in the extra output, so the test writes the
		// cropped PNG at that exact path before returning RESULT_OK with no data.
		png(((Uri) crop.intent.getParcelableExtra("output")).getPath(), 32, 32);
		shadowOf(aty).receiveResult(crop.intent, Activity.RESULT_OK, null);
		return aty;
	}

	/**
	 * The stored icon is the server's first uploaded file, and the conversation id the app creates
	 * is 24 characters long, unlike the conv-prefixed ids the group helper makes up; the owner
	 * becomes the first membership row and their groupNum goes from 0 to 1.
	 */
	@Test
	public void createAGroup() throws Exception {
		JSONObject me = login(user("13800000001", "组长"));
		JSONObject g = create();
		assertEquals("晨跑小组", g.getString("name"));
		assertEquals(1, g.getIntValue("likeId"));
		assertTrue(g.getString("icon").endsWith("/files/1.jpg"));
		assertEquals(24, g.getString("conversationId").length());
		assertEquals(1, me.getIntValue("groupNum"));
		assertEquals(me.get("uid"), server.table("groupUsers").get(0).get("uid"));
	}

	/**
	 * Replacing the token on the user's record after the form is filled makes the server reject
	 * the create call; the screen must stay open with the title kept, its create button visible,
	 * and no group stored.
	 */
	@Test
	public void aGroupTheServerRefusesKeepsTheCreateScreen() throws Exception {
		JSONObject me = login(user("13800000001", "组长"));
		VgoCreatGroupActivity aty = filledIn();
		me.put("token", "expired");
		click(aty, R.id.creat_group_button);
		waitUntil(() -> "请先登录".equals(toast()));
		assertFalse(aty.isFinishing());
		assertEquals("晨跑小组", text(aty, R.id.activity_title));
		assertEquals(View.VISIBLE, aty.findViewById(R.id.creatButton).getVisibility());
		assertTrue(server.table("groups").isEmpty());
	}

	/**
	 * Three groups by the same owner: the user belongs only to 晨跑小组, 夜跑小组 has three members and
	 * 骑行小组 is made last, so each list can be told apart by which group it puts first.
	 */
	@Test
	public void browseGroupsHotGroupsAndMore() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject me = login(user("13800000002", "跑友"));
		JSONObject mine = group(owner, "晨跑小组", me);
		JSONObject hot = group(owner, "夜跑小组", user("13800000003", "甲"), user("13800000004", "乙"));
		JSONObject newest = group(owner, "骑行小组");
		VgoMain main = Robolectric.buildActivity(VgoMain.class).setup().get();
		View page = together(main, 0);
		// The groups page lists only groups the user belongs to, so one row is expected.
		waitUntil(() -> count(list(page)) == 1);
		View row = row(list(page), 0);
		assertEquals("晨跑小组", text(row, R.id.tv_group_name));
		// The count includes the owner: owner plus me gives 2.
		assertEquals("2参加", text(row, R.id.Sport_Count));
		assertEquals("组长", text(row, R.id.group_user_name));
		// Position 1 is used because one position precedes the rows in this list; it opens 晨跑小组,
		// which rows() shows at 0.
		list(page).performItemClick(null, 1, 0);
		assertEquals(mine.getIntValue("groupId"), groupId(shadowOf(main).getNextStartedActivity()));
		// hot groups: the most members first
		GridView grid = page.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		// All three groups appear in the hot grid, and position 0 must be 夜跑小组 with its three
		// members against two and one.
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.group_image).performClick();
		assertEquals(hot.getIntValue("groupId"), groupId(shadowOf(main).getNextStartedActivity()));

		page.findViewById(R.id.group_more).performClick();
		VgoMoreGroupList more = Robolectric.buildActivity(VgoMoreGroupList.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The more list shows all three groups, and its position 0 opens the group made last.
		waitUntil(() -> count(list(more)) == 3);
		list(more).performItemClick(null, 0, 0);
		assertEquals(newest.getIntValue("groupId"), groupId(shadowOf(more).getNextStartedActivity()));
	}

	/**
	 * 21 groups all joined by the user: the first page shows 20 and a pull up brings the 21st,
	 * both on the groups page and in the more list.
	 */
	@Test
	public void groupListsLoadTheirNextPageOnPullUp() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject me = login(user("13800000002", "跑友"));
		for (int i = 0; i < 21; i++) {
			group(owner, "小组" + i, me);
		}
		VgoMain main = Robolectric.buildActivity(VgoMain.class).setup().get();
		View page = together(main, 0);
		waitUntil(() -> count(list(page)) == 20);
		pullUp(page.findViewById(R.id.listview), 21);
		VgoMoreGroupList more = Robolectric.buildActivity(VgoMoreGroupList.class).setup().get();
		waitUntil(() -> count(list(more)) == 20);
		pullUp(more.findViewById(R.id.listview), 21);
	}

	/**
	 * Typing 1 on the popup keypad joins group 1, starts its detail, adds a second membership row
	 * and puts the user in the LeanCloud conversation; a second try with the same number is
	 * refused, and a number typed with spaces around it still finds group 2.
	 */
	@Test
	public void joinAGroupByItsNumber() throws Exception {
		JSONObject g = group(user("13800000001", "组长"), "晨跑小组");
		JSONObject me = login(user("13800000002", "跑友"));
		VgoMain main = Robolectric.buildActivity(VgoMain.class).setup().get();
		View page = together(main, 0);
		page.findViewById(R.id.join_Group_btn).performClick();
		tapInPopup(R.id.key_number_1);
		assertEquals("1", text(popupWindow().getContentView(), R.id.number_search_et));
		tapInPopup(R.id.join_together_group);
		assertEquals(g.getIntValue("groupId"), groupId(waitForStart(main)));
		assertEquals("加入成功", toast());
		assertEquals(2, server.table("groupUsers").size());
		assertTrue(conversation(g, me).getMembers().contains(me.getString("leancloudClientId")));
		// once more: already in
		page.findViewById(R.id.join_Group_btn).performClick();
		tapInPopup(R.id.join_together_group);
		waitUntil(() -> "您已经是该小组的成员了".equals(toast()));
		// a number pasted with spaces
		JSONObject other = group(user("13800000003", "队长"), "夜跑小组");
		page.findViewById(R.id.join_Group_btn).performClick();
		((EditText) popupWindow().getContentView().findViewById(R.id.number_search_et)).setText(" 2 ");
		tapInPopup(R.id.join_together_group);
		assertEquals(other.getIntValue("groupId"), groupId(waitForStart(main)));
	}

	/**
	 * One sport row of 5230.5 metres today for the runner and one post by the owner; a third user
	 * who is not a member opens the detail.
	 */
	@Test
	public void detailShowsTodaysDistanceAndPostsThenJoin() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject g = group(owner, "晨跑小组", runner);
		server.table("sports").add(new JSONObject().fluentPut("uid", runner.get("uid")).fluentPut("distance", 5230.5)
				.fluentPut("startTime", VgoServer.now()));
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", owner.get("uid"))
				.fluentPut("content", "今天跑了5公里").fluentPut("createTime", VgoServer.now()));
		JSONObject me = signIn(user("13800000003", "新人"));
		VgoGroupDetailActivity aty = detail(g);
		waitUntil(() -> "晨跑小组".equals(text(aty, R.id.message_title)));
		// The first group made in a test gets id 1.
		assertEquals("ID:1", text(aty, R.id.group_id));
		// The expected text uses the screen's own format string with 2 members and 200.
		assertEquals(String.format(aty.getString(R.string.checkInNumber), 2, 200), text(aty, R.id.group_count));
		assertEquals("加入小组", text(aty, R.id.join_chat_text));
		ViewPager pager = aty.findViewById(R.id.vPager);
		waitUntil(() -> count(list(pager.getChildAt(0))) == 2);
		// Distance is shown in kilometres to two decimals: 5230.5 m gives 5.2305, shown as 5.23Km;
		// the owner, with no sport row, is shown as not checked in.
		assertEquals("5.23Km", text(row(list(pager.getChildAt(0)), 0), R.id.today_metre));
		assertEquals("未打卡", text(row(list(pager.getChildAt(0)), 1), R.id.tv_puncher));
		waitUntil(() -> count(list(pager.getChildAt(1))) == 1);
		assertEquals("今天跑了5公里", text(row(list(pager.getChildAt(1)), 0), R.id.likeblog_content));

		// Joining flips the button to start chat, shows the settings entry and adds the user to
		// the conversation as the owner's client sees it.
		click(aty, R.id.join_chat_btn);
		waitUntil(() -> "发起聊天".equals(text(aty, R.id.join_chat_text)));
		assertEquals("加入成功", toast());
		assertEquals(View.VISIBLE, aty.findViewById(R.id.group_message).getVisibility());
		assertTrue(conversation(g, owner).getMembers().contains(me.getString("leancloudClientId")));
	}

	/**
	 * Two posts, the owner's with one picture and a head photo, the runner's with neither; row
	 * views are reused across positions to check each field is set again rather than left from the
	 * last post.
	 */
	@Test
	public void postRowsDrawnAgainForAnotherPost() throws Exception {
		JSONObject owner = user("13800000001", "组长").fluentPut("photo", server.baseUrl() + "/files/9.jpg");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject g = group(owner, "晨跑小组", runner);
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", owner.get("uid"))
				.fluentPut("content", "晨跑打卡").fluentPut("urlList", new JSONArray().fluentAdd("/files/9.jpg"))
				.fluentPut("createTime", VgoServer.now()));
		server.table("posts").add(new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", runner.get("uid"))
				.fluentPut("content", "今天跑了5公里").fluentPut("createTime", VgoServer.now()));
		login(runner);
		VgoGroupDetailActivity aty = detail(g);
		ListView posts = list(((ViewPager) aty.findViewById(R.id.vPager)).getChildAt(1));
		waitUntil(() -> count(posts) == 2);
		// the runner's row (no head, no pictures) drawn for the owner's post, then back
		View row = row(posts, 0);
		assertEquals(View.GONE, row.findViewById(R.id.gridview).getVisibility());
		// Redrawing the same view for position 1 must turn the picture grid back on.
		rows(posts).getView(1, row, posts);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gridview).getVisibility());
		// Drawn again for position 0, the row's head tap must start no activity.
		rows(posts).getView(0, row, posts).findViewById(R.id.vgo_bt_headimg).performClick();
		assertNull(shadowOf(aty).getNextStartedActivity());
	}

	/**
	 * The owner's client joins the conversation first; the runner, already a member row, gets the
	 * start chat button straight away.
	 */
	@Test
	public void groupChat() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject g = group(owner, "晨跑小组", runner);
		AVIMConversation owners = conversation(g, owner);
		owners.join(none());
		signIn(runner);
		VgoGroupDetailActivity aty = detail(g);
		waitUntil(() -> "发起聊天".equals(text(aty, R.id.join_chat_text)));
		click(aty, R.id.join_chat_btn);
		Intent i = waitForStart(aty);
		// The chat screen is reached with the conversation id under the key convid.
		assertEquals(g.getString("conversationId"), i.getStringExtra("convid"));
		ChatRoomActivity chat = Robolectric.buildActivity(ChatRoomActivity.class, i).setup().get();
		// Idling the main looper lets the chat screen's queued setup callbacks run before its
		// title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("晨跑小组", chat.mTvTitle.getText().toString());
		((EditText) chat.findViewById(R.id.chat_text_edit)).setText("大家好");
		click(chat, R.id.chat_send_button);
		final List<AVIMMessage> got = new ArrayList<AVIMMessage>();
		// The owner's side reads the last 10 messages into a list the callback fills; the looper
		// is idled again before reading it.
		owners.queryMessages(10, new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> messages, AVIMException e) {
				got.addAll(messages);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大家好", ((AVIMTextMessage) got.get(0)).getText());
	}

	/**
	 * The new name and the picked cover are saved only when leaving with the back button, after
	 * which the server record carries the new name and the first uploaded file as icon.
	 */
	@Test
	public void editTheGroupsNameAndCover() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject owner = signIn(user("13800000001", "组长"));
		JSONObject g = group(owner, "晨跑小组");
		VgoGroupMessageActivity aty = settings(g);
		assertEquals("晨跑小组", text(aty, R.id.group_name));
		assertEquals("解散小组", text(aty, R.id.group_text));
		((EditText) aty.findViewById(R.id.group_name)).setText("晨跑二组");
		click(aty, R.id.activity_covert_layout);
		tapInPopup(R.id.item_first);
		// the photo picker gives back the chosen picture
		ShadowActivity.IntentForResult pick = shadowOf(aty).getNextStartedActivityForResult();
		// The picker is asked for exactly one picture, and the answer carries paths in
		// picpathlists rather than a data URI.
		assertEquals(1, pick.intent.getIntExtra("picnum", 0));
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(png(aty.getCacheDir() + "/cover.png", 32, 32).getPath());
		shadowOf(aty).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picpathlists", chosen));
		click(aty, R.id.back_btn);
		waitUntil(() -> "小组信息已保存".equals(toast()));
		assertEquals("晨跑二组", g.getString("name"));
		assertTrue(g.getString("icon").endsWith("/files/1.jpg"));
	}

	/**
	 * A member joins through the detail screen, then leaves from settings, which returns to the
	 * main screen and removes their row and conversation membership; then the owner dissolves the
	 * group, which removes it and takes groupNum from 1 back to 0.
	 */
	@Test
	public void leaveAsMemberAndDissolveAsOwner() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject g = group(owner, "晨跑小组");
		signIn(runner);
		VgoGroupDetailActivity join = detail(g);
		waitUntil(() -> "加入小组".equals(text(join, R.id.join_chat_text)));
		click(join, R.id.join_chat_btn);
		waitUntil(() -> "发起聊天".equals(text(join, R.id.join_chat_text)));
		VgoGroupMessageActivity aty = settings(g);
		// The settings button's label depends on the role: leave for a member, dissolve for the
		// owner.
		assertEquals("退出该小组", text(aty, R.id.group_text));
		click(aty, R.id.group_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertEquals(VgoMain.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		waitUntil(() -> "已退出小组".equals(toast()));
		assertEquals(1, server.table("groupUsers").size());
		assertFalse(conversation(g, owner).getMembers().contains(runner.getString("leancloudClientId")));

		signIn(owner);
		VgoGroupMessageActivity mine = settings(g);
		click(mine, R.id.group_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		waitUntil(() -> "小组已解散".equals(toast()));
		assertTrue(server.table("groups").isEmpty());
		assertEquals(0, owner.getIntValue("groupNum"));
	}

	/**
	 * With the chat client closed, leaving and removing a member both fail with the not-ready
	 * toast, and no membership row is removed.
	 */
	@Test
	public void leaveAndRemoveWithTheChatOfflineSayItFailed() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject g = group(owner, "晨跑小组", runner);
		signIn(runner);
		VgoGroupMessageActivity aty = settings(g);
		// The runner goes offline only after settings has opened, so the screen itself loads
		// normally.
		offline(runner);
		click(aty, R.id.group_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		waitUntil(() -> "会话未就绪,请检测网络后，重试".equals(toast()));

		signIn(owner);
		// Clears the first not-ready toast so the wait below needs the removal to produce it anew.
		ShadowToast.reset();
		Intent i = new Intent(context(), VgoDeletedGroupUserActivity.class).putExtra(UIntentKeys.GroupId, g.getIntValue("groupId"))
				.putExtra(UIntentKeys.ConversationId, g.getString("conversationId"));
		VgoDeletedGroupUserActivity remove = Robolectric.buildActivity(VgoDeletedGroupUserActivity.class, i).setup().get();
		waitUntil(() -> count(list(remove)) == 2);
		// Row 1 is the runner; the owner is row 0.
		row(list(remove), 1).findViewById(R.id.delete_check_in).performClick();
		offline(owner);
		click(remove, R.id.sure_btn);
		tapInPopup(R.id.bt_confirm);
		waitUntil(() -> "会话未就绪,请检测网络后，重试".equals(toast()));
		assertEquals(2, server.table("groupUsers").size());
	}

	/**
	 * The follows row makes the friend the owner's only follower-list entry; the owner creates the
	 * group through the app, invites the friend from settings, then removes them again.
	 */
	@Test
	public void inviteAndRemoveMembers() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject friend = user("13800000002", "跑友");
		server.table("follows").add(new JSONObject().fluentPut("myUid", owner.get("uid")).fluentPut("uid", friend.get("uid")));
		signIn(owner);
		JSONObject g = create();
		VgoGroupMessageActivity aty = settings(g);
		GridView grid = aty.findViewById(R.id.user_grid_view);
		// the owner, then invite and delete
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.user_image).performClick();
		FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, shadowOf(aty).getNextStartedActivity()).setup().get();
		waitUntil(() -> count(list(fans)) == 1);
		// The friend is ticked and confirmed from the menu; the list screen finishes once the
		// server and the conversation have added them.
		row(list(fans), 0).findViewById(R.id.add_check_in).performClick();
		fans.mImgMenu.performClick();
		tapInPopup(R.id.bt_confirm);
		waitUntil(fans::isFinishing);
		assertEquals("添加成功", toast());
		assertEquals(2, server.table("groupUsers").size());
		assertTrue(conversation(g, owner).getMembers().contains(friend.getString("leancloudClientId")));

		grid.getAdapter().getView(2, null, grid).findViewById(R.id.user_image).performClick();
		Intent i = shadowOf(aty).getNextStartedActivity();
		VgoDeletedGroupUserActivity remove = Robolectric.buildActivity(VgoDeletedGroupUserActivity.class, i).setup().get();
		waitUntil(() -> count(list(remove)) == 2);
		// Confirming with nothing ticked only shows a toast and keeps the screen.
		click(remove, R.id.sure_btn);
		assertEquals("请选择要删除的小组成员", toast());
		View row = row(list(remove), 1);
		assertEquals("跑友", text(row, R.id.tv_user_nickname));
		row.findViewById(R.id.delete_check_in).performClick();
		click(remove, R.id.sure_btn);
		tapInPopup(R.id.bt_confirm);
		waitUntil(remove::isFinishing);
		assertEquals("删除成功", toast());
		assertEquals(1, server.table("groupUsers").size());
		assertFalse(conversation(g, owner).getMembers().contains(friend.getString("leancloudClientId")));
	}

	/**
	 * The owner plus 20 others make 21 members; phone numbers run from 13900000010 to 13900000029.
	 */
	@Test
	public void memberListsLoadTheirNextPageOnPullUp() throws Exception {
		JSONObject owner = login(user("13800000001", "组长"));
		JSONObject[] others = new JSONObject[20];
		for (int i = 0; i < others.length; i++) {
			others[i] = user("139000000" + (10 + i), "跑友" + i);
		}
		JSONObject g = group(owner, "晨跑小组", others);
		VgoGroupDetailActivity aty = detail(g);
		View members = ((ViewPager) aty.findViewById(R.id.vPager)).getChildAt(0);
		// Both the detail's member page and the remove list show 20 and load the 21st on a pull
		// up.
		waitUntil(() -> count(list(members)) == 20);
		pullUp(members.findViewById(R.id.listview), 21);
		Intent i = new Intent(context(), VgoDeletedGroupUserActivity.class).putExtra(UIntentKeys.GroupId, g.getIntValue("groupId"))
				.putExtra(UIntentKeys.ConversationId, g.getString("conversationId"));
		VgoDeletedGroupUserActivity remove = Robolectric.buildActivity(VgoDeletedGroupUserActivity.class, i).setup().get();
		waitUntil(() -> count(list(remove)) == 20);
		pullUp(remove.findViewById(R.id.listview), 21);
	}

	/**
	 * One activity whose start, stop and end times are an hour from now, in the format the server
	 * stores; the feed and its banner both show it and each button starts the expected screen.
	 */
	@Test
	public void eventsFeedWithItsBanner() throws Exception {
		// 3600000 ms is one hour added to the current time.
		String later = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600000));
		JSONObject a = new JSONObject().fluentPut("activityId", server.nextId("activities")).fluentPut("uid", 1)
				.fluentPut("title", "周末晨跑").fluentPut("address", "人民公园").fluentPut("startTime", later)
				.fluentPut("stopTime", later).fluentPut("endTime", later).fluentPut("addTime", VgoServer.now())
				.fluentPut("url", "").fluentPut("count", 10);
		server.table("activities").add(a);
		login(user("13800000001", "跑友"));
		VgoMain main = Robolectric.buildActivity(VgoMain.class).setup().get();
		View page = together(main, 1);
		waitUntil(() -> count(list(page)) == 1);
		assertEquals("周末晨跑", text(row(list(page), 0), R.id.tv_activityname));
		assertEquals("进行中", text(row(list(page), 0), R.id.im_puchstate));
		ViewPager banner = page.findViewById(R.id.viewpager);
		waitUntil(() -> banner.getAdapter() != null);
		// The banner indicator has one dot per banner page: one activity gives one.
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.detail_indicator)).getChildCount());
		// instantiateItem builds the banner's first page directly, since the pager may not have
		// laid it out yet.
		View first = (View) banner.getAdapter().instantiateItem(banner, 0);
		assertEquals("周末晨跑", text(first, R.id.banner_title));
		first.findViewById(R.id.banner_View).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VgoActivtityDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(a.getIntValue("activityId"), detail.getIntExtra(UIntentKeys.CheckInSportActivityId, 0));
		page.findViewById(R.id.more_activity_id).performClick();
		assertEquals(VgoMoreActivityList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.creat_activity).performClick();
		assertEquals(VgoCreatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Group 9 does not exist on the server, and the detail screen must close itself.
	 */
	@Test
	public void detailOfAGroupThatIsGoneCloses() throws Exception {
		login(user("13800000001", "跑友"));
		VgoGroupDetailActivity aty = detail(new JSONObject().fluentPut("groupId", 9));
		waitUntil(aty::isFinishing);
	}
}
