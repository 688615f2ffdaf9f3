/*
 * Keeps a foreground notification showing distance, time and speed while a track is recorded, and
 * holds a wake lock while it runs in the foreground. Clients bind through the static bindService
 * helper, which creates the service if needed; onCreate then registers a screen-off receiver and
 * calls startForeground(). Stats go from the binder's updateSportInfo to updateNotice, then to a
 * Handler message that rewrites the notification's custom view. If setServiceCloseUnusual(true)
 * was called earlier, onDestroy starts SportGuardService from a background thread after a short
 * delay.
 */
package com.torletor.vgo.client.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.avoscloud.leanchatlib.utils.PageManager;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoLockSportScreenActivity;
import com.torletor.vgo.client.ui.myinterface.TrackSportInfoInterface;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.WakeLockUtil;

// 服务进程  
public class TrackRecordService extends Service {  
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	/**
	 * notify, startForeground and cancel all use this id, so they all act on the same
	 * notification.
	 */
	public final int NOTIFY_ID = 2;
	/**
	 * Read only in onDestroy, where it decides whether SportGuardService is started.
	 */
	public  boolean isCloseUnusual=false;
	
	
	/**
	 * Bound clients get this binder; updateSportInfo only forwards to updateNotice, so the
	 * notification is always redrawn through mHandler.
	 */
	public class TrackRecordBinder extends Binder implements TrackSportInfoInterface {  
        public TrackRecordService getService() {  
            return TrackRecordService.this;  
        }

		@Override
		public void updateSportInfo(String totalDistance, String totalTime,
				String totalSpeed) {
			updateNotice(totalDistance, totalTime, totalSpeed);
		}  
    }  
	public TrackRecordBinder mBinder=new TrackRecordBinder();
  
    @Override  
    public void onCreate() {  
        super.onCreate();  
        // Must be assigned before startForeground() below, which calls notify on it.
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		//invokes the surface "defense", "with the lock screen function"
        IntentFilter mScreenOffFilter= new IntentFilter(Intent.ACTION_SCREEN_OFF); 
        // Registered once in onCreate and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(mScreenOffReceiver, mScreenOffFilter);
        startForeground();        
    }  
  
    @Override  
    public void onDestroy() { 
    	super.onDestroy();  
    	mNotificationManager.cancel(NOTIFY_ID);  
    	// Releases the lock acquired in startForeground even when stopForeground() was never
    	// called.
    	WakeLockUtil.getInstance().releaseWakeLock();
    	unregisterReceiver(mScreenOffReceiver);
    	Log.e("zbo", " Tarcksport onDestroy  isCloseUnusual"+isCloseUnusual);
    	// The 1500 ms sleep runs on a new thread so onDestroy returns at once; the start request
    	// is issued after onDestroy has finished.
    	if (isCloseUnusual) {
    		//后台强制关闭程序市启动计步器服务
    		 new Thread(new Runnable() {
 				
 				@Override
 				public void run() {
 					try {
 						Thread.sleep(1500);
 						 startService(new Intent(TrackRecordService.this,SportGuardService.class));
 						 Log.e("zbo", " Tarcksport onDestroy start SportGuardService ");
 					} catch (InterruptedException e) {
 						e.printStackTrace();
 					}
 				}
 			}).start();
		}
    }
    
    @Override
    public IBinder onBind(Intent intent) {  
        return mBinder;  
    }
    
