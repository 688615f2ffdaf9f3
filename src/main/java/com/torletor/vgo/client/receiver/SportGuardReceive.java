/*
 * Receiver for the watchdog's restart broadcast: on that action it launches the main activity in a
 * new task, with a restart extra the activity can test for.
 */
package com.torletor.vgo.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torletor.vgo.client.service.SportGuardService;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.utils.UIntentKeys;

public class SportGuardReceive  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("zbo", "SportGuardReceive11"  + intent.getAction() );
        // Only the restart action is acted on; any other action is logged and ignored.
        if (intent.getAction().equals(SportGuardService.RestartAction )){
            Log.e("zbo", "SportGuardReceive"  + intent.getAction() );
            Intent mainIntent = new Intent(context, VgoMain.class );
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra(UIntentKeys.SportRestartActivity,1000);
            context.startActivity(mainIntent);

        }
    }
}
