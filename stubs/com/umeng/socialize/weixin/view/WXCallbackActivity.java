// Stands in for the Umeng social SDK (com.umeng.socialize, share and sign-in): written from its callers in this app.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat returns to after an authorization. Sign-in here does not go through a WeChat app
 * (see UMShareAPI), so there is no reply to pass on: it closes.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
