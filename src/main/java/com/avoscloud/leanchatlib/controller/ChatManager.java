package com.avoscloud.leanchatlib.controller;

import android.content.Context;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.chat.base.ChatConvInfo;
import com.avoscloud.chat.base.ChatMessageConvInfo;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.chat.service.CacheService;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.avoscloud.leanchatlib.model.MessageEvent;
import com.avoscloud.leanchatlib.utils.PageManager;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.utils.SharedPreferencesUtil;
import com.torletor.vgo.client.utils.UIntentKeys;

import de.greenrobot.event.EventBus;

/**
 * The chat's link to LeanCloud: signs the app's user in, opens the IM client, keeps the
 * connection state for a listener, and stores every message of the user's conversations:
 * incoming ones are stored, counted unread and posted as MessageEvent on the default EventBus.
 */
public class ChatManager {
    private static ChatManager chatManager;
    private AVIMClient imClient;
    private boolean connect;
    private ConnectionListener connectionListener;
    private RoomsTable roomsTable;

    public interface ConnectionListener {
        void onConnectionChanged(boolean connect);
    }

    public static synchronized ChatManager getInstance() {
        if (chatManager == null) {
            chatManager = new ChatManager();
        }
        return chatManager;
    }

    public static Context getContext() {
        return PageManager.getInstance().getApplicationContext();
    }

    /**
     * After login or registration: signs in to LeanCloud as the user's account (its objectId is
     * the user's leancloudClientId) with the user's nick and head, keeps the session token under
     * "sessionToken" for the server, and opens the IM client.
     */
    public static void signIn(VgoUserBean user) {
        signOut();
        AVUser avUser = AVUser.logInWithObjectId(user.getLeancloudClientId());
        avUser.put("nickName", user.getNickName());
        avUser.put("headImage", user.getPhoto());
        avUser.saveInBackground();
        SharedPreferencesUtil.getInstance().putString(UIntentKeys.leanCloudSessionToken, avUser.getSessionToken());
        getInstance().openClient(avUser.getObjectId());
    }

    /** At logout: closes the IM client, signs out of LeanCloud and lets go of the user's chat database. */
    public static void signOut() {
        final ChatManager manager = getInstance();
        if (manager.imClient != null) {
            manager.imClient.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient client, AVIMException e) {
                    manager.setConnect(false);
                }
            });
            manager.imClient = null;
        }
        AVUser.logOut();
        ChatRoomListProvide.reset();
        ChatMessageListProvider.reset();
        manager.roomsTable = null;
    }

    private void openClient(String selfId) {
        imClient = AVIMClient.getInstance(selfId);
        AVIMMessageManager.registerDefaultMessageHandler(new AVIMMessageHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client == imClient) {
                    receiveMessage(message, conversation);
                }
            }
        });
        imClient.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                setConnect(e == null);
            }
        });
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    private void setConnect(boolean connect) {
        this.connect = connect;
        if (connectionListener != null) {
            connectionListener.onConnectionChanged(connect);
        }
    }

    public synchronized RoomsTable getRoomsTable() {
        if (roomsTable == null) {
            roomsTable = new RoomsTable(new ChatRoomDatabaseHelper(getContext(), AVUser.getCurrentUser().getObjectId()));
        }
        return roomsTable;
    }

    /**
     * Makes the conversation's place in the local store: its message table and its
     * chatRoomConvTable row (its type and, one to one, the other member).
     */
    public void registerConversation(AVIMConversation conversation) {
        ChatRoomListProvide provide = ChatRoomListProvide.getInstance(getContext());
        provide.execSqlCreatChatEachMessageConv(conversation.getConversationId());
        ChatMessageConvInfo info = new ChatMessageConvInfo();
        info.chatRoomconvid = conversation.getConversationId();
        info.chatRoomUserId = AVUser.getCurrentUser().getObjectId();
        info.ChatRoomTypeOfConversation = ConversationType.typeOf(conversation).getValue();
        info.chatRoomOtherUserId = "";
        if (ConversationType.typeOf(conversation) == ConversationType.Single) {
            for (String member : conversation.getMembers()) {
                if (!member.equals(info.chatRoomUserId)) {
                    info.chatRoomOtherUserId = member;
                }
            }
        }
        provide.insertChatConvListIdInfo(info);
    }

    /** The conversation's row of the message list: the stored one, else a new one of its type. */
    public ChatConvInfo getConvInfo(AVIMConversation conversation) {
        ChatConvInfo row = ChatMessageListProvider.getInstance(getContext())
                .queryChatListData(conversation.getConversationId());
        if (row == null) {
            row = new ChatConvInfo();
            row.chatListConvid = conversation.getConversationId();
            row.chatConvType = ConversationType.typeOf(conversation).getValue();
        }
        return row;
    }

    /**
     * Stores a message of a registered conversation in its table, and puts it as the last message
     * on the conversation's row of the message list (in a group the row names the sender); an
     * unread one adds to the room's unread count.
     */
    public void storeMessage(ChatRoomInfo message, ChatConvInfo row, boolean unread) {
        ChatRoomListProvide.getInstance(getContext()).insertChatRoonEachConversationInfo(message);
        if (row.chatConvType == ConversationType.Group.getValue()) {
            row.chatOtherUserId = message.chatRoomFrom;
        }
        row.chatLastContent = message.chatRoomText;
        row.chatLastTime = message.chatRoomTimestamp;
        ChatMessageListProvider.getInstance(getContext()).saveChatListData(row);
        if (unread) {
            getRoomsTable().increaseUnreadCount(row.chatListConvid);
        } else {
            getRoomsTable().insertRoom(row.chatListConvid);
        }
    }

    /** A sent message as the chat stores it, with the sender's nick and head from LeanCloud. */
    public ChatRoomInfo toChatRoomInfo(AVIMMessage message) {
        ChatRoomInfo info = new ChatRoomInfo();
        info.chatRoomMessageId = message.getMessageId();
        info.chatRoomconvid = message.getConversationId();
        info.chatRoomFrom = message.getFrom();
        info.chatRoomTimestamp = String.valueOf(message.getTimestamp());
        info.chatRoomIoType = message.getFrom().equals(AVUser.getCurrentUser().getObjectId()) ? 0 : 1;
        info.chatRoomMessageType = ((AVIMTypedMessage) message).getMessageType();
        info.chatRoomText = ((AVIMTextMessage) message).getText();
        info.chatRoomContent = info.chatRoomText;
        AVUser sender = CacheService.findUser(message.getFrom());
        if (sender != null) {
            info.chatRoomMessageNickName = (String) sender.get("nickName");
            info.chatRoomMessagAvatar = (String) sender.get("headImage");
        }
        return info;
    }

    private void receiveMessage(AVIMMessage message, AVIMConversation conversation) {
        registerConversation(conversation);
        ChatRoomInfo info = toChatRoomInfo(message);
        ChatConvInfo row = getConvInfo(conversation);
        if (row.chatConvType == ConversationType.Single.getValue() && row.chatOtherUserId == null) {
            row.chatOtherUserId = info.chatRoomFrom;
            row.chatUserName = info.chatRoomMessageNickName;
            row.chatNickName = info.chatRoomMessageNickName;
            row.chatHeadUrl = info.chatRoomMessagAvatar;
        }
        storeMessage(info, row, true);
        EventBus.getDefault().post(new MessageEvent(info));
    }
}
