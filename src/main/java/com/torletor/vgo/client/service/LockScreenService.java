/*
 * Foreground service that opens the lock-screen sport activity every time the screen turns off.
 * onCreate registers the screen-off receiver and posts an ongoing notification that leads to the
 * track activity. Each start command acquires the shared wake lock; onDestroy unregisters the
 * receiver and, through stopForeground, removes the notification and releases that lock. The
 * keyguard helpers use mContext, which is set in onCreate, so they may only be called after the
 * service has been created.
 */
package com.torletor.vgo.client.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.avoscloud.leanchatlib.utils.PageManager;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoLockSportScreenActivity;
import com.torletor.vgo.client.utils.WakeLockUtil;

public class LockScreenService extends Service {

	private final static String TAG = "LockScreenService";


	private Context mContext;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	/**
	 * 关屏广播 接收者
	 */
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, intent.getAction());
			// The filter admits only screen-off, but the action is still checked before launching.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Intent lockscreen = new Intent(LockScreenService.this,
						VgoLockSportScreenActivity.class);
				// The service is not an activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
				lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockscreen);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// isScreenLocked and wakeLockAndScreenOff read system services through this context, so it
		// must be set before either is called.
		mContext = PageManager.getInstance().getApplicationContext();
		IntentFilter mScreenOffFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);
		// Calls the one-argument overload below, which builds the notification and posts it with
		// id 1.
		startForeground(1);


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mScreenOffReceiver);
		// Calls the no-argument overload, which also releases the wake lock taken in
		// onStartCommand.
		stopForeground();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start request calls acquire; the matching release is only in stopForeground,
		// reached from onDestroy.
		WakeLockUtil.getInstance().acquireWakeLock();

		// START_STICKY asks the system to recreate the service after killing it, and the intent
		// passed on that restart may be null.
		return START_STICKY;

	}

	/**
	 * 唤醒屏幕并关闭
	 */
	public void wakeLockAndScreenOff() {
		WakeLockUtil.getInstance().acquireWakeLock();
		// The keyguard is disabled only while the keyguard restricts input; otherwise only the
		// wake lock is taken.
		if (isScreenLocked()) {
			keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("");
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * 判断当前手机是处于锁屏状态 还是解屏状态(但并未解锁)
	 *
	 * @return true or flase
	 */
	public boolean isScreenLocked() {
		keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		// Returns true exactly when the keyguard is restricting input.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Builds the persistent recording notification and promotes the service to the foreground with
	 * the given id.
	 */
	public void startForeground(int notificationId) {
		Context mContext = PageManager.getInstance().getApplicationContext();
		/** 启动阶段设置常驻通知栏 */
		Intent resultIntent = new Intent(mContext, VgoLocationTrackActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
		// and its extras updated.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(
						mContext.getResources().getString(R.string.app_name))
				.setContentText(
						mContext.getResources().getString(R.string.start_recording))
				.setDefaults(Notification.DEFAULT_ALL)
				.setTicker(mContext.getResources().getString(R.string.recording));// 设置在status bar上显示的提示文字
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true);
		// An ongoing notification cannot be swiped away by the user while the service runs.
		mBuilder.setOngoing(true);// 设置成为不可清除的Notification，否则服务正常运行状态下，用户还是可以清除
		Notification notification = mBuilder.build();
		// 设置notification中的flag，FLAG_ONGOING_EVENT会将notification设置为ongoing，防止用户直接清除
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_FOREGROUND_SERVICE;
		startForeground(notificationId, notification); // 会自动调用NotificationManager.notify(id, notification);通知前台服务已经启动

	}

	/**
	 * Passing true also removes the notification; the wake lock release is bundled here so
	 * onDestroy undoes both in one call.
	 */
	public void stopForeground() {
		stopForeground(true);
		WakeLockUtil.getInstance().releaseWakeLock();
	}
}
