// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (Firebase is not
// served by a registry the build can use; no push server is reached). It is a plain Service: an
// intent with action MESSAGING_EVENT delivers its extras to onMessageReceived, and one with action
// NEW_TOKEN hands its "token" extra to onNewToken. Delivery runs on the calling thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            // Delivered on the main thread here; Firebase delivers on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
