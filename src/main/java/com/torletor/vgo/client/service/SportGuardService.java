/*
 * Watchdog service that every 3 seconds checks whether the track recording service appears among
 * the running services. When that service is missing it broadcasts RestartAction, which
 * SportGuardReceive turns into a launch of the main activity. The check loop is a Runnable that
 * reposts itself on a Handler: onCreate starts it and onDestroy removes it.
 */
package com.torletor.vgo.client.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class SportGuardService extends Service {


    private Handler  mTimeHandler ;
    private Runnable   mRunnable ;

    public SportGuardService() {
        Log.e("zbo", "SportGuardService gouzhao");
    }

    /**
     * The action string SportGuardReceive compares against; both sides must use the same value.
     */
    public static String RestartAction = "com.torletor.vgo.client.service.SportGuardService.restart";

    /**
     * 判断记录服务是否正在运行
     *
     * @return
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The match is by the fully qualified class name written as a string, so renaming or
        // moving that service class makes this check always fail without any error.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.torletor.vgo.client.service.TrackRecordService".equals(service.service.getClassName())) {
                Log.e("zbo", "SportGuardService  11 isServiceRunning ");
                return true;
            }
        }
        return false;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate this watchdog if it is killed, and onCreate
        // then starts the loop again.
        return START_STICKY  ;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("zbo", "SportGuardService onCreate");

        // A Handler made with no arguments binds to the looper of the thread running onCreate, the
        // main thread, so the checks run there.
        mTimeHandler = new Handler( );
        mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (!isServiceRunning()){
                    Intent restartIntent = new Intent() ;
                    restartIntent.setAction(RestartAction);
                    sendBroadcast(restartIntent);
                    Log.e("zbo", "SportGuardService 222 mRunnable");
                }

                // The next check is reposted whether or not a broadcast was sent, so while the
                // recorder is absent a restart broadcast goes out every 3 seconds.
                mTimeHandler.postDelayed(mRunnable, 3000);//每隔3s执行
                Log.e("zbo", "SportGuardService 11 mRunnable");
            }
        };
        // The first check runs 3 seconds after creation, not right away.
        mTimeHandler.postDelayed(mRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zbo", "SportGuardService onDestroy");

        try {
            if(mTimeHandler != null){
                // Removing the pending callback ends the self-reposting loop; without this, the
                // runnable would keep running after the service is destroyed.
                mTimeHandler.removeCallbacks(mRunnable);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("zbo", "SportGuardService onBind");
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("zbo", "SportGuardService onUnbind");
        return super.onUnbind(intent);
    }
}
