package com.torletor.vgo.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.chat.base.ChatConvInfo;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.chat.service.ConversationManager;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.avoscloud.leanchatlib.controller.ChatRoomListProvide;
import com.torletor.vgo.client.domain.module.GroupDtailModul;
import com.torletor.vgo.client.ui.BaseWebViewActivity;
import com.torletor.vgo.client.ui.VgoLoginActivity;
import com.torletor.vgo.client.utils.SharedPreferencesUtil;
import com.torletor.vgo.client.utils.UIntentKeys;

import org.junit.Test;
import org.ocpsoft.prettytime.PrettyTime;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import vgo.server.UserApi;

public class ChatTest extends AppTest {

	/** Logs in through the login screen; returns the user's LeanCloud client id. */
	private String login(String phone) throws Exception {
		String clientId = UserApi.newUser(server, phone, "secret", 0).getString("leancloudClientId");
		VgoLoginActivity aty = Robolectric.buildActivity(VgoLoginActivity.class).setup().get();
		((EditText) aty.findViewById(R.id.et_register_username_mobile)).setText(phone);
		((EditText) aty.findViewById(R.id.et_register_yzm)).setText("secret");
		click(aty, R.id.user_register_button_mobile);
		waitForStart(aty);
		return clientId;
	}

	/** Plays another user's (or the system's) device: its client sends text to the conversation. */
	private void sendAs(String clientId, String convid, String text) {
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

	private Intent chatWith(String otherId, String convid) {
		Intent intent = new Intent(context(), ChatRoomActivity.class);
		intent.putExtra("conv_user_name", "小明");
		intent.putExtra("conv_nick_name", "小明");
		intent.putExtra("conv_other_user_id", otherId);
		if (convid != null) {
			intent.putExtra("message_activity_convid", convid);
		}
		return intent;
	}

	private ActivityController<ChatRoomActivity> open(Intent intent) {
		ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The list's row at position, as the adapter makes it. */
	private static View row(ChatRoomActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void chatWithAnotherUser() throws Exception {
		String me = login("13800000011");
		assertEquals(me, AVUser.getCurrentUser().getObjectId());
		assertEquals(AVUser.getCurrentUser().getSessionToken(),
				SharedPreferencesUtil.getInstance().getString(UIntentKeys.leanCloudSessionToken));
		String other = UserApi.newUser(server, "13800000012", "secret", 0).getString("leancloudClientId");

		ActivityController<ChatRoomActivity> controller = open(chatWith(other, null));
		ChatRoomActivity chat = controller.get();
		assertEquals("小明", chat.mTvTitle.getText().toString());
		((EditText) chat.findViewById(R.id.chat_text_edit)).setText("你好");
		click(chat, R.id.chat_send_button);
		ChatRoomInfo sent = chat.getMessages().get(0);
		assertEquals(0, sent.chatRoomStatus);
		View row = row(chat, 0);
		assertEquals("你好", text(row, R.id.chat_right_text_tv_content));
		assertEquals(new PrettyTime().format(new Date(Long.parseLong(sent.chatRoomTimestamp))), text(row, R.id.chat_item_time));
		String convid = sent.chatRoomconvid;
		List<ChatRoomInfo> stored = ChatRoomListProvide.getInstance(chat).queryEachConvsationInfos(convid, convid);
		assertEquals("你好", stored.get(0).chatRoomText);
		assertEquals(-1, stored.get(0).chatRoomMessageType);

		sendAs(other, convid, "你好呀");
		assertEquals(2, chat.getMessages().size());
		assertEquals("你好呀", text(row(chat, 1), R.id.chat_left_text_tv_content));

		// with the chat closed, a message counts as unread in the message list
		controller.pause().stop().destroy();
		sendAs(other, convid, "在吗");
		ChatConvInfo room = ConversationManager.getInstance().findAndCacheRooms().get(3);
		assertEquals("小明", room.chatNickName);
		assertEquals("在吗", room.chatLastContent);
		assertEquals(1, room.chatMessageUncount);
	}

	@Test
	public void groupBulletinShowsItsCardAndOpensThePage() throws Exception {
		login("13800000021");
		Intent intent = new Intent(context(), ChatRoomActivity.class);
		intent.putExtra("convid", "group-conv-1");
		GroupDtailModul group = new GroupDtailModul();
		group.setName("晨跑小组");
		intent.putExtra(UIntentKeys.GroupMessageDetail, group);
		ChatRoomActivity chat = open(intent).get();
		assertEquals("晨跑小组", chat.mTvTitle.getText().toString());

		JSONObject bulletin = new JSONObject().fluentPut("bulletinType", 3).fluentPut("title", "周末约跑")
				.fluentPut("content", "周六早上七点").fluentPut("imageUrl", "")
				.fluentPut("button1Text", "查看").fluentPut("clickButton1Url", "http://example.org/run")
				.fluentPut("button2Text", "");
		sendAs("lcsystem", "group-conv-1", new JSONObject().fluentPut("isJSON", 1).fluentPut("messageType", 2)
				.fluentPut("message", "").fluentPut("bulletin", bulletin).toJSONString());
		View row = row(chat, 0);
		assertEquals("周末约跑", text(row, R.id.bulletin_Text_Content_title));
		assertEquals("周六早上七点", text(row, R.id.bulletin_Text_Content));
		row.findViewById(R.id.bulletin_left_button).performClick();

		Intent web = shadowOf(chat).getNextStartedActivity();
		BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, web).setup().get();
		assertEquals("公告", page.mTvTitle.getText().toString());
		assertEquals("http://example.org/run", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	private ChatRoomInfo stored(String convid, long time, int type, int ioType, String text) {
		ChatRoomInfo info = new ChatRoomInfo();
		info.chatRoomconvid = convid;
		info.chatRoomMessageId = convid + time;
		info.chatRoomTimestamp = String.valueOf(time);
		info.chatRoomMessageType = type;
		info.chatRoomIoType = ioType;
		info.chatRoomText = text;
		ChatRoomListProvide.getInstance(context()).insertChatRoonEachConversationInfo(info);
		return info;
	}

	@Test
	public void rowsShowTheirTimeAfterAGapAndTakeTheirKindFromTheTypeCode() throws Exception {
		login("13800000031");
		ChatRoomListProvide.getInstance(context()).execSqlCreatChatEachMessageConv("conv-2");
		long t0 = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		stored("conv-2", t0, -1, 1, "早");
		stored("conv-2", t0 + 60 * 1000, -5, 1, "体育场");
		stored("conv-2", t0 + 10 * 60 * 1000, -1, 0, "到了");
		// sent while this user was away: listed when the chat opens
		sendAs("lc9", "conv-2", "人呢");

		ChatRoomActivity chat = open(chatWith("lc9", "conv-2")).get();
		assertEquals(4, chat.getMessages().size());
		View first = row(chat, 0);
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(t0)), text(first, R.id.chat_item_time));
		assertEquals("早", text(first, R.id.chat_left_text_tv_content));
		View location = row(chat, 1);
		assertEquals(View.GONE, location.findViewById(R.id.chat_item_time).getVisibility());
		assertEquals("体育场", text(location, R.id.locationView));
		View third = row(chat, 2);
		assertEquals(View.VISIBLE, third.findViewById(R.id.chat_item_time).getVisibility());
		assertEquals("到了", text(third, R.id.chat_right_text_tv_content));
		assertEquals("人呢", text(row(chat, 3), R.id.chat_left_text_tv_content));
	}
}
