// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): where incoming messages are handed.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {

	private static AVIMMessageHandler handler;

	public static synchronized void registerDefaultMessageHandler(AVIMMessageHandler messageHandler) {
		handler = messageHandler;
	}

	static synchronized AVIMMessageHandler getHandler() {
		return handler;
	}
}
