/*
 * Builds the message list's rows from two stores: RoomsTable gives every room with its unread
 * count, and ChatMessageListProvider gives the stored row of each ordinary conversation.
 * findAndCacheRooms inserts the three notice ids first and merges the two sources. It then sorts
 * the conversations newest first and puts the notice rooms' own objects in front. The singleton is
 * built lazily under the class lock.
 */
package com.avoscloud.chat.service;

import com.avoscloud.chat.base.ChatConvInfo;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ChatMessageListProvider;
import com.avoscloud.leanchatlib.controller.RoomsTable;
import com.torletor.vgo.client.utils.UIntentKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the message list: the three notice rows (encourage 2, together 3, reply 4, always
 * first unless deleted) and then the conversations, the latest message first, each with the
 * unread count of its room.
 */
public class ConversationManager {
    private static ConversationManager conversationManager;

    public static synchronized ConversationManager getInstance() {
        if (conversationManager == null) {
            conversationManager = new ConversationManager();
        }
        return conversationManager;
    }

    public List<ChatConvInfo> findAndCacheRooms() {
        List<String> notices = Arrays.asList(UIntentKeys.LcConversationEncourage,
                UIntentKeys.LcConversationTogether, UIntentKeys.LcConversationReply);
        RoomsTable roomsTable = ChatManager.getInstance().getRoomsTable();
        for (String notice : notices) {
            // Done before selectRooms, so the notice ids are among the rooms read below.
            roomsTable.insertRoom(notice);
        }
        ChatMessageListProvider provider = ChatMessageListProvider.getInstance(ChatManager.getContext());
        List<ChatConvInfo> rooms = roomsTable.selectRooms();
        List<ChatConvInfo> list = new ArrayList<ChatConvInfo>();
        for (ChatConvInfo room : rooms) {
            // Notice rooms are skipped here and added at the end; a conversation with no stored
            // row (info null) is left out.
            if (!notices.contains(room.chatListConvid)) {
                ChatConvInfo info = provider.queryChatListData(room.chatListConvid);
                if (info != null) {
                    info.chatMessageUncount = room.chatMessageUncount;
                    list.add(info);
                }
            }
        }
        Collections.sort(list, new Comparator<ChatConvInfo>() {
            @Override
            public int compare(ChatConvInfo a, ChatConvInfo b) {
                // Newest first: with a at "1700" and b at "1800" the result is positive, so b
                // comes before a. Long.valueOf throws on a null or non-numeric time.
                return Long.valueOf(b.chatLastTime).compareTo(Long.valueOf(a.chatLastTime));
            }
        });
        // Walks the notices backwards, inserting each at index 0: reply (i=2, listType 4) goes in
        // first, then together (3) and encourage (2) in front of it, ending encourage, together,
        // reply.
        for (int i = notices.size() - 1; i >= 0; i--) {
            for (ChatConvInfo room : rooms) {
                if (room.chatListConvid.equals(notices.get(i))) {
                    room.listType = 2 + i;
                    list.add(0, room);
                }
            }
        }
        return list;
    }
}
