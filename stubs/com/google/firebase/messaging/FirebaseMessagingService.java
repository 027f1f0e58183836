/*
 * Stand-in for Firebase's FirebaseMessagingService: the push service starts it with the
 * com.google.firebase.MESSAGING_EVENT action and the message's data as extras. Each start hands a
 * RemoteMessage of those extras to onMessageReceived on a worker thread, as the real service does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        new Thread(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
