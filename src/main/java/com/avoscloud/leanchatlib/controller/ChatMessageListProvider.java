/*
 * Maps ChatConvInfo to rows of chatMessageTable, keyed by the chatListconvid column, through one
 * lazily built database helper. saveChatListData and queryChatListData convert every field to its
 * column and back, so a new field needs both. The other methods update or delete by conversation
 * id, or by the other side's LeanCloud id. getInstance needs a signed-in AVUser the first time, as
 * the helper is built with that user's objectId.
 */
package com.avoscloud.leanchatlib.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.avos.avoscloud.AVUser;
import com.avoscloud.chat.base.ChatConvInfo;

/**
 * The message list's rows (chatMessageTable, see ChatMessageListConstant): per conversation, the
 * other side's names and head, the conversation type and the last message with its time.
 * Like ChatRoomListProvide it keeps the database of the user signed in when first asked, until
 * ChatManager resets it at the next sign-in or sign-out.
 */
public class ChatMessageListProvider {
    private static ChatMessageListProvider instance;
    /**
     * Fixed at construction, so the user changes only through reset and a new instance.
     */
    private final ChatRoomDatabaseHelper helper;

    private ChatMessageListProvider(ChatRoomDatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized ChatMessageListProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the one passed, so the singleton holds no
            // activity.
            instance = new ChatMessageListProvider(new ChatRoomDatabaseHelper(context.getApplicationContext(),
                    AVUser.getCurrentUser().getObjectId()));
        }
        return instance;
    }

    static synchronized void reset() {
        // The next getInstance builds a new helper for whoever is signed in then; package-private,
        // called by ChatManager.
        instance = null;
    }

    /** Writes the conversation's row, replacing the one it had. */
    public void saveChatListData(ChatConvInfo info) {
        ContentValues values = new ContentValues();
        values.put("chatListconvid", info.chatListConvid);
        values.put("chatUserUid", info.chatUserUid);
        values.put("chatOtherUserId", info.chatOtherUserId);
        values.put("chatConvType", info.chatConvType);
        values.put("chatUserName", info.chatUserName);
        values.put("chatNickName", info.chatNickName);
        values.put("chatHeadUrl", info.chatHeadUrl);
        values.put("chatListIsDeleted", info.chatListIsDeleted);
        // ChatConvInfo's chatMessageUncount is kept in the chatUnreadCount column.
        values.put("chatUnreadCount", info.chatMessageUncount);
        values.put("chatLastTime", info.chatLastTime);
        values.put("chatLastContent", info.chatLastContent);
        values.put("chatListType", info.listType);
        // With CONFLICT_REPLACE a row that clashes on a unique key is removed and this one
        // inserted, so every column takes info's value, null fields included.
        helper.getWritableDatabase().insertWithOnConflict("chatMessageTable", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The conversation's row, or null. */
    public ChatConvInfo queryChatListData(String convid) {
        // Only the first match is read; the writable database serves reads too.
        Cursor c = helper.getWritableDatabase().query("chatMessageTable", null, "chatListconvid = ?",
                new String[] {convid}, null, null, null);
        ChatConvInfo info = null;
        // No matching row leaves info null.
        if (c.moveToFirst()) {
            info = new ChatConvInfo();
            info.chatListConvid = c.getString(c.getColumnIndexOrThrow("chatListconvid"));
            info.chatUserUid = c.getString(c.getColumnIndexOrThrow("chatUserUid"));
            info.chatOtherUserId = c.getString(c.getColumnIndexOrThrow("chatOtherUserId"));
            info.chatConvType = c.getInt(c.getColumnIndexOrThrow("chatConvType"));
            info.chatUserName = c.getString(c.getColumnIndexOrThrow("chatUserName"));
            info.chatNickName = c.getString(c.getColumnIndexOrThrow("chatNickName"));
            info.chatHeadUrl = c.getString(c.getColumnIndexOrThrow("chatHeadUrl"));
            info.chatListIsDeleted = c.getInt(c.getColumnIndexOrThrow("chatListIsDeleted"));
            info.chatMessageUncount = c.getInt(c.getColumnIndexOrThrow("chatUnreadCount"));
            info.chatLastTime = c.getString(c.getColumnIndexOrThrow("chatLastTime"));
            info.chatLastContent = c.getString(c.getColumnIndexOrThrow("chatLastContent"));
            info.listType = c.getInt(c.getColumnIndexOrThrow("chatListType"));
        }
        c.close();
        return info;
    }

    public void clearChatMessageUnread(String convid) {
        ContentValues values = new ContentValues();
        // Only this row's count is zeroed; with no row for convid nothing changes.
        values.put("chatUnreadCount", 0);
        helper.getWritableDatabase().update("chatMessageTable", values, "chatListconvid = ?", new String[] {convid});
    }

    /** 1 marks the row deleted, 0 not. */
    public void messageChatIsDeleted(String convid, int isDeleted) {
        ContentValues values = new ContentValues();
        values.put("chatListIsDeleted", isDeleted);
        // The row is kept and only flagged; deleteChatListData removes it.
        helper.getWritableDatabase().update("chatMessageTable", values, "chatListconvid = ?", new String[] {convid});
    }

    public void deleteChatListData(String convid) {
        helper.getWritableDatabase().delete("chatMessageTable", "chatListconvid = ?", new String[] {convid});
    }

    /** Deletes the rows whose other side is this LeanCloud user. */
    public void deleteChatListDataByLeanCloudId(String otherUserId) {
        // Every row with this other user goes, possibly several.
        helper.getWritableDatabase().delete("chatMessageTable", "chatOtherUserId = ?", new String[] {otherUserId});
    }
}
