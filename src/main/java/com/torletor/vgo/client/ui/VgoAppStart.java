/*
 * Shows a splash layout, then after 1500 ms starts a background service and routes to the login or
 * main screen from two stored preference flags.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.os.Handler;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.service.CommonService;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.utils.PreferenceHelper;

public class VgoAppStart extends KJActivity {
	public static String TAG = "appstart";

	@Override
	public void setRootView() {
		setContentView(R.layout.start_activity_layout);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				jumpTo();
			}
		}, 1500);
	}

	private void jumpTo() {
		// 启动后台服务
		startService(new Intent(aty, CommonService.class));
		// Both flags default to false, so a fresh install goes to login; only first_open true with
		// exit_flag false reaches the main screen.
		boolean isFirst = PreferenceHelper.readBoolean(aty, "VgoLogin",
				"first_open", false);
		Intent jumpIntent = new Intent();
		if (isFirst) {
			// 已经登陆成功
			// 判断是否退出应用的状态
			boolean isExit = PreferenceHelper.readBoolean(aty, "VgoExit",
					"exit_flag", false);
			// 如果执行了退出操作
			if (isExit) {
				jumpIntent.setClass(aty, VgoLoginActivity.class);
			} else {
				jumpIntent.setClass(aty, VgoMain.class);
			}
		} else {
			jumpIntent.setClass(aty, VgoLoginActivity.class);
		}
		startActivity(jumpIntent);
		// Finishing removes the splash from the back stack.
		finish();
	}
}
