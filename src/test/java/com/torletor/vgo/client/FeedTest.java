/*
 * Tests the main screen's feeds against the loopback server. Two users are added to the server and
 * the first is saved locally through UIHelper instead of the login screen; posts and encourages go
 * straight into the server's posts and encourages tables. feed() then opens a page from the side
 * menu and waits until the list adapter holds the expected count. row() finds a shown row by its
 * AdapterHolder position, and drag() sends an upward swipe to ask for the next page. The tests
 * cover ordering, paging, the encourage button's two states, the row head's click and the arc
 * menu's targets.
 */
package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.domain.Blog;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoSearch;
import com.torletor.vgo.client.ui.fragment.EncourageFragment;
import com.torletor.vgo.client.ui.fragment.LoveFragment;
import com.torletor.vgo.client.ui.fragment.TopFragment;
import com.torletor.vgo.client.ui.widget.xlistview.XListView;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.vgo.kjframe.widget.AdapterHolder;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import vgo.server.UserApi;

/** The feeds of the main screen: latest, encouraged by me and hot posts, with the encourage button. */
public class FeedTest extends AppTest {

	/**
	 * me and other are set by login(); main is set by each feed() call, so it holds the screen of
	 * the last feed opened.
	 */
	private JSONObject me;
	private JSONObject other;
	private VgoMain main;

