/*
 * Posts a notification that opens MainActivity when tapped, and counts every posted notification
 * in preferences. On Android 8.0 and later the builder is bound to a channel that is created on
 * each call. Earlier versions use the channel-less builder with the same content, icons, sound,
 * colour and vibration. Ids come from the nested NotificationID counter, so within one process run
 * each notification gets a new id and none replaces an earlier one.
 */
package com.alderen.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.helper.PrefManager;

import java.util.concurrent.atomic.AtomicInteger;

public class NotifManager {
    public static void sendNotification(Context context, String title, String message) {
        PrefManager prefManager = PrefManager.getInstance(context);
        // This counter grows by one for each notification this method posts.
        prefManager.save("com.alderen.tkt.SAVED_MSG_COUNTER", prefManager.getInt("com.alderen.tkt.SAVED_MSG_COUNTER") + 1);

        Intent intent = new Intent(context, MainActivity.class);
        // With these flags an existing MainActivity is brought back instead of a new one being
        // stacked, and any activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The current time cast to int serves as the request code. Notifications posted in
        // different milliseconds therefore get separate PendingIntents, and using one under
        // FLAG_ONE_SHOT leaves the others working.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder nb = null;

        NotificationManager notificationManager;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){ //if the device runs android 8.0+
            // The channel is named after this notification's title; recreating an existing channel
            // id only updates its name, so the importance set the first time stays in place.
            NotificationChannel mChannel = new NotificationChannel("uscma_channel", title, NotificationManager.IMPORTANCE_HIGH);
            nb = new NotificationCompat.Builder(context, "uscma_channel")
                    .setSmallIcon(R.drawable.ic_notif_logo)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(context, R.color.primary_dark))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setVibrate(new long[]{1000,1000,1000,1000,1000})
                    .setChannelId("uscma_channel");

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

        }else{
            nb = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notif_logo)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(context, R.color.primary_dark))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setVibrate(new long[]{1000,1000,1000,1000,1000});

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // nb is always assigned by one of the two branches before it is built here.
        notificationManager.notify(NotificationID.getID(), nb.build());
    }

    static class NotificationID {
        private static final AtomicInteger counter = new AtomicInteger(0);

        /**
         * incrementAndGet makes the first id 1 and keeps ids distinct across threads; the count
         * restarts when the process does.
         */
        public static int getID() {
            return counter.incrementAndGet();
        }
    }
}
