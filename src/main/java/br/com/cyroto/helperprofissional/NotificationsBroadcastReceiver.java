/*
 * Passes C2DM RECEIVE broadcasts to NotificationsIntentService while holding a wake lock, which
 * that service releases with completeWakefulIntent.
 */
package br.com.cyroto.helperprofissional;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class NotificationsBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("NotificationsBR", "onReceive: ");
        // Other actions are ignored. Setting the component makes the intent explicit, so only
        // NotificationsIntentService receives it.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            // Explicitly specify that NotificationsIntentService will handle the intent.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    NotificationsIntentService.class.getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            // Reports success back to the ordered broadcast.
            setResultCode(Activity.RESULT_OK);

            Log.d("BroadcastReceiver", "onReceive: " + intent.getAction());
        }
    }

}
