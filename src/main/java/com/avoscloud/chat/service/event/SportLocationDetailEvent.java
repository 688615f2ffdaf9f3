/*
 * Carries three public display strings, each starting as a zeroed text value.
 */
package com.avoscloud.chat.service.event;

public class SportLocationDetailEvent {
    public String totalTimeStr = "00:00:00";
    public String totalSpeedStr = "0'00";
    public String totalDistanceStr = "0.00";
}
