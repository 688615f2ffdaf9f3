package com.avoscloud.leanchatlib.model;

import com.avos.avoscloud.im.v2.AVIMConversation;

/**
 * Single (one to one, 0) or group (1) conversation, as chatRoomconvType and chatConvType store it.
 * A one-to-one conversation is made by the chat screen with the attribute "type" 0; group
 * conversations come from the server without it.
 */
public enum ConversationType {
    Single(0), Group(1);

    public static final String ATTR_TYPE = "type";

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationType typeOf(AVIMConversation conversation) {
        return Integer.valueOf(Single.value).equals(conversation.getAttribute(ATTR_TYPE)) ? Single : Group;
    }
}
