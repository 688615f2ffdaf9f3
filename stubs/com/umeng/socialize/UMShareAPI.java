// Stands in for the Umeng social SDK (com.umeng.socialize, share and sign-in): written from its callers in this app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in through QQ, WeChat and Sina. There is no platform app on this device: the account signed in on each
 * platform is the profile set with setPlatformInfo, and an authorization hands that profile back, or a cancel
 * when none is set.
 */
public class UMShareAPI {

	private static final UMShareAPI api = new UMShareAPI();
	private final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

	public static UMShareAPI get(Context context) {
		return api;
	}

	/** Signs an account in on the platform (its profile fields), or out with null. */
	public synchronized void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
		if (profile == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new HashMap<String, String>(profile));
		}
	}

	/** Authorizes the app on the platform and reports the signed-in account's profile. */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile;
		synchronized (this) {
			profile = accounts.get(platform);
		}
		if (profile == null) {
			listener.onCancel(platform);
		} else {
			listener.onComplete(platform, new HashMap<String, String>(profile));
		}
	}
}
