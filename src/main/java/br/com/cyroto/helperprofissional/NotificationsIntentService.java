/*
 * Reads body, service_id and type from a wakeful push intent and posts a notification that opens
 * the matching screen. It forwards the values to ChamadoIntentService, then releases the wake lock
 * taken by NotificationsBroadcastReceiver.
 */
package br.com.cyroto.helperprofissional;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Date;

public class NotificationsIntentService extends IntentService {

    public NotificationsIntentService() {
        super("NotificationsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Get the extras (if there are any)
        Bundle extras = intent.getExtras();
        String message = "";
        // Each field prefers the gcm.notification.* key and falls back to the plain key. Any
        // error, including null extras, leaves the empty-string default.
        try {
            if (extras.containsKey("gcm.notification.body")) {
                message = extras.get("gcm.notification.body").toString();
            } else if (extras.containsKey("body")) {
                message = extras.get("body").toString();
            }
        } catch (Exception ex) {

        }
        String serviceid = "";
        try {
            if (extras.containsKey("gcm.notification.service_id")) {
                serviceid = extras.get("gcm.notification.service_id").toString();
            } else if (extras.containsKey("service_id")) {
                serviceid = extras.get("service_id").toString();
            }
        } catch (Exception ex) {

        }
        String type = "";
        try {
            if (extras.containsKey("gcm.notification.type")) {
                type = extras.get("gcm.notification.type").toString();
            } else if (extras.containsKey("type")) {
                type = extras.get("type").toString();
            }
        } catch (Exception ex) {

        }

        sendNotification(serviceid, message, type);

        Log.d("NotificationsService", "onHandleIntent: ");
        // Must run last: it releases the wake lock held since startWakefulService, after which the
        // device may sleep.
        NotificationsBroadcastReceiver.completeWakefulIntent(intent);
    }

    public void sendNotification(String id, String messageBody, String type) {
        Intent intent = new Intent();

        Date date = new Date();
        // The millisecond clock truncated to int gives each notification and PendingIntent its own
        // slot.
        int idnot = (int) date.getTime();

        // An empty service id opens MainActivity; otherwise ChamadoDetalheActivity opens for that
        // id with BACK_MAIN set.
        if (id == null || id.length() <= 0) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.putExtra(ChamadoDetalheActivity.ID, id);
            intent.putExtra(ChamadoDetalheActivity.BACK_MAIN, "sim");
            intent.setClass(this, ChamadoDetalheActivity.class);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, idnot /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Always uses the system default notification sound and auto-cancels on tap.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.common_google_signin_btn_icon_dark)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(idnot /* ID of notification */, notificationBuilder.build());


        // Called even when id is empty, after the notification is posted.
        ChamadoIntentService.start(NotificationsIntentService.this, id, type, messageBody);
    }
}
