// Stands in for LeanCloud's Java SDK (com.avos.avoscloud): push, only the screen a push opens when it names none.
package com.avos.avoscloud;

import android.content.Context;

/** Push notifications: the screen a push opens when it names none. */
public class PushService {

	private static Class<?> defaultCallback;

	public static void setDefaultPushCallback(Context context, Class cls) {
		defaultCallback = cls;
	}
}
