/*
 * Stand-in for Firebase's FirebaseMessagingService: the push service starts it with the
 * com.google.firebase.MESSAGING_EVENT action and the message's data as extras. Each start hands a
 * RemoteMessage of those extras to onMessageReceived on one worker thread, which takes the messages one
 * at a time in the order they came, as the real service does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                onMessageReceived(message);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
