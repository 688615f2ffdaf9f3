// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): the receiver of incoming messages.
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler {

	/** A message sent by another member of a conversation reached the open client. */
	public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