	/**
	 * Every user gets the password pw; the nickname is put on the returned record.
	 */
	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	private void login() {
		me = user("13800000001", "我");
		other = user("13800000002", "跑友");
		// Saves me locally as a VgoUserBean built from its JSON, in place of logging in through
		// the screen.
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(me.toJSONString(), VgoUserBean.class));
	}

	/** A post as /UserDyn/SaveUserDyn stores it. */
	private JSONObject post(JSONObject u, String content, String createTime) {
		// nextId gives the post a fresh id in posts; type 3, plan id 0 and an empty plan name are
		// the defaults, which encourageAndTakeBack overrides on the returned object for a post
		// under a plan.
		JSONObject p = new JSONObject().fluentPut("id", server.nextId("posts")).fluentPut("uid", u.get("uid"))
				.fluentPut("type", 3).fluentPut("planId", 0).fluentPut("planName", "").fluentPut("content", content)
				.fluentPut("createTime", createTime);
		server.table("posts").add(p);
		return p;
	}

	private void encourage(JSONObject u, JSONObject post) {
		// An encourage row links the encouraging user (myUid) to the post's author (uid) and the
		// post (dynId).
		server.table("encourages").add(new JSONObject().fluentPut("myUid", u.get("uid")).fluentPut("uid", post.get("uid"))
				.fluentPut("planId", 0).fluentPut("dynId", post.get("id")));
	}

	/** Opens the feed from the main screen's menu and waits for its list of n posts. */
	private XListView feed(Class<? extends Fragment> page, final int n) throws Exception {
		main = Robolectric.buildActivity(VgoMain.class).setup().get();
		openMenu(main, page);
		// Advances the looper's clock by 500 ms so delayed tasks posted while the page opened run
		// before the count is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final XListView list = (XListView) main.findViewById(R.id.blog_swiperefreshlayout);
		// waitUntil pumps the main looper, so the answer posted from KJHttp's worker thread
		// reaches the adapter.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	private static Blog item(XListView list, int i) {
		return (Blog) list.getAdapter().getItem(i);
	}

	/** The row shown for position i. */
	private static View row(XListView list, int i) {
		// The list's first child holds the columns in its second child; each row carries an
		// AdapterHolder tag with its adapter position, and a position with no shown row gives
		// null.
		ViewGroup columns = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int r = 0; r < column.getChildCount(); r++) {
				if (((AdapterHolder) column.getChildAt(r).getTag()).getPosition() == i) {
					return column.getChildAt(r);
				}
			}
		}
		return null;
	}

	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// One down, five evenly spaced moves 10 ms apart and an up; from 400 to 100 the moves land
		// at 340, 280, 220, 160 and 100, an upward swipe.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void latestFeedNewestFirstAndNextPageOnPullUp() throws Exception {
		login();
		for (int i = 1; i <= 25; i++) {
			// Minutes 11 to 35 give posts 1 to 25 rising times, so 第25条 is the newest.
			post(other, "第" + i + "条", "2024-05-01 08:" + (10 + i) + ":00");
		}
		// The first page holds 20 posts newest first, 第25条 down to 第6条.
		XListView list = feed(LoveFragment.class, 20);
		assertEquals("第25条", item(list, 0).getContent());
		assertEquals("第6条", item(list, 19).getContent());
		// a post made after the first page does not move the next page
		post(other, "新的", LocalDateTime.now().plusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		// Scrolling to the bottom first lets the drag reach the end of the list.
		list.fullScroll(View.FOCUS_DOWN);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 400, 100);
		waitUntil(() -> list.getAdapter().getCount() == 25);
		assertEquals("第5条", item(list, 20).getContent());
		assertEquals("第1条", item(list, 24).getContent());
	}

	@Test
	public void encourageAndTakeBack() throws Exception {
		login();
		JSONObject theirs = post(other, "晨跑打卡", "2024-05-01 08:00:00").fluentPut("type", 0).fluentPut("planId", 7)
				.fluentPut("planName", "晨跑");
		post(me, "我的", "2024-05-01 09:00:00");
		XListView list = feed(LoveFragment.class, 2);
		// The user's own post, the newer one, hides its encourage button; the other user's post
		// shows it.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.bt_item_encouragestate).getVisibility());
		final Button button = (Button) row(list, 1).findViewById(R.id.bt_item_encouragestate);
		assertEquals("鼓励Ta", button.getText().toString());
		// The button must be at least as tall as its text layout plus its compound padding, so the
		// text is not clipped.
		assertTrue(button.getHeight() >= button.getLayout().getHeight() + button.getCompoundPaddingTop()
				+ button.getCompoundPaddingBottom());
		button.performClick();
		// The text turns to 已鼓励 once the server saves the encourage; the saved row takes the
		// post's plan name and the post's encourageNum becomes 1.
		waitUntil(() -> "已鼓励".equals(button.getText().toString()));
		JSONObject saved = server.table("encourages").get(0);
		assertEquals(theirs.get("id"), saved.get("dynId"));
		assertEquals("晨跑", saved.get("planName"));
		assertEquals(1, theirs.getIntValue("encourageNum"));
		button.performClick();
		// A second click takes it back: the text becomes 鼓励ta, lower-case ta unlike the first
		// state, the row is removed and the count returns to 0.
		waitUntil(() -> "鼓励ta".equals(button.getText().toString()));
		assertEquals(0, server.table("encourages").size());
		assertEquals(0, theirs.getIntValue("encourageNum"));
	}

	@Test
	public void feedRowHeadOpensTheAuthorAndARecycledRowForgetsTheLastAuthor() throws Exception {
		login();
		other.put("photo", server.baseUrl() + "/files/1.jpg");
		post(me, "二", "2024-05-01 08:00:00");
		post(other, "一", "2024-05-01 09:00:00");
		XListView list = feed(LoveFragment.class, 2);
		View row = row(list, 0);
		// Row 0 is the other user's newer post; tapping its head starts an activity carrying that
		// author's nickname.
		row.findViewById(R.id.vgo_bt_headimg).performClick();
		assertEquals("跑友", shadowOf(main).getNextStartedActivity().getStringExtra("nickName"));
		// Reusing row 0's view for position 1, the user's own post, must leave the head with no
		// click listener.
		list.getAdapter().getView(1, row, list);
		assertFalse(row.findViewById(R.id.vgo_bt_headimg).hasOnClickListeners());
	}

	@Test
	public void encouragedAndHotFeedsListWhatTheServerRanks() throws Exception {
		login();
		JSONObject third = user("13800000003", "第三人");
		JSONObject p1 = post(other, "一", "2024-05-01 08:00:00");
		JSONObject p2 = post(other, "二", "2024-05-01 09:00:00");
		JSONObject p3 = post(other, "三", "2024-05-01 10:00:00");
		// p2 gets two encourages, p3 one and p1 none, so the hot feed ranks 二, 三, 一; only p2 is
		// encouraged by me, so that feed lists it alone with isEncourage 1.
		encourage(me, p2);
		encourage(third, p2);
		encourage(third, p3);
		XListView mine = feed(EncourageFragment.class, 1);
		assertEquals("二", item(mine, 0).getContent());
		assertEquals(1, item(mine, 0).getIsEncourage());
		XListView hot = feed(TopFragment.class, 3);
		assertEquals("二", item(hot, 0).getContent());
		assertEquals("三", item(hot, 1).getContent());
		assertEquals("一", item(hot, 2).getContent());
	}

	@Test
	public void arcMenuAndPostOpenTheirScreens() throws Exception {
		login();
		JSONObject p = post(other, "看看", "2024-05-01 08:00:00");
		XListView list = feed(LoveFragment.class, 1);
		ShadowActivity shadow = shadowOf(main);
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.arcmenu);
		// The arc menu's first child is its toggle; each pass opens it and taps item pos,
		// expecting search, new topic and location track in that order.
		assertNotNull(((ImageView) menu.getChildAt(0)).getDrawable());
		Class<?>[] opens = { VgoSearch.class, VgoReleaseTopic.class, VgoLocationTrackActivity.class };
		for (int pos = 1; pos <= 3; pos++) {
			menu.getChildAt(0).performClick();
			menu.getChildAt(pos).performClick();
			assertEquals(opens[pos - 1].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// Tapping the row opens the detail screen with the post's id, its author's uid and type 3
		// as set by post().
		row(list, 0).performClick();
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(VgoLikeBlogContent.class.getName(), detail.getComponent().getClassName());
		assertEquals(p.getString("id"), detail.getStringExtra("id"));
		assertEquals(other.getString("uid"), detail.getStringExtra("key_userid"));
		assertEquals(3, detail.getIntExtra("type", -1));
	}
}
