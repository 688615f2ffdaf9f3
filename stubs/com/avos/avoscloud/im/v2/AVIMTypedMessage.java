// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a message of a reserved kind.
package com.avos.avoscloud.im.v2;

public class AVIMTypedMessage extends AVIMMessage {

	private final int messageType;

	protected AVIMTypedMessage(AVIMReservedMessageType type) {
		messageType = type.getType();
	}

	/** The code of its kind (AVIMReservedMessageType). */
	public int getMessageType() {
		return messageType;
	}
}
