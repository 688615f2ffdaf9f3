package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoCreatGroupActivity;
import com.torletor.vgo.client.ui.VgoDeletedGroupUserActivity;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import vgo.server.UserApi;
import vgo.server.VgoServer;

/** Groups: create, browse and join, the detail, the chat, settings, members; the events feed. */
public class GroupsTest extends AppTest {

	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	private JSONObject login(JSONObject u) {
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		return u;
	}

	/** Logs in, chat too, as the main screen does. */
	private JSONObject signIn(JSONObject u) {
		login(u);
		ChatManager.signIn(UIHelper.getVgoUser(context()));
		return u;
	}

	/** A group of the owner (its first member) and the other members, as the server stores it. */
	private JSONObject group(JSONObject owner, String name, JSONObject... others) {
		JSONObject g = new JSONObject().fluentPut("groupId", server.nextId("groups")).fluentPut("uid", owner.get("uid"))
				.fluentPut("name", name).fluentPut("icon", "").fluentPut("likeId", 1).fluentPut("content", "一起跑")
				.fluentPut("shareContent", "").fluentPut("conversationId", "conv" + name.hashCode())
				.fluentPut("addTime", VgoServer.now());
		server.table("groups").add(g);
		member(g, owner);
		for (JSONObject u : others) {
			member(g, u);
		}
		return g;
	}

	private void member(JSONObject g, JSONObject u) {
		server.table("groupUsers").add(new JSONObject().fluentPut("groupId", g.get("groupId")).fluentPut("uid", u.get("uid"))
				.fluentPut("leancloudClientId", u.get("leancloudClientId")).fluentPut("addTime", VgoServer.now()));
	}

	/** The group's LeanCloud conversation as the user's device sees it (its client open). */
	private AVIMConversation conversation(JSONObject g, JSONObject u) {
		AVIMClient client = AVIMClient.getInstance(u.getString("leancloudClientId"));
		client.open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient c, AVIMException e) {
			}
		});
		return client.getConversation(g.getString("conversationId"));
	}

	private static AVIMConversationCallback none() {
		return new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
			}
		};
	}

	private static ListView list(View root) {
		return ((PullToRefreshList) root.findViewById(R.id.listview)).getRefreshView();
	}

	private static ListView list(Activity aty) {
		return list(aty.getWindow().getDecorView());
	}

	/** The list's rows (its own adapter, without the header). */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView list) {
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	private static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	private static String text(Activity aty, int id) {
		return ((TextView) aty.findViewById(id)).getText().toString();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void tapInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	private static File png(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void createAGroup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject me = login(user("13800000001", "组长"));
		VgoCreatGroupActivity aty = Robolectric.buildActivity(VgoCreatGroupActivity.class).setup().get();
		click(aty, R.id.creat_group_button);
		assertEquals(aty.getString(R.string.activity_title_not_empty), toast());
		((EditText) aty.findViewById(R.id.activity_title)).setText("晨跑小组");
		click(aty, R.id.creat_group_button);
		assertEquals(aty.getString(R.string.activity_Type_not_empty), toast());
		// the categories come from the server
		waitUntil(() -> {
			click(aty, R.id.activity_type_layout);
			return popup() != null && popup().isShowing();
		});
		tapInPopup(R.id.submit);
		click(aty, R.id.creat_group_button);
		assertEquals(aty.getString(R.string.activity_photo_not_empty), toast());

		// the cover: picked in the gallery, then cropped (the test plays both apps)
		click(aty, R.id.activity_covert_layout);
		tapInPopup(R.id.item_first);
		ShadowActivity.IntentForResult pick = shadowOf(aty).getNextStartedActivityForResult();
		File picked = png(aty.getCacheDir() + "/picked.png");
		shadowOf(aty).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(aty).getNextStartedActivityForResult();
		png(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		shadowOf(aty).receiveResult(crop.intent, Activity.RESULT_OK, null);
		click(aty, R.id.creat_group_button);
		waitUntil(aty::isFinishing);
		assertEquals("小组创建成功", toast());
		JSONObject g = server.table("groups").get(0);
		assertEquals("晨跑小组", g.getString("name"));
		assertEquals(1, g.getIntValue("likeId"));
		assertTrue(g.getString("icon").endsWith("/files/1.jpg"));
		assertEquals(24, g.getString("conversationId").length());
		assertEquals(1, me.getIntValue("groupNum"));
		assertEquals(me.get("uid"), server.table("groupUsers").get(0).get("uid"));
	}

	@Test
	public void removeMembers() throws Exception {
		JSONObject owner = user("13800000001", "组长");
		JSONObject runner = user("13800000002", "跑友");
		JSONObject g = group(owner, "晨跑小组", runner);
		conversation(g, runner).join(none());
		signIn(owner);
		Intent i = new Intent(context(), VgoDeletedGroupUserActivity.class)
				.putExtra(UIntentKeys.ConversationId, g.getString("conversationId"))
				.putExtra(UIntentKeys.GroupId, g.getIntValue("groupId"));
		VgoDeletedGroupUserActivity aty = Robolectric.buildActivity(VgoDeletedGroupUserActivity.class, i).setup().get();
		waitUntil(() -> count(list(aty)) == 2);
		click(aty, R.id.sure_btn);
		assertEquals("请选择要删除的小组成员", toast());
		View row = row(list(aty), 1);
		assertEquals("跑友", ((TextView) row.findViewById(R.id.tv_user_nickname)).getText().toString());
		row.findViewById(R.id.delete_check_in).performClick();
		click(aty, R.id.sure_btn);
		tapInPopup(R.id.bt_confirm);
		waitUntil(aty::isFinishing);
		assertEquals("删除成功", toast());
		assertEquals(1, server.table("groupUsers").size());
		assertFalse(conversation(g, owner).getMembers().contains(runner.getString("leancloudClientId")));
	}
}
