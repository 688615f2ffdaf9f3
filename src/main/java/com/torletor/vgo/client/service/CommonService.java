/*
 * Minimal started service with no work of its own and no binding.
 */
package com.torletor.vgo.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台服务，启动页启动
 */
public class CommonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
}
