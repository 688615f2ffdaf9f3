/*
 * Opens one conversation and keeps its screen in step with LeanCloud and the local store.
 * initWidget decides single or group from the convid extra, then either joins a known conversation
 * or creates a one-to-one one; both paths end in onConversation. onConversation fills the
 * conversation's row and merges up to 100 server messages into the stored ones. Only at its end
 * does it set mConversation and enable sending. Sending appends a row at once and settles its
 * status in the send callback, while incoming messages arrive through EventBus between
 * registration in initWidget and unregistration in onDestroy.
 */
package com.avoscloud.chat.ui.chat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.chat.base.ChatConvInfo;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.chat.service.CacheService;
import com.avoscloud.leanchatlib.adapter.ChatMessageAdapter;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ChatRoomListProvide;
import com.avoscloud.leanchatlib.holderview.ChatItemHolder;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.avoscloud.leanchatlib.model.MessageEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.GroupDtailModul;
import com.torletor.vgo.client.ui.TitleBarActivity;
import com.torletor.vgo.client.utils.UIntentKeys;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

/**
 * The chat screen. One to one: extras conv_user_name, conv_nick_name, conv_other_user_id and,
 * when the conversation is known, message_activity_convid. In a group: convid, and the group's
 * GroupDtailModul under UIntentKeys.GroupMessageDetail. It lists the conversation's stored
 * messages (plus any sent to it while the app was away), sends the text typed in its box and
 * lists the messages that come in while it is open; each is stored through ChatManager.
 */
public class ChatRoomActivity extends TitleBarActivity implements ChatItemHolder.ClickListener {

    @BindView(id = R.id.chat_message_list)
    private ListView mListView;
    @BindView(id = R.id.chat_text_edit)
    private EditText mEditText;
    @BindView(id = R.id.chat_send_button, click = true)
    private Button mSendButton;

    private ChatMessageAdapter mAdapter;
    /**
     * Fixed once in initWidget; chooses the adapter's mode and which extras fill the row in
     * onConversation.
     */
    private ConversationType mConvType;
    /**
     * Null until the message query has returned; onEvent drops messages while it is null, and
     * widgetClick reads it with no check, which the disabled send button covers.
     */
    private AVIMConversation mConversation;
    /**
     * The conversation's message-list row; every message this screen stores passes it to
     * storeMessage, which updates its last message and time.
     */
    private ChatConvInfo mConvInfo;

