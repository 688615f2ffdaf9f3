// Stands in for the Umeng social SDK (com.umeng.socialize, share and sign-in): written from its callers in this app.
package com.umeng.socialize.bean;

/** The platforms the app signs in with. */
public enum SHARE_MEDIA {
	QQ, WEIXIN, SINA
}
