// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a callback, run on the main thread.
package com.avos.avoscloud.im.v2.callback;

import java.util.List;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMMessagesQueryCallback {

	/** e is null on success. */
	public abstract void done(List<AVIMMessage> messages, AVIMException e);
}
