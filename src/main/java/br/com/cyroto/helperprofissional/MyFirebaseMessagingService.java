/*
 * Turns incoming FCM messages into system notifications. A data payload with a non-empty
 * service_id is handled only when a UserConfig with a user id is stored locally. It then goes to
 * the four-argument sendNotification, which also hands the message to ChamadoIntentService. Data
 * without a service_id, and notification-only messages, go to the one-argument form, which reuses
 * a single notification slot. The service_id kept in default SharedPreferences, which
 * LoginActivity clears, decides the target activity and sound of service notifications.
 */
package br.com.cyroto.helperprofissional;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so a player started by play outlives a single call and can be stopped before the
     * next one is created.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "FCM From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "FCM Message data payload: " + remoteMessage.getData());
            try {
                Log.d(TAG, "FCM From: " + remoteMessage.getFrom());
                Log.d(TAG, "FCM Notification Message Body: " + remoteMessage.getData().get("body"));

                String id = remoteMessage.getData().get("service_id");
                String type = remoteMessage.getData().get("type");

                Log.d(TAG, "FCM service_id: " + id);

                String message = remoteMessage.getData().get("body");

                // A missing or blank service_id takes the plain path. With a service_id but no
                // stored user id, the message is dropped without a notification.
                if (id != null && id.length() > 0) {
                    UserConfig userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
                    if (userConfig != null && userConfig.getUserId() != null)
                        sendNotification(userConfig, id, message, type);
                } else {

                    sendNotification(message);

                }

            } catch (Exception ex) {

                // Any exception while reading the payload or posting is logged and the message is
                // dropped.
                Log.e(TAG, "onMessageReceived: ", ex);
            }

        } else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "FCM Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Notification-only messages always take the plain path.
            sendNotification(remoteMessage.getNotification().getBody());


        }


    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    public void sendNotification(UserConfig userConfig, String id, String messageBody, String type) {
        // Each call posts a new notification under a clock-based id, so earlier ones stay visible.
        Intent intent = new Intent();

        Date date = new Date();
        // Casting the millisecond time to int keeps only its low 32 bits, so the value wraps and
        // may be negative; e.g. 4294967297 ms gives 1. It serves as both notification id and
        // PendingIntent request code.
        int idnot = (int) date.getTime();


        String RESOURCE_PATH = ContentResolver.SCHEME_ANDROID_RESOURCE + "://";
        int resID = getResources().getIdentifier("ringtone",
                "raw", getPackageName());

        // Builds an android.resource URI for the raw "ringtone" resource; getIdentifier returns 0
        // when no such resource exists, giving a path ending in /0.
        String path = RESOURCE_PATH + getPackageName() + File.separator + resID;
        Uri sound = Uri.parse(path);


        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Taken only when a service_id is stored and differs, ignoring case, from the incoming
        // one. The tap then opens MainActivity and the bundled ringtone plays. Example: stored
        // "12" and incoming "13" come here; stored "12" with incoming "12", or nothing stored, go
        // to the else branch.
        if (sharedpreferences.getString("service_id", "").length() != 0 && !sharedpreferences.getString("service_id", "").equalsIgnoreCase(id)) {
            intent.setClass(this, MainActivity.class);
            intent.putExtra("idnotification", idnot);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, idnot /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            sound(null);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(false)
                    .setSound(sound)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif = notificationBuilder.build();
            // Adds the system default vibration on top of the explicit sound.
            notif.defaults |= Notification.DEFAULT_VIBRATE; //Use defaults to vibrate
            notificationManager.notify(idnot /* ID of notification */, notif);

        } else {
            // With an id, the tap opens ChamadoDetalheActivity for that id with BACK_MAIN set;
            // without one it opens MainActivity.
            if (id == null || id.length() <= 0) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent.putExtra(ChamadoDetalheActivity.ID, id);
                intent.putExtra(ChamadoDetalheActivity.BACK_MAIN, "sim");
                intent.setClass(this, ChamadoDetalheActivity.class);
            }

            intent.putExtra("idnotification", idnot);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, idnot /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            // A non-empty configured sound replaces the ringtone URI with sound(userConfig), which
            // returns the system default tone when the configured value cannot be used.
            if (userConfig.getNotificationSound(this).length() > 0)
                sound = sound(userConfig);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(false)
                    .setSound(sound)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif = notificationBuilder.build();
            notif.defaults |= Notification.DEFAULT_VIBRATE; //Use defaults to vibrate
            notificationManager.notify(idnot /* ID of notification */, notif);
        }

        // Runs after either branch and passes id, type and body on to ChamadoIntentService.
        ChamadoIntentService.start(MyFirebaseMessagingService.this, id, type, messageBody);
    }

    /**
     * Opens MainActivity when a stored user id exists, otherwise LoginActivity.
     */
    public void sendNotification(String messageBody) {
        Intent intent = new Intent();

        UserConfig userConfig = new LocalDbImplement<UserConfig>(this).getDefault(UserConfig.class);
        if (userConfig != null && userConfig.getUserId() != null) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, LoginActivity.class);
        }

        // Request code 1 and notification id 1 are fixed, so each plain message replaces the
        // previous one instead of stacking.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String RESOURCE_PATH = ContentResolver.SCHEME_ANDROID_RESOURCE + "://";
        int resID = getResources().getIdentifier("ringtone",
                "raw", getPackageName());

        String path = RESOURCE_PATH + getPackageName() + File.separator + resID;
        Uri sound = Uri.parse(path);


        // Unlike the service notifications, this one clears itself when tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setSound(sound)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        Notification notif = notificationBuilder.build();
        notif.defaults |= Notification.DEFAULT_VIBRATE;//Use defaults to vibrate
        // Keeps sound and vibration from repeating when slot 1 is updated while still showing.
        notif.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1 /* ID of notification */, notif);
    }

    /**
     * Returns the user's configured sound URI, or the system notification default when userConfig
     * is null or reading it throws.
     */
    public Uri sound(UserConfig userConfig) {
        Uri defaultSoundUri = null;
        try {

            if (userConfig != null)
                defaultSoundUri = Uri.parse(userConfig.getNotificationSound(this));

        } catch (Exception ex) {

            Log.e(TAG, "sendNotification: ", ex);
        }
        if (defaultSoundUri == null)
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        return defaultSoundUri;
    }

    /**
     * Stops and releases any earlier player first, ignoring errors from it, then prepares the new
     * one asynchronously. Playback starts in onPrepared, and on completion the player is stopped
     * but not released.
     */
    void play(Uri uri) throws Exception {

        if (mediaPlayer != null) {
            try {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ex) {
            }
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(MyFirebaseMessagingService.this, uri);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(false);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Log.d("", "onCompletion: ");
                mp.stop();
            }
        });


    }

}
