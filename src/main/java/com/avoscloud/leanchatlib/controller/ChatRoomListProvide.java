/*
 * Stores chat data in a per-user SQLite database, reached through a lazily created singleton and a
 * shared static helper. Messages go either to the common chatRoomTable or to a table of their own
 * for each conversation, whose name is built from the conversation id. Conversation metadata goes
 * to chatRoomConvTable. A per-conversation table must be created with
 * execSqlCreatChatEachMessageConv before messages are inserted into it or read from it. Each
 * insert or query gets the database from the helper, runs one statement and closes the database
 * before returning.
 */
package com.avoscloud.leanchatlib.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.avos.avoscloud.AVUser;
import com.avoscloud.chat.base.ChatMessageConvInfo;
import com.avoscloud.chat.base.ChatRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListProvide {

    /**
     * Singleton built on the first getInstance call; reset clears it so that the next call builds
     * a new one.
     */
    public static ChatRoomListProvide instance;

    /**
     * Static and replaced each time a new instance is built, so it belongs to whichever user was
     * current when that happened.
     */
    public static ChatRoomDatabaseHelper mHelper;

    /**
     * The context and the current user are read only when no instance exists, so later calls
     * ignore the context argument. AVUser.getCurrentUser() must return a user at that first call,
     * or getObjectId throws a NullPointerException.
     */
    public static final ChatRoomListProvide getInstance(Context context) {

        {

            if (instance == null) {
                instance = new ChatRoomListProvide();
                // The current user's object id is passed to the helper together with the context.
                mHelper = new ChatRoomDatabaseHelper(context, AVUser.getCurrentUser().getObjectId());

            }
            return instance;

        }
    }

    /**
     * Leaves mHelper in place; the helper is replaced only when getInstance next builds an
     * instance.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Creates the message table for one conversation if it is absent. It must run before
     * insertChatRoonEachConversationInfo or queryEachConvsationInfos use that conversation id, or
     * SQLite reports that there is no such table.
     */
    public void execSqlCreatChatEachMessageConv(String convId) {

        mHelper.getWritableDatabase().execSQL(createEachMessageTable(convId));

    }

    /**
     * For the id "abc" the table is "convId_abc", quoted. chatRoomMessageId is the primary key, so
     * a second insert with the same message id fails. Status, IO type and message type default to
     * 0 when not supplied.
     */
    public String createEachMessageTable(String messageTableName) {

        StringBuffer sb = new StringBuffer();
        sb
                .append(" CREATE TABLE IF NOT EXISTS  ")
                .append(quoteTableName("convId_" + messageTableName))
                .append("( ")
                .append("chatRoomMessageId").append(" TEXT PRIMARY KEY, ")

                .append("chatRoomContent").append(" TEXT, ")
                .append("chatRoomFrom").append(" TEXT, ")
                .append("chatRoomconvid").append(" TEXT, ")
                .append("chatRoomTimestamp").append(" TEXT, ")
                .append("chatRoomReceiptTimestamp").append(" TEXT, ")
                .append("chatRoomAudioUrl").append(" TEXT, ")
                .append("chatRoomImageUrl").append(" TEXT, ")
                .append("chatRoomText").append(" TEXT, ")

                .append("chatRoomLocationLatitude").append(" TEXT, ")
                .append("chatRoomLocationlongitude").append(" TEXT, ")

                .append("chatRoomMessagAvatar").append(" TEXT, ")
                .append("chatRoomMessageNickName").append(" TEXT, ")
                .append("chatRoomMessageUserUid").append(" TEXT, ")
                .append("chatRoomMessageUserName").append(" TEXT, ")
                .append("chatRoomStatus").append(" INTEGER DEFAULT 0, ")
                .append("chatRoomIoType").append(" INTEGER DEFAULT 0, ")
                .append("chatRoomMessageType").append(" INTEGER DEFAULT 0 ) ");

        return sb.toString();
    }

    /**
     * Inserts one message into the shared chatRoomTable and returns the new row id. It returns 0
     * and writes nothing when the database reports a lock held by another thread, and
     * insertOrThrow raises SQLException if SQLite rejects the row.
     */
    public synchronized long insertChatRoonInfo(ChatRoomInfo mInfo) {

        SQLiteDatabase database = mHelper.getWritableDatabase();
        long count = 0;
        // A null message returns 0 at once, still closing the database opened above.
        if (mInfo == null || "chatRoomconvid" == null) {
            database.close();
            return count;
        }

        // Each key must match a column name exactly, including the irregular casing such as
        // chatRoomLocationlongitude and chatRoomMessagAvatar.
        ContentValues values = new ContentValues();

        values.put("chatRoomContent", mInfo.chatRoomContent);
        values.put("chatRoomTimestamp", mInfo.chatRoomTimestamp);
        values.put("chatRoomReceiptTimestamp", mInfo.chatRoomReceiptTimestamp);
        values.put("chatRoomFrom", mInfo.chatRoomFrom);
        values.put("chatRoomMessageId", mInfo.chatRoomMessageId);
        values.put("chatRoomIoType", mInfo.chatRoomIoType);
        values.put("chatRoomMessageType", mInfo.chatRoomMessageType);
        values.put("chatRoomStatus", mInfo.chatRoomStatus);
        values.put("chatRoomconvid", mInfo.chatRoomconvid);

        values.put("chatRoomAudioUrl", mInfo.chatRoomAudioUrl);
        values.put("chatRoomImageUrl", mInfo.chatRoomImageUrl);
        values.put("chatRoomText", mInfo.chatRoomText);

        values.put("chatRoomLocationLatitude", mInfo.chatRoomLocationLatitude);
        values.put("chatRoomLocationlongitude", mInfo.chatRoomLocationlongitude);

        values.put("chatRoomMessagAvatar", mInfo.chatRoomMessagAvatar);
        values.put("chatRoomMessageUserUid", mInfo.chatRoomMessageUserUid);
        values.put("chatRoomMessageNickName", mInfo.chatRoomMessageNickName);
        values.put("chatRoomMessageUserName", mInfo.chatRoomMessageUserName);

        // When locked the insert is skipped and count keeps its starting value of 0.
        if (!database.isDbLockedByOtherThreads()) {
            count = database.insertOrThrow("chatRoomTable", null, values);
        }
        database.close();
        return count;

    }

    /**
     * Records a conversation's ids and type in chatRoomConvTable. CONFLICT_IGNORE makes a row that
     * breaks a constraint be skipped without an exception, and Android then returns -1. A reported
     * lock gives 0 instead.
     */
    public synchronized long insertChatConvListIdInfo(ChatMessageConvInfo mInfo) {

        SQLiteDatabase database = mHelper.getWritableDatabase();
        long count = 0;
        if (mInfo == null || "chatRoomconvid" == null) {
            database.close();
            return count;
        }
        ContentValues values = new ContentValues();
        values.put("chatRoomconvid", mInfo.chatRoomconvid);
        values.put("chatRoomOtherUserId", mInfo.chatRoomOtherUserId);
        values.put("chatRoomUserId", mInfo.chatRoomUserId);

        // The ChatRoomTypeOfConversation field is stored under the column chatRoomconvType, which
        // queryChatInfoByConvId reads back into the same field.
        values.put("chatRoomconvType", mInfo.ChatRoomTypeOfConversation);
        if (!database.isDbLockedByOtherThreads()) {
            count = database.insertWithOnConflict("chatRoomConvTable", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }
        database.close();
        return count;

    }

    /**
     * Looks up a conversation by id and returns the stored fields of the first matching row, or
     * null when none matches.
     */
    public synchronized ChatMessageConvInfo queryChatInfoByConvId(String convId) {

        SQLiteDatabase database = mHelper.getWritableDatabase();
        Cursor c = database.query("chatRoomConvTable", new String[] {
                        " * "
                },
                "chatRoomconvid" + " = ?", new String[] {
                        convId
                }, null, null,
                null);
        ChatMessageConvInfo mInfo = null;
        if (c == null || c.getCount() == 0) {
        } else {
            // Only the first row is mapped, even if several rows share the id.
            c.moveToFirst();
            mInfo = new ChatMessageConvInfo();
            mInfo.chatRoomconvid = c.getString(c.getColumnIndexOrThrow("chatRoomconvid"));
            mInfo.chatRoomOtherUserId = c.getString(c
                    .getColumnIndexOrThrow("chatRoomOtherUserId"));
            mInfo.chatRoomUserId = c.getString(c.getColumnIndexOrThrow("chatRoomUserId"));
            mInfo.ChatRoomTypeOfConversation = c.getInt(c
                    .getColumnIndexOrThrow("chatRoomconvType"));

        }
        // Cursor and database are closed on both the found and the not-found path.
        close(database, c);
        return mInfo;
    }

    /**
     * Writes a message into the conversation's own table, named from mInfo.chatRoomconvid, so that
     * table must already exist. Returns the row id, or 0 when the database is reported locked. A
     * repeated message id breaks the primary key and throws.
     */
    public synchronized long insertChatRoonEachConversationInfo(ChatRoomInfo mInfo) {

        SQLiteDatabase database = mHelper.getWritableDatabase();
        long count = 0;
        if (mInfo == null || "chatRoomconvid" == null) {
            database.close();
            return count;
        }

        ContentValues values = new ContentValues();

        values.put("chatRoomContent", mInfo.chatRoomContent);
        values.put("chatRoomTimestamp", mInfo.chatRoomTimestamp);
        values.put("chatRoomReceiptTimestamp", mInfo.chatRoomReceiptTimestamp);

        values.put("chatRoomFrom", mInfo.chatRoomFrom);
        values.put("chatRoomMessageId", mInfo.chatRoomMessageId);
        values.put("chatRoomIoType", mInfo.chatRoomIoType);
        values.put("chatRoomMessageType", mInfo.chatRoomMessageType);
        values.put("chatRoomStatus", mInfo.chatRoomStatus);
        values.put("chatRoomconvid", mInfo.chatRoomconvid);
        values.put("chatRoomAudioUrl", mInfo.chatRoomAudioUrl);
        values.put("chatRoomImageUrl", mInfo.chatRoomImageUrl);
        values.put("chatRoomText", mInfo.chatRoomText);
        values.put("chatRoomMessageUserUid", mInfo.chatRoomMessageUserUid);
        values.put("chatRoomLocationLatitude", mInfo.chatRoomLocationLatitude);
        values.put("chatRoomLocationlongitude", mInfo.chatRoomLocationlongitude);
        values.put("chatRoomMessagAvatar", mInfo.chatRoomMessagAvatar);
        values.put("chatRoomMessageNickName", mInfo.chatRoomMessageNickName);
        values.put("chatRoomMessageUserName", mInfo.chatRoomMessageUserName);

        if (!database.isDbLockedByOtherThreads()) {
            // Uses the same prefix and quoting as createEachMessageTable so that the names match.
            count = database.insertOrThrow(quoteTableName("convId_"
                    + mInfo.chatRoomconvid), null, values);
        }
        database.close();
        return count;

    }

    /**
     * Reads every row of the table named by tableNameString whose chatRoomconvid equals convId.
     * The table and the filter come from separate arguments, so callers pass the same id in both
     * to get that conversation's messages. Returns an empty list, never null, when nothing
     * matches.
     */
    public synchronized List<ChatRoomInfo> queryEachConvsationInfos(
            String convId, String tableNameString)

          throws SQLException {

        List<ChatRoomInfo> mListInfo = new ArrayList<ChatRoomInfo>();
        SQLiteDatabase database = mHelper.getWritableDatabase();
        Cursor c = database.query(quoteTableName("convId_"
                        + tableNameString),
                new String[] {
                        "*"
                }, "chatRoomconvid" + "= ?",
                new String[] {
                        convId
                }, null, null, "chatRoomconvid" + " DESC ");
        if (c == null || c.getCount() == 0) {
        } else {
            // Starting from the position before the first row, moveToNext visits each row exactly
            // once.
            while (c.moveToNext()) {
                ChatRoomInfo mInfo = new ChatRoomInfo();
                mInfo.chatRoomconvid = c.getString(c
                        .getColumnIndexOrThrow("chatRoomconvid"));
                mInfo.chatRoomContent = c.getString(c.getColumnIndexOrThrow("chatRoomContent"));
                mInfo.chatRoomFrom = c.getString(c.getColumnIndexOrThrow("chatRoomFrom"));
                mInfo.chatRoomMessageId = c.getString(c.getColumnIndexOrThrow("chatRoomMessageId"));
                mInfo.chatRoomReceiptTimestamp = c.getString(c
                        .getColumnIndexOrThrow("chatRoomReceiptTimestamp"));
                mInfo.chatRoomTimestamp = c.getString(c.getColumnIndexOrThrow("chatRoomTimestamp"));
                mInfo.chatRoomIoType = c.getInt(c.getColumnIndexOrThrow("chatRoomIoType"));
                mInfo.chatRoomStatus = c.getInt(c.getColumnIndexOrThrow("chatRoomStatus"));
                mInfo.chatRoomMessageType = c.getInt(c.getColumnIndexOrThrow("chatRoomMessageType"));
                mInfo.chatRoomAudioUrl = c.getString(c.getColumnIndexOrThrow("chatRoomAudioUrl"));
                mInfo.chatRoomImageUrl = c.getString(c.getColumnIndexOrThrow("chatRoomImageUrl"));
                mInfo.chatRoomText = c.getString(c.getColumnIndexOrThrow("chatRoomText"));
                mInfo.chatRoomMessageUserUid = c.getString(c.getColumnIndexOrThrow("chatRoomMessageUserUid"));
                mInfo.chatRoomLocationLatitude = c.getString(c
                        .getColumnIndexOrThrow("chatRoomLocationLatitude"));
                mInfo.chatRoomLocationlongitude = c.getString(c
                        .getColumnIndexOrThrow("chatRoomLocationlongitude"));
                mInfo.chatRoomMessagAvatar = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessagAvatar"));
                mInfo.chatRoomMessageNickName = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessageNickName"));
                mInfo.chatRoomMessageUserName = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessageUserName"));
                mListInfo.add(mInfo);
            }
        }
        close(database, c);
        return mListInfo;

    }

    /**
     * Same column-to-field mapping as queryEachConvsationInfos, but it reads the shared
     * chatRoomTable filtered to one conversation. Returns an empty list when no rows match.
     */
    public synchronized List<ChatRoomInfo> queryChatRoomInfos(String convId)

    throws SQLException {

        List<ChatRoomInfo> mListInfo = new ArrayList<ChatRoomInfo>();
        SQLiteDatabase database = mHelper.getWritableDatabase();
        Cursor c = database.query("chatRoomTable",
                new String[] {
                        "*"
                }, "chatRoomconvid" + "= ?", new String[] {
                        convId
                }, null, null, "chatRoomconvid" + " DESC ");
        if (c == null || c.getCount() == 0) {
        } else {

            while (c.moveToNext()) {
                ChatRoomInfo mInfo = new ChatRoomInfo();
                mInfo.chatRoomconvid = c.getString(c
                        .getColumnIndexOrThrow("chatRoomconvid"));
                mInfo.chatRoomContent = c.getString(c.getColumnIndexOrThrow("chatRoomContent"));
                mInfo.chatRoomFrom = c.getString(c.getColumnIndexOrThrow("chatRoomFrom"));
                mInfo.chatRoomMessageId = c.getString(c.getColumnIndexOrThrow("chatRoomMessageId"));
                mInfo.chatRoomReceiptTimestamp = c.getString(c
                        .getColumnIndexOrThrow("chatRoomReceiptTimestamp"));
                mInfo.chatRoomTimestamp = c
                        .getString(c.getColumnIndexOrThrow("chatRoomTimestamp"));
                mInfo.chatRoomIoType = c.getInt(c.getColumnIndexOrThrow("chatRoomIoType"));
                mInfo.chatRoomStatus = c.getInt(c.getColumnIndexOrThrow("chatRoomStatus"));
                mInfo.chatRoomMessageType = c.getInt(c.getColumnIndexOrThrow("chatRoomMessageType"));
                mInfo.chatRoomAudioUrl = c
                        .getString(c.getColumnIndexOrThrow("chatRoomAudioUrl"));
                mInfo.chatRoomImageUrl = c
                        .getString(c.getColumnIndexOrThrow("chatRoomImageUrl"));
                mInfo.chatRoomText = c.getString(c.getColumnIndexOrThrow("chatRoomText"));
                mInfo.chatRoomLocationLatitude = c.getString(c
                        .getColumnIndexOrThrow("chatRoomLocationLatitude"));
                mInfo.chatRoomLocationlongitude = c.getString(c
                        .getColumnIndexOrThrow("chatRoomLocationlongitude"));
                mInfo.chatRoomMessagAvatar = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessagAvatar"));

                mInfo.chatRoomMessageUserUid = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessageUserUid"));

                mInfo.chatRoomMessageNickName = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessageNickName"));

                mInfo.chatRoomMessageUserName = c.getString(c
                        .getColumnIndexOrThrow("chatRoomMessageUserName"));

                mListInfo.add(mInfo);
            }
        }
        close(database, c);
        return mListInfo;

    }

    /**
     * Null-safe. The cursor is closed before the database it reads from.
     */
    public void close(SQLiteDatabase database, Cursor c) {
        if (c != null) {
            c.close();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so SQLite reads it as one
     * identifier. For example, convId_a"b becomes "convId_a""b", and ids with hyphens or spaces
     * still form valid table names.
     */
    private static String quoteTableName(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

}
