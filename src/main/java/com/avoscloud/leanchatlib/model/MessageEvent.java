package com.avoscloud.leanchatlib.model;

import com.avoscloud.chat.base.ChatRoomInfo;

/**
 * Posted on the default EventBus when a message has come in and been stored.
 */
public class MessageEvent {
    private final ChatRoomInfo message;

    public MessageEvent(ChatRoomInfo message) {
        this.message = message;
    }

    public ChatRoomInfo getMessage() {
        return message;
    }
}
