/*
 * Asks the Umeng share API for the user's profile on a social platform and hands it to the screen
 * through a Handler; the returned map goes through JSON into that platform's bean, and the message
 * code tells which bean it is.
 */
package com.torletor.vgo.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.torletor.vgo.client.domain.VgoQQUserBean;
import com.torletor.vgo.client.domain.VgoSinaUserBean;
import com.torletor.vgo.client.domain.VgoWeiXinUserBean;
import com.torletor.vgo.client.utils.jsonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.vgo.kjframe.ui.ViewInject;

/**
 * 第三方登录：向友盟取授权平台的用户资料，经 handler 送回（3 微信，4 QQ，5 新浪）
 */
public class VgoAuthorizeLogin {

	private Activity aty;
	private Handler handler;

	public VgoAuthorizeLogin(Activity aty) {
		this.aty = aty;
	}

	/**
	 * Must be set before AuthorizeLogin completes, since onComplete posts to this handler.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void AuthorizeLogin(SHARE_MEDIA platform) {
		UMShareAPI.get(aty).getPlatformInfo(aty, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, Map<String, String> data) {
				// The map is turned into a JSON string first, then read back as the platform's
				// bean.
				String json = jsonUtil.getObject(data);
				Message msg = handler.obtainMessage();
				if (platform == SHARE_MEDIA.WEIXIN) {
					msg.what = 3;
					msg.obj = jsonUtil.getObject(json, VgoWeiXinUserBean.class);
				} else if (platform == SHARE_MEDIA.QQ) {
					msg.what = 4;
					msg.obj = jsonUtil.getObject(json, VgoQQUserBean.class);
				} else {
					msg.what = 5;
					msg.obj = jsonUtil.getObject(json, VgoSinaUserBean.class);
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ViewInject.toast(aty, "授权取消");
			}
		});
	}
}
