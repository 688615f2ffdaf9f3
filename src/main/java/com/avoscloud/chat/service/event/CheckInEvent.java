/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.avoscloud.chat.service.event;

public class CheckInEvent {
}
