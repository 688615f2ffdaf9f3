// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): the codes of its typed messages.
package com.avos.avoscloud.im.v2;

/**
 * The kinds of typed messages with their codes; any other code is unsupported.
 */
public enum AVIMReservedMessageType {
	UnsupportedMessageType(0),
	TextMessageType(-1),
	ImageMessageType(-2),
	AudioMessageType(-3),
	LocationMessageType(-5);

	private final int type;

	AVIMReservedMessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public static AVIMReservedMessageType getAVIMReservedMessageType(int type) {
		for (AVIMReservedMessageType t : values()) {
			if (t.type == type) {
				return t;
			}
		}
		return UnsupportedMessageType;
	}
}
