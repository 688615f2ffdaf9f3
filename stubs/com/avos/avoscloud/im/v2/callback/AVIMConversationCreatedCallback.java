// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a callback, run on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCreatedCallback {

	/** e is null on success. */
	public abstract void done(AVIMConversation conversation, AVIMException e);
}