    @Override
    public boolean onUnbind(Intent intent) {  
    	Log.e("zbo", " Tarcksport onUnbind ");  
    	// Removes the tracking notification when clients unbind; onDestroy cancels the same id
    	// again.
    	mNotificationManager.cancel(NOTIFY_ID);
        return super.onUnbind(intent);  
    }
    /**
     * 绑定Service context.bindService(IntentService, mUserInfoConnection,
	 * Context.BIND_AUTO_CREATE);
     */
    public static void bindService(Context context, ServiceConnection conn) {  
        Intent intent = new Intent(context, TrackRecordService.class);  
        // Binding through the application context keeps the binding off the caller's own context;
        // BIND_AUTO_CREATE creates the service, which runs onCreate and so startForeground().
        context.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);  
    }
    //锁屏广播接收器
    private BroadcastReceiver mScreenOffReceiver = new  BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Intent lockscreen=new Intent(TrackRecordService.this,VgoLockSportScreenActivity.class);
				// NEW_TASK is needed because the activity is started from a Service context, which
				// has no task of its own.
				lockscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lockscreen);
			}
			
		}
	};
    /**
     * With no Looper argument, the Handler binds to the thread that constructs the service, so the
     * RemoteViews edit and notify run there.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler=new  Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			String totalDistance=bundle.getString(UIntentKeys.SportInfoTotalDistance);
			String totalTime=bundle.getString(UIntentKeys.SportInfoTotalTime);
			String speed=bundle.getString(UIntentKeys.SportInfoTotalSpeed);
			// Edits the RemoteViews built in startForeground in place, then posts the same
			// notification under NOTIFY_ID again so it is redrawn.
			RemoteViews contentView = mNotification.contentView;
			contentView.setTextViewText(R.id.total_distance, totalDistance);
			contentView.setTextViewText(R.id.total_spend_time, totalTime);
			contentView.setTextViewText(R.id.speed_time, speed);
			mNotificationManager.notify(NOTIFY_ID, mNotification);
			
		}     	
    };
    
	public void startForeground()
	{
		// The builder and PendingIntent use the PageManager application context, while the
		// RemoteViews uses this service's package name.
		Context mContext=PageManager.getInstance().getApplicationContext();
		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.track_record_layout);
		Intent resultIntent = new Intent(mContext, VgoLocationTrackActivity.class);
		// 这个Intent和Manifest.xml有关。为了后退的时候可以回到主页。
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		//用TaskStackBuilder.addParentStack()方法，将所需的返回堆栈添加到Activity中
		stackBuilder.addParentStack(VgoLocationTrackActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT means each rebuild replaces the extras of any
		// existing PendingIntent for this activity.
		PendingIntent   resultPendingIntent= PendingIntent.getActivity(mContext,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(mContext)
		        .setSmallIcon(R.drawable.icon)
		        .setContentTitle(mContext.getResources().getString(R.string.app_name))
		        .setContentText(mContext.getResources().getString(R.string.start_recording))
		        .setContent(contentView)
		        .setTicker(mContext.getResources().getString(R.string.recording));
		mBuilder.setContentIntent(resultPendingIntent); 
		mBuilder.setAutoCancel(true); //自动删除  点击 
		mBuilder.setOngoing(true); //滑动不删除 
		mNotification=mBuilder.build();
		// Plain assignment replaces every flag the builder set, including the auto-cancel bit, so
		// tapping does not remove the notification.
		mNotification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONGOING_EVENT;
		mNotificationManager.notify(NOTIFY_ID, mNotification);
 		startForeground(NOTIFY_ID, mNotification);
 		WakeLockUtil.getInstance().acquireWakeLock();
	}

	/**
	 * stopForeground(true) also removes the notification; the wake lock is released here and again
	 * in onDestroy.
	 */
	public void stopForeground() {
		stopForeground(true);
		WakeLockUtil.getInstance().releaseWakeLock();
	}
	public void updateNotice(String totalDistance,String totalTime,String totalSpeed) {
		// 更新通知
		
		Message message=new Message();
		// These keys must match the ones mHandler.handleMessage reads back.
		Bundle bundle=new Bundle();
		bundle.putString(UIntentKeys.SportInfoTotalDistance, totalDistance);
		bundle.putString(UIntentKeys.SportInfoTotalSpeed,totalSpeed);
		bundle.putString(UIntentKeys.SportInfoTotalTime,totalTime);
		message.setData(bundle);
		mHandler.sendMessage(message);
		
	}
	/**
	 * Must be called before the service is destroyed to affect onDestroy.
	 */
	public void setServiceCloseUnusual(boolean isclose)
	{
		isCloseUnusual=isclose;
		Log.e("zbo", "tracksport setServiceCloseUnusual"+isCloseUnusual);
	}
}
