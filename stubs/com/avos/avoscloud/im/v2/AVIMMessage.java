// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a message of a conversation.
package com.avos.avoscloud.im.v2;

/**
 * A message; the service gives it its id, sender, conversation and time when it is sent.
 */
public class AVIMMessage {

	String messageId;
	String from;
	String conversationId;
	long timestamp;

	public String getMessageId() {
		return messageId;
	}

	public String getFrom() {
		return from;
	}

	public String getConversationId() {
		return conversationId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
