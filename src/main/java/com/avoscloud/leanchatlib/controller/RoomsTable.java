package com.avoscloud.leanchatlib.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.avoscloud.chat.base.ChatConvInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of the message list: one per conversation (and per notice kind), with its unread
 * count and a deleted flag that hides it.
 */
public class RoomsTable {
    private final ChatRoomDatabaseHelper helper;

    public RoomsTable(ChatRoomDatabaseHelper helper) {
        this.helper = helper;
    }

    /** Adds the room unless it is there. */
    public void insertRoom(String convid) {
        ContentValues values = new ContentValues();
        values.put("convid", convid);
        helper.getWritableDatabase().insertWithOnConflict("rooms", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The room's unread count becomes count, and a deleted room shows again. */
    public void addMessageRoomUnread(String convid, int count) {
        insertRoom(convid);
        ContentValues values = new ContentValues();
        values.put("unreadCount", count);
        values.put("isDeleted", 0);
        update(convid, values);
    }

    /** One more unread message; a deleted room shows again. */
    public void increaseUnreadCount(String convid) {
        insertRoom(convid);
        helper.getWritableDatabase().execSQL("UPDATE rooms SET unreadCount = unreadCount + 1, isDeleted = 0 WHERE convid = ?",
                new Object[] {convid});
    }

    public void clearUnread(String convid) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        update(convid, values);
    }

    /** isDeleted 1 hides the room from the list, 0 shows it. */
    public void messageRoomIsDeleted(String convid, int isDeleted) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", isDeleted);
        update(convid, values);
    }

    public void deleteRoom(String convid) {
        helper.getWritableDatabase().delete("rooms", "convid = ?", new String[] {convid});
    }

    /** The rooms not deleted, each as its convid and unread count. */
    public List<ChatConvInfo> selectRooms() {
        List<ChatConvInfo> rooms = new ArrayList<ChatConvInfo>();
        Cursor c = helper.getWritableDatabase().query("rooms", null, "isDeleted = 0", null, null, null, null);
        while (c.moveToNext()) {
            ChatConvInfo room = new ChatConvInfo();
            room.chatListConvid = c.getString(c.getColumnIndexOrThrow("convid"));
            room.chatMessageUncount = c.getInt(c.getColumnIndexOrThrow("unreadCount"));
            rooms.add(room);
        }
        c.close();
        return rooms;
    }

    private void update(String convid, ContentValues values) {
        helper.getWritableDatabase().update("rooms", values, "convid = ?", new String[] {convid});
    }
}
