/*
 * Wraps one public, mutable ChatRoomInfo field, null until assigned.
 */
package com.avoscloud.chat.service.event;

import com.avoscloud.chat.base.ChatRoomInfo;

public class LocationItemClickEvent {
    public ChatRoomInfo message;
}
