// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a callback, run on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMClientCallback {

	/** e is null on success. */
	public abstract void done(AVIMClient client, AVIMException e);
}
