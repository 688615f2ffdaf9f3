// Stands in for the LeanCloud SDK (com.avos.avoscloud, users, push and IM): written from its callers in this app.
package com.avos.avoscloud;

import android.content.Context;

/** Push notifications: the screen a push opens when it names none. */
public class PushService {

	private static Class<?> defaultCallback;

	public static void setDefaultPushCallback(Context context, Class cls) {
		defaultCallback = cls;
	}
}
