/*
 * Stand-in for Firebase's FirebaseMessagingService (stubs/firebase). Without Google Play services
 * nothing delivers messages: whoever hosts the app (a test, the start) calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
