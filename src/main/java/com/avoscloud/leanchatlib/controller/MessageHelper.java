package com.avoscloud.leanchatlib.controller;

import com.avoscloud.chat.base.ChatRoomInfo;

import java.io.File;

/**
 * Helpers on stored messages.
 */
public class MessageHelper {

    /** True for a message the user sent (chatRoomIoType 0), false for one received (1). */
    public static boolean isFromMe(ChatRoomInfo msg) {
        return msg.chatRoomIoType == 0;
    }

    /** Where the file of a message (its audio) is kept: the app's cache, named by the message id. */
    public static String getFilePathByMessageId(String messageId) {
        return new File(ChatManager.getContext().getCacheDir(), messageId).getAbsolutePath();
    }
}
