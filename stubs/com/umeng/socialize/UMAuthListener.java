// Stands in for the Umeng social SDK (com.umeng.socialize, share and sign-in): written from its callers in this app.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** The outcome of a sign-in through a platform. */
public interface UMAuthListener {

	/** The platform's profile of the signed-in account, field by field. */
	void onComplete(SHARE_MEDIA platform, Map<String, String> data);

	/** The user turned the authorization down, or no account is signed in on the platform. */
	void onCancel(SHARE_MEDIA platform);
}
