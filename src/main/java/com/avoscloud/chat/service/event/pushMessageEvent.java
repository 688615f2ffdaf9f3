/*
 * Carries one public boolean flag that starts as true.
 */
package com.avoscloud.chat.service.event;

public class pushMessageEvent {
    public boolean isUpdateCurrent = true;
}
