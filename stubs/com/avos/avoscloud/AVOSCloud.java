// Stands in for LeanCloud's Java SDK (com.avos.avoscloud): the start of the service in the app's process.
package com.avos.avoscloud;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;

/**
 * The stand-in keeps the service's users, conversations and messages in memory in the app's
 * process, so each start of the app (its Application) begins with an empty service.
 */
public class AVOSCloud {

	public static void initialize(Context context, String applicationId, String clientKey) {
		AVUser.reset();
		AVIMClient.reset();
	}
}
