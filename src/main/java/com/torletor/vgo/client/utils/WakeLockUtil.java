/*
 * Holds one partial wake lock for the whole app through a lazily created singleton. The lock is
 * created on the first acquire from the application context. It is not reference-counted, so one
 * release undoes any number of acquires, and release does nothing when the lock is not held.
 */
package com.torletor.vgo.client.utils;

import android.content.Context;
import android.os.PowerManager;

import com.torletor.vgo.client.AppContext;

/**
 * 运动记录时保持 CPU 运行：一个不计次数的唤醒锁，多次获取只需一次释放
 */
public class WakeLockUtil {

	private static WakeLockUtil instance;
	private PowerManager.WakeLock wakeLock;

	public static synchronized WakeLockUtil getInstance() {
		if (instance == null) {
			instance = new WakeLockUtil();
		}
		return instance;
	}

	public synchronized void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vgo:sport");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	public synchronized void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
