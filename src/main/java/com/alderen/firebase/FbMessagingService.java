/*
 * Handles incoming Firebase messages by the notification_type field in their data. Each known type
 * adds one to its own counter in preferences, and announcements also set the launcher badge and
 * post a system notification through NotifManager. Afterwards the open MainActivity, if there is
 * one, refreshes its badges on the UI thread.
 */
package com.alderen.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alderen.MainActivity;
import com.alderen.helper.PrefManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FbMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FbMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData() != null) {
            System.out.println("TITLE: " + remoteMessage.getData().get("title"));
            System.out.println("MESSAGE: " + remoteMessage.getData().get("body"));
            System.out.println("NOTIFICATION_TYPE: " + remoteMessage.getData().get("notification_type"));

        }

        // A missing type becomes an empty string so the switch never receives null. An empty or
        // unknown type matches no case and changes no counter, but the badge refresh below still
        // runs.
        String action = remoteMessage.getData().get("notification_type") == null ? "" : remoteMessage.getData().get("notification_type");
        PrefManager prefManager = new PrefManager(this);
        switch (action) {
            case "announcements":
                // The launcher badge is set to 1 rather than to the counter value, so several
                // unread announcements still show 1.
                ShortcutBadger.applyCount(this, 1);
                NotifManager.sendNotification(this,remoteMessage.getData().get("title"),remoteMessage.getData().get("body"));
                // Each counter is read, incremented and saved back; a counter at 2 becomes 3.
                prefManager.save("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER",prefManager.getInt("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER") + 1);
                break;
            case "events":
                prefManager.save("com.alderen.tkt.KEY_EVENTS_COUNTER",prefManager.getInt("com.alderen.tkt.KEY_EVENTS_COUNTER") + 1);
                break;
            case "classSchedule":
                prefManager.save("com.alderen.tkt.KEY_CLASS_COUNTER",prefManager.getInt("com.alderen.tkt.KEY_CLASS_COUNTER") + 1);
                break;
            case "contactUs":
                prefManager.save("com.alderen.tkt.KEY_CONTACT_US_COUNTER",prefManager.getInt("com.alderen.tkt.KEY_CONTACT_US_COUNTER") + 1);
                break;
            case "requirementVideos":
                prefManager.save("com.alderen.tkt.KEY_VIDEO_COUNTER",prefManager.getInt("com.alderen.tkt.KEY_VIDEO_COUNTER") + 1);
                break;
            case "studentHandbook":
                prefManager.save("com.alderen.tkt.KEY_RESOURCES_COUNTER",prefManager.getInt("com.alderen.tkt.KEY_RESOURCES_COUNTER") + 1);
                break;
        }

        // Badge views are updated only on the UI thread, so the refresh is posted there, and it is
        // skipped when no MainActivity instance exists.
        if(MainActivity.getInstance() != null){
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.updateBadges();
                }
            });
        }
    }
}
