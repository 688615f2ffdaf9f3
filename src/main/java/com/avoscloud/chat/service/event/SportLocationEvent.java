/*
 * Carries one public boolean flag that stays false unless set.
 */
package com.avoscloud.chat.service.event;

public class SportLocationEvent {
    public boolean isStopLocation;
}
