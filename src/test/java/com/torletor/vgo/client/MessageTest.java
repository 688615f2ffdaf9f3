/*
 * Robolectric tests that seed the test server through UserApi and MessageApi, log a user in, then
 * open the main screen's messages tab, the notice lists of MessageListActivity and the older
 * notice list. The tests check the rows those screens show and the screens that taps start. Loads
 * run asynchronously, so each check waits on the adapter's state first. The mainScreen field
 * carries the last opened main screen from openMain to closeMain, which tears it down after every
 * test. The push counts the second test puts into the MemoryDataManager singleton are reset before
 * it ends.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.avoscloud.chat.ui.view.BaseListAdapter;
import com.avoscloud.chat.ui.view.BasePullListView;
import com.torletor.vgo.client.ui.VgoMessageNotice;
import com.torletor.vgo.client.ui.VgoNotice;
import com.torletor.vgo.client.domain.VgoMessageInfo;
import com.torletor.vgo.client.ui.MessageListActivity;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoUserPlanInfo;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.MemoryDataManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import vgo.server.MessageApi;
import vgo.server.UserApi;

public class MessageTest extends AppTest {

	/**
	 * Controller of the VgoMain opened by openMain in the current test; it stays null when a test
	 * never opens one, which closeMain checks.
	 */
	private ActivityController<VgoMain> mainScreen;

	/**
	 * setup() runs the activity through create, start and resume. Each call overwrites the field,
	 * so only the last main screen a test opens is torn down.
	 */
	private VgoMain openMain() {
		mainScreen = Robolectric.buildActivity(VgoMain.class).setup();
		return mainScreen.get();
	}

	/** Leaves the main screen, so that its messages tab no longer listens to the events of later tests. */
	@After
	public void closeMain() {
		if (mainScreen != null) {
			mainScreen.pause().stop().destroy();
		}
	}

	/**
	 * The count includes notice rows as well as chats: with no chat these tests wait for 3 rows,
	 * and with one chat for 4, the chat being row 3.
	 */
	private ListView messagesTab(VgoMain main, final int rows) throws Exception {
		openMenu(main, VgoMessageNotice.class);
		// getRefreshView unwraps the plain ListView from the pull-to-refresh wrapper; it is final
		// because the wait lambda captures it.
		final ListView list = ((BasePullListView<?>) main.findViewById(R.id.convList)).getRefreshView();
		waitUntil(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/**
	 * Builds a fresh row view with no convertView, so it reads what the adapter binds for that
	 * position whether or not the row is on screen.
	 */
	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row; returns what the activity started. */
	private static Intent tap(Activity aty, ListView list, int position) {
		// The click handler may post work, so the main looper is drained before reading the
		// started intent; getNextStartedActivity also removes that intent from the queue.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(aty).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void messagesTabListsAChatAndDeletesItOnALongPress() throws Exception {
		loginNew("13800000041");
		// The chat partner is identified by the leancloudClientId of a second, newly created user.
		String other = UserApi.newUser(server, "13800000042", "secret", 0).getString("leancloudClientId");
		Intent intent = new Intent(context(), ChatRoomActivity.class).putExtra("conv_user_name", "小明")
				.putExtra("conv_nick_name", "小明").putExtra("conv_other_user_id", other);
		ActivityController<ChatRoomActivity> chat = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
		// Lets the chat room finish its setup before the text is typed and sent.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) chat.get().findViewById(R.id.chat_text_edit)).setText("你好");
		click(chat.get(), R.id.chat_send_button);
		// The conversation id is taken from the first message, which is the one just sent.
		String convid = chat.get().getMessages().get(0).chatRoomconvid;
		// The chat is destroyed before the replies arrive, so the messages tab must count them as
		// unread: two replies give the "2" checked below.
		chat.pause().stop().destroy();
		// the other side answers twice while the chat is closed
		sendAs(other, convid, "在吗");
		sendAs(other, convid, "到了");
		VgoMain main = openMain();
		final ListView list = messagesTab(main, 4);
		assertEquals("小明", text(list, 3, R.id.recent_time_text));
		assertEquals("到了", text(list, 3, R.id.recent_msg_text));
		assertEquals("2", text(list, 3, R.id.recent_unread));
		Intent opened = tap(main, list, 3);
		assertOpens(ChatRoomActivity.class, opened);
		assertEquals(convid, opened.getStringExtra("message_activity_convid"));
		assertEquals(other, opened.getStringExtra("conv_other_user_id"));

		// The long-press listener is invoked directly; it opens a confirm popup whose button the
		// next statement presses.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_confirm)
				.performClick();
		// Deleting the chat leaves only the three notice rows.
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void noticeRowsShowThePushedCountsSetOnEachRefreshAndOpenTheirList() throws Exception {
		loginNew("13800000051");
		// the counts a push brings (nothing in the app receives one: the test plays it)
		VgoMessageInfo counts = new VgoMessageInfo();
		counts.setEncourageNum(1);
		counts.setTogetherNum(3);
		// Stored in a shared singleton, so the value is cleared again at the end of this test.
		MemoryDataManager.getInstance().setPushMessageGetBean(counts);
		VgoMain main = openMain();
		ListView list = messagesTab(main, 3);
		final BaseListAdapter<?> rows = (BaseListAdapter<?>) list.getAdapter();
		// A reference to the adapter's current data object; the wait below compares by identity,
		// so it ends once a refresh has replaced the data.
		final Object loaded = rows.getDatas();
		((BasePullListView<?>) main.findViewById(R.id.convList)).updateDataRefresh();
		waitUntil(() -> rows.getDatas() != loaded);
		// Row 1 shows the together count of 3 from the push.
		assertEquals("3", text(list, 1, R.id.recent_unread));
		assertEquals("同行", text(list, 1, R.id.recent_message_name));
		// Row 2 gets no count from this push, so its badge view is gone.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.recent_unread).getVisibility());

		Intent opened = tap(main, list, 1);
		assertOpens(MessageListActivity.class, opened);
		// Tapping the together row opens the notice list with enterFlag 1.
		assertEquals(1, opened.getIntExtra("enterFlag", -1));
		((BasePullListView<?>) main.findViewById(R.id.convList)).updateDataRefresh();
		waitUntil(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.recent_unread).getVisibility() == View.GONE);
		MemoryDataManager.getInstance().setPushMessageGetBean(null);
	}

	/**
	 * Waits only until an adapter is set; callers then check the row count themselves.
	 */
	private ListView noticeList(Activity aty) throws Exception {
		final ListView list = ((PullToRefreshList) aty.findViewById(R.id.listview)).getRefreshView();
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * enterFlag picks the list: these tests use 0 for encouragements, 2 for post comments and 1
	 * for plan invites, group joins and event sign-ups.
	 */
	private MessageListActivity noticeList(int enterFlag) {
		Intent intent = new Intent(context(), MessageListActivity.class).putExtra("enterFlag", enterFlag);
		return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
	}

	/** Another user encouraged and commented a post, asked to go along on a plan, joined a group, signed up for an event. */
	private void othersAct(int me) {
		// The same phone number is used in every test that needs this other user.
		JSONObject other = UserApi.newUser(server, "13800000099", "secret", 0).fluentPut("nickName", "小红");
		MessageApi.notify(server, me, MessageApi.ENCOURAGE, other, new JSONObject().fluentPut("dynId", 7));
		MessageApi.notify(server, me, MessageApi.DYN_COMMENT, other,
				new JSONObject().fluentPut("dynId", 7).fluentPut("dynTime", "昨天"));
		MessageApi.notify(server, me, MessageApi.TOGETHER, other,
				new JSONObject().fluentPut("planeId", 3).fluentPut("planName", "晨跑"));
		MessageApi.notify(server, me, MessageApi.GROUP_JOIN, other, new JSONObject().fluentPut("id", 5).fluentPut("name", "跑团"));
		MessageApi.notify(server, me, MessageApi.EVENT_JOIN, other, new JSONObject().fluentPut("id", 9).fluentPut("name", "夜跑"));
	}

	@Test
	public void noticeListsShowWhatOthersDidAndOpenIt() throws Exception {
		// One notification of each kind is sent, so the encouragement list holds exactly one row.
		othersAct(loginNew("13800000061").getIntValue("uid"));
		MessageListActivity encourage = noticeList(0);
		ListView list = noticeList(encourage);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小红", text(list, 0, R.id.tv_planname));
		assertEquals("鼓励了你", text(list, 0, R.id.tv_notice_info));
		Intent post = tap(encourage, list, 0);
		assertOpens(VgoLikeBlogContent.class, post);
		// The post id arrives as the string "7", taken from the notice's dynId.
		assertEquals("7", post.getStringExtra("id"));

		MessageListActivity comments = noticeList(2);
		list = noticeList(comments);
		// The comment text embeds the dynTime value "昨天".
		assertEquals("小红 评论了你昨天的动态", text(list, 0, R.id.tv_notice_info));
		assertOpens(VgoLikeBlogContent.class, tap(comments, list, 0));

		MessageListActivity together = noticeList(1);
		list = noticeList(together);
		assertEquals("同行", ((TextView) together.findViewById(R.id.message_title)).getText().toString());
		// The three rows appear in the reverse of the order othersAct sent them: event, then
		// group, then plan.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("报名了你的活动 夜跑", text(list, 0, R.id.tv_notice_info));
		// The tapped event row passes the event's id 9 on as SportActivityId.
		assertEquals(9, tap(together, list, 0).getIntExtra("SportActivityId", 0));
		assertEquals("加入了你的小组 跑团", text(list, 1, R.id.tv_notice_info));
		assertOpens(VgoGroupDetailActivity.class, tap(together, list, 1));
		assertEquals("晨跑", text(list, 2, R.id.tv_planname));
		assertEquals("小红 邀你同行", text(list, 2, R.id.tv_notice_info));
		assertOpens(VgoUserPlanInfo.class, tap(together, list, 2));
	}

	@Test
	public void aCommentNoticeWithoutItsPostTimeIsShown() throws Exception {
		int me = loginNew("13800000062").getIntValue("uid");
		JSONObject other = UserApi.newUser(server, "13800000099", "secret", 0).fluentPut("nickName", "小红");
		// A null dynTime must still yield a row.
		MessageApi.notify(server, me, MessageApi.DYN_COMMENT, other, new JSONObject().fluentPut("dynId", 7).fluentPut("dynTime", null));
		ListView list = noticeList(noticeList(2));
		// Only the prefix is checked, since no time follows it.
		assertTrue(text(list, 0, R.id.tv_notice_info).startsWith("小红 评论了你"));
	}

	/** Pulls the notice list of the screen up once: the next page is appended and the footer does not say there is no more. */
	private void pullUpAppends(Activity aty) throws Exception {
		final ListView list = noticeList(aty);
		// With 21 notices the first page holds 20; one pull-up brings the 21st.
		assertEquals(20, list.getAdapter().getCount());
		PullToRefreshList pull = (PullToRefreshList) aty.findViewById(R.id.listview);
		pullUp(pull);
		waitUntil(() -> list.getAdapter().getCount() == 21);
		assertMoreCanLoad(pull);
	}

	@Test
	public void noticeListsLoadTheNextPageOnPullUp() throws Exception {
		int me = loginNew("13800000063").getIntValue("uid");
		JSONObject other = UserApi.newUser(server, "13800000099", "secret", 0).fluentPut("nickName", "小红");
		for (int i = 1; i <= 21; i++) {
			MessageApi.notify(server, me, MessageApi.ENCOURAGE, other, new JSONObject().fluentPut("dynId", i));
		}
		// The same 21 notices are paged both in MessageListActivity and in the main screen's older
		// notice list.
		pullUpAppends(noticeList(0));
		VgoMain main = openMain();
		openMenu(main, VgoNotice.class);
		pullUpAppends(main);
	}

	@Test
	public void aFailedLoadShowsTheEmptyLayoutThatLoadsAgainOnATap() throws Exception {
		othersAct(loginNew("13800000081").getIntValue("uid"));
		// With the server address pointed at an unreachable local port, the first load fails and
		// the empty layout appears.
		System.setProperty("vgo.server", "http://127.0.0.1:1");
		MessageListActivity aty = noticeList(0);
		final View empty = aty.findViewById(R.id.empty_layout);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// The address is restored before the tap, so the reload reaches the test server and finds
		// the one encouragement.
		System.setProperty("vgo.server", server.baseUrl());
		empty.performClick();
		assertEquals(1, noticeList(aty).getAdapter().getCount());
	}

	@Test
	public void olderNoticeListShowsEveryNoticeAndOpensAPost() throws Exception {
		othersAct(loginNew("13800000071").getIntValue("uid"));
		VgoMain main = openMain();
		openMenu(main, VgoNotice.class);
		ListView list = noticeList(main);
		// The older list shows all five notices that othersAct sent.
		assertEquals(5, list.getAdapter().getCount());
		// Row 3 opens the post with id 7, and row 2 opens the plan.
		Intent post = tap(main, list, 3);
		assertOpens(VgoLikeBlogContent.class, post);
		assertEquals("7", post.getStringExtra("id"));
		assertOpens(VgoUserPlanInfo.class, tap(main, list, 2));
	}
}
