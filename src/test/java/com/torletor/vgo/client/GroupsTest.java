package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoCreatGroupActivity;
import com.torletor.vgo.client.utils.UIHelper;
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

/** Groups: create, browse and join, the detail, the chat, settings, members; the events feed. */
public class GroupsTest extends AppTest {

	private JSONObject user(String phone, String nickName) {
		return UserApi.newUser(server, phone, "pw", 0).fluentPut("nickName", nickName);
	}

	private JSONObject login(JSONObject u) {
		UIHelper.saveVgoUser(context(), jsonUtil.getObject(u.toJSONString(), VgoUserBean.class));
		return u;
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
}
