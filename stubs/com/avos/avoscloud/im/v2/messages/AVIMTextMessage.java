// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a text message.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {

	private String text;

	public AVIMTextMessage() {
		super(AVIMReservedMessageType.TextMessageType);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
