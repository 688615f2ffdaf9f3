/*
 * Gives each signed-in user a separate SQLite file and creates its four chat tables there;
 * SQLiteOpenHelper runs onCreate only when the file does not yet exist, so every table appears in
 * one pass on first open.
 */
package com.avoscloud.leanchatlib.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.avoscloud.chat.base.ChatListRoomConstant;

/**
 * One chat database per signed-in user (named by the user's objectId), holding the messages
 * (chatRoomTable; ChatRoomListProvide adds one table per conversation), the conversations
 * (chatRoomConvTable), the message list (chatMessageTable) and the rooms with their unread
 * counts (rooms).
 */
public class ChatRoomDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The user's objectId goes into the file name, so a user with objectId abc gets chat_abc.db
     * and switching users opens a different file; DATABASE_VERSION decides whether onUpgrade runs.
     */
    public ChatRoomDatabaseHelper(Context context, String userObjectId) {
        super(context, "chat_" + userObjectId + ".db", null, ChatListRoomConstant.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Messages are keyed by chatRoomMessageId, so a second row with the same id conflicts
        // instead of adding a copy; status, direction and type start at 0 when an insert leaves
        // them out.
        db.execSQL("CREATE TABLE chatRoomTable (chatRoomMessageId TEXT PRIMARY KEY, chatRoomContent TEXT, "
                + "chatRoomFrom TEXT, chatRoomconvid TEXT, chatRoomTimestamp TEXT, chatRoomReceiptTimestamp TEXT, "
                + "chatRoomAudioUrl TEXT, chatRoomImageUrl TEXT, chatRoomText TEXT, chatRoomLocationLatitude TEXT, "
                + "chatRoomLocationlongitude TEXT, chatRoomMessagAvatar TEXT, chatRoomMessageNickName TEXT, "
                + "chatRoomMessageUserUid TEXT, chatRoomMessageUserName TEXT, chatRoomStatus INTEGER DEFAULT 0, "
                + "chatRoomIoType INTEGER DEFAULT 0, chatRoomMessageType INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE chatRoomConvTable (chatRoomconvid TEXT PRIMARY KEY, chatRoomOtherUserId TEXT, "
                + "chatRoomUserId TEXT, chatRoomconvType INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE chatMessageTable (chatListconvid TEXT PRIMARY KEY, chatUserUid TEXT, "
                + "chatOtherUserId TEXT, chatConvType INTEGER DEFAULT 0, chatUserName TEXT, chatNickName TEXT, "
                + "chatHeadUrl TEXT, chatListIsDeleted INTEGER DEFAULT 0, chatUnreadCount INTEGER DEFAULT 0, "
                + "chatLastTime TEXT, chatLastContent TEXT, chatListType INTEGER DEFAULT 0)");
        // With convid as the primary key, RoomsTable.insertRoom can ignore a repeat insert of the
        // same room.
        db.execSQL("CREATE TABLE rooms (convid TEXT PRIMARY KEY, unreadCount INTEGER DEFAULT 0, "
                + "isDeleted INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
