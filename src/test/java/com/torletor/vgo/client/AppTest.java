package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.torletor.vgo.client.domain.Doc;
import com.torletor.vgo.client.ui.VgoLoginActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.widget.listview.LoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.vgo.kjframe.KJHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import vgo.server.UserApi;
import vgo.server.VgoServer;

/**
 * Base of the app's tests: a fresh server stand-in on loopback for each test, with KJHttp pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected VgoServer server;

	@Before
	public void startServer() throws Exception {
		server = new VgoServer().start(0);
		System.setProperty("vgo.server", server.baseUrl());
	}

	/** Stops the server, then waits for KJHttp's requests still under way, so that their answers reach
	 * this test's main looper and not the next test's. */
	@After
	public void stopServer() throws Exception {
		server.stop();
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(KJHttp.class, "EXECUTOR");
		long end = System.currentTimeMillis() + 5000;
		while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on worker threads). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one, and returns that intent. */
	protected Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the entry of VgoMain's side menu that opens the page, as the user would. */
	protected static void openMenu(VgoMain main, Class<?> page) {
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		for (int i = 0; i < menu.getCount(); i++) {
			if (((Doc) menu.getItemAtPosition(i)).getObject("fragment") == page) {
				menu.performItemClick(null, i, 0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end and lets it rest: the list asks for its next page. */
	protected static void pullUp(PullToRefreshList pull) {
		ListView list = pull.getRefreshView();
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The list's footer does not say there is no more. */
	protected static void assertMoreCanLoad(PullToRefreshList pull) {
		assertNotEquals(LoadingLayout.State.NO_MORE_DATA, pull.getFooterLoadingLayout().getState());
	}

	/**
	 * Publishes the text from a post screen while the server refuses the user's token: the screen keeps the text,
	 * and once the token is good again its retry button posts it.
	 */
	protected void refusedPostKeepsItsTextAndRetryPostsIt(Activity aty, JSONObject me, String content) throws Exception {
		((EditText) aty.findViewById(R.id.et_content)).setText(content);
		String token = me.getString("token");
		me.put("token", "expired");
		click(aty, R.id.btn_publish);
		waitUntil(() -> aty.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.isFinishing());
		assertEquals(content, ((EditText) aty.findViewById(R.id.et_content)).getText().toString());
		me.put("token", token);
		click(aty, R.id.btn_refresh);
		waitUntil(aty::isFinishing);
		assertEquals(content, server.table("posts").get(0).getString("content"));
	}

	/** The popup window shown last. */
	protected static PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the view of that id in the popup window shown last. */
	protected static void tapInPopup(int id) {
		popupWindow().getContentView().findViewById(id).performClick();
	}

	/** A PNG picture of that size written to the path. */
	protected static File png(String path, int width, int height) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	protected android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in through the login screen as a new user of that phone number; returns the user's record. */
	protected JSONObject loginNew(String phone) throws Exception {
		JSONObject user = UserApi.newUser(server, phone, "secret", 0);
		VgoLoginActivity aty = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
		((EditText) aty.findViewById(R.id.et_register_username_mobile)).setText(phone);
		((EditText) aty.findViewById(R.id.et_register_yzm)).setText("secret");
		click(aty, R.id.user_register_button_mobile);
		waitForStart(aty);
		return user;
	}

	/** Plays another user's (or the system's) device: its client sends text to the conversation. */
	protected void sendAs(String clientId, String convid, String text) {
		AVIMClient client = AVIMClient.getInstance(clientId);
		client.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient c, AVIMException e) {
			}
		});
		AVIMTextMessage message = new AVIMTextMessage();
		message.setText(text);
		client.getConversation(convid).sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}
}