    @Override
    public void setRootView() {
        setContentView(R.layout.chat_room_layout);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mImgMenu.setVisibility(View.GONE);
        // Stays off until onConversation's message query returns, so no send can run before
        // mConversation exists.
        mSendButton.setEnabled(false);
        String convid = getIntent().getStringExtra("convid");
        // Only the convid extra marks a group, so a one-to-one chat opened by
        // message_activity_convid is still Single.
        mConvType = convid == null ? ConversationType.Single : ConversationType.Group;
        mAdapter = new ChatMessageAdapter(this, mConvType);
        mAdapter.setClickListener(this);
        mListView.setAdapter(mAdapter);
        // Registered before the conversation is ready; onEvent ignores events until mConversation
        // is set.
        EventBus.getDefault().register(this);

        AVIMClient client = AVIMClient.getInstance(AVUser.getCurrentUser().getObjectId());
        if (convid == null) {
            convid = getIntent().getStringExtra("message_activity_convid");
        }
        if (convid != null) {
            final AVIMConversation conversation = client.getConversation(convid);
            // A failed join hands null to onConversation, which only shows a toast.
            conversation.join(new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    onConversation(e == null ? conversation : null);
                }
            });
        } else {
            // With no conversation id a new conversation is created whose only listed member is
            // the other user, with the type attribute set to Single.
            Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put(ConversationType.ATTR_TYPE, ConversationType.Single.getValue());
            client.createConversation(Arrays.asList(getIntent().getStringExtra("conv_other_user_id")), "",
                    attributes, false, true, new AVIMConversationCreatedCallback() {
                        @Override
                        public void done(AVIMConversation conversation, AVIMException e) {
                            // The error is not read here; a null conversation is what
                            // onConversation checks.
                            onConversation(conversation);
                        }
                    });
        }
    }

    /**
     * With the conversation open (null when it could not be): its row of the message list gets
     * the names of the other side or of the group, and its messages are listed: the stored ones
     * and those LeanCloud has that are not stored yet. From then on it sends and lists messages.
     */
    private void onConversation(final AVIMConversation conversation) {
        // Without a conversation the screen stays as it is, with sending off.
        if (conversation == null) {
            ViewInject.toast("会话未就绪,请检测网络后，重试");
            return;
        }
        // Must come before any storeMessage below, as it creates the conversation's message table
        // and its conversation row.
        ChatManager.getInstance().registerConversation(conversation);
        mConvInfo = ChatManager.getInstance().getConvInfo(conversation);
        // The type from the intent wins over the one stored or derived by getConvInfo.
        mConvInfo.chatConvType = mConvType.getValue();
        if (mConvType == ConversationType.Single) {
            mConvInfo.chatOtherUserId = getIntent().getStringExtra("conv_other_user_id");
            mConvInfo.chatUserName = getIntent().getStringExtra("conv_user_name");
            mConvInfo.chatNickName = getIntent().getStringExtra("conv_nick_name");
            // findUser may query LeanCloud when the user is not cached; with no user found the
            // stored head URL is kept.
            AVUser other = CacheService.findUser(mConvInfo.chatOtherUserId);
            if (other != null) {
                mConvInfo.chatHeadUrl = (String) other.get("headImage");
            }
        } else if (getIntent().getSerializableExtra(UIntentKeys.GroupMessageDetail) != null) {
            GroupDtailModul group = (GroupDtailModul) getIntent().getSerializableExtra(UIntentKeys.GroupMessageDetail);
            mConvInfo.chatNickName = group.getName();
            mConvInfo.chatHeadUrl = group.getIcon();
        }
        showTitle(mConvInfo.chatNickName);

        conversation.queryMessages(100, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> sent, AVIMException e) {
                String convid = conversation.getConversationId();
                List<ChatRoomInfo> messages = ChatRoomListProvide.getInstance(ChatRoomActivity.this)
                        .queryEachConvsationInfos(convid, convid);
                // A failed query gives null here and the error is not read, so only the stored
                // messages are shown.
                if (sent != null) {
                    for (AVIMMessage message : sent) {
                        // Message ids decide what is new. Example: stored a and b, server b and c:
                        // only c is stored (not as unread) and appended. The check runs on the
                        // growing list, so a server message repeated in sent is added once.
                        if (!isListed(messages, message.getMessageId())) {
                            ChatRoomInfo info = ChatManager.getInstance().toChatRoomInfo(message);
                            ChatManager.getInstance().storeMessage(info, mConvInfo, false);
                            messages.add(info);
                        }
                    }
                }
                // Oldest first by numeric timestamp, which places the appended server messages
                // among the stored ones; a null or non-numeric timestamp throws.
                Collections.sort(messages, new Comparator<ChatRoomInfo>() {
                    @Override
                    public int compare(ChatRoomInfo a, ChatRoomInfo b) {
                        return Long.valueOf(a.chatRoomTimestamp).compareTo(Long.valueOf(b.chatRoomTimestamp));
                    }
                });
                mAdapter.setDatas(messages);
                mAdapter.notifyDataSetChanged();
                // Everything is on screen now, so the room's unread count goes to zero.
                ChatManager.getInstance().getRoomsTable().clearUnread(convid);
                // Set before the button is enabled, so a tap always finds a conversation.
                mConversation = conversation;
                mSendButton.setEnabled(true);
            }
        });
    }

    private static boolean isListed(List<ChatRoomInfo> messages, String messageId) {
        for (ChatRoomInfo info : messages) {
            // Stored rows with a null id never match.
            if (messageId.equals(info.chatRoomMessageId)) {
                return true;
            }
        }
        return false;
    }

    /** The listed messages, oldest first (the rows read the one above for their time label). */
    public List<ChatRoomInfo> getMessages() {
        return mAdapter.getDatas();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.chat_send_button:
            String text = mEditText.getText().toString();
            // An empty box sends nothing; whitespace alone is still sent.
            if (text.length() > 0) {
                mEditText.setText("");
                ChatRoomInfo info = new ChatRoomInfo();
                info.chatRoomconvid = mConversation.getConversationId();
                info.chatRoomFrom = AVUser.getCurrentUser().getObjectId();
                // 0 is the outgoing side, as toChatRoomInfo sets for the current user's own
                // messages.
                info.chatRoomIoType = 0;
                info.chatRoomMessageType = AVIMReservedMessageType.TextMessageType.getType();
                info.chatRoomText = text;
                info.chatRoomContent = text;
                // Local time for now; a successful send replaces it with the server's timestamp.
                info.chatRoomTimestamp = String.valueOf(System.currentTimeMillis());
                info.chatRoomMessageNickName = (String) AVUser.getCurrentUser().get("nickName");
                info.chatRoomMessagAvatar = (String) AVUser.getCurrentUser().get("headImage");
                // Listed before sending so the row shows at once; send then changes this same
                // object.
                mAdapter.add(info);
                send(info);
            }
            break;
        default:
            break;
        }
    }

    /** Sends a listed message; it shows as sending, then sent (and stored) or failed. */
    private void send(final ChatRoomInfo info) {
        // Status 1 is sending, 0 sent and 2 failed.
        info.chatRoomStatus = 1;
        mAdapter.notifyDataSetChanged();
        final AVIMTextMessage message = new AVIMTextMessage();
        message.setText(info.chatRoomText);
        mConversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    // Only a sent message is stored, so a failed one lives only in the adapter's
                    // list until a retry succeeds.
                    info.chatRoomMessageId = message.getMessageId();
                    info.chatRoomTimestamp = String.valueOf(message.getTimestamp());
                    info.chatRoomStatus = 0;
                    ChatManager.getInstance().storeMessage(info, mConvInfo, false);
                } else {
                    info.chatRoomStatus = 2;
                }
                // The row's position is looked up in the listed messages when the callback runs.
                mAdapter.refreshOnSuccess(info, getMessages().indexOf(info));
            }
        });
    }

    /** A failed message is sent again. */
    @Override
    public void onFailButtonClick(ChatRoomInfo message) {
        // The same object is sent again, so its row returns to sending and, on success, gets the
        // new id and time.
        send(message);
    }

    /** A message of this conversation came in: it is listed and counts as read. */
    public void onEvent(MessageEvent event) {
        ChatRoomInfo info = event.getMessage();
        // ChatManager has already stored the message and raised its unread count; here it is
        // dropped before mConversation is set, and messages of other conversations are ignored.
        if (mConversation != null && info.chatRoomconvid.equals(mConversation.getConversationId())) {
            mAdapter.add(info);
            // Undoes the unread count ChatManager added, since the message is now on screen.
            ChatManager.getInstance().getRoomsTable().clearUnread(info.chatRoomconvid);
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, ending the registration made in initWidget.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
