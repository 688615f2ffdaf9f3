/*
 * Adds nothing of its own and inherits all of its WeChat callback handling from
 * WXCallbackActivity.
 */
package com.torletor.vgo.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
