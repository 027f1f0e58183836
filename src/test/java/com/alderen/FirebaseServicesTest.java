/*
 * Robolectric tests for the two push services. Messages sent to FbMessagingService must raise the
 * matching preference counter and menu badge for each notification type, count every message of a
 * burst, ignore unknown or missing types, and post a system notification for announcements.
 * FbInstanceIdService must write a device record with zeroed badge counters and leave school_id
 * alone on a later token event. Service work finishes asynchronously, so the tests poll the main
 * looper before asserting.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alderen.firebase.FbInstanceIdService;
import com.alderen.firebase.FbMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class FirebaseServicesTest extends AppHarness {
    /**
     * Each row pairs a notification_type value with the preference key that counts it and the menu
     * badge view that shows it.
     */
    private static final Object[][] TYPES = {
            {"announcements", "com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER", R.id.tv_announcement_count},
            {"events", "com.alderen.tkt.KEY_EVENTS_COUNTER", R.id.tv_events_count},
            {"classSchedule", "com.alderen.tkt.KEY_CLASS_COUNTER", R.id.tv_class_count},
            {"contactUs", "com.alderen.tkt.KEY_CONTACT_US_COUNTER", R.id.tv_contact_count},
            {"requirementVideos", "com.alderen.tkt.KEY_VIDEO_COUNTER", R.id.tv_videos_count},
            {"studentHandbook", "com.alderen.tkt.KEY_RESOURCES_COUNTER", R.id.tv_resources_count},
    };

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the intent that delivers a data message to the messaging service; a null type stores
     * a null extra, which serves as the no-type case.
     */
    private static Intent message(String type) {
        return new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notification_type", type)
                .putExtra("title", "Closed today").putExtra("body", "Snow day");
    }

    @Test
    public void pushMessagesCountByTypeAndAnnouncementsNotify() throws Exception {
        MainActivity main = openMain("north");
        for (Object[] type : TYPES) {
            Robolectric.buildService(FbMessagingService.class, message((String) type[0])).create().startCommand(0, 1);
            TextView badge = main.findViewById((Integer) type[2]);
            // Badges update asynchronously, so this waits up to 100 polls of 50 ms, five seconds,
            // idling the main looper each time.
            for (int i = 0; i < 100 && !"1".equals(badge.getText().toString()); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("1", badge.getText().toString());
            assertEquals(1, prefs().getInt((String) type[1]));
        }
        // Six messages went out but exactly one notification is expected, since only the
        // announcement type posts one; its title and body come from the message extras.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Closed today", shadowOf(notification).getContentTitle().toString());
        assertEquals("Snow day", shadowOf(notification).getContentText().toString());
        assertEquals(1, prefs().getInt("com.alderen.tkt.SAVED_MSG_COUNTER"));
    }

    @Test
    public void messagesArrivingTogetherAreAllCounted() throws Exception {
        openMain("north");
        FbMessagingService service = Robolectric.buildService(FbMessagingService.class).create().get();
        for (int i = 1; i <= 50; i++) {
            // Fifty start commands with start ids 1 to 50 are issued without waiting; the counter
            // must end at exactly 50, so no increment may be lost when they are handled together.
            service.onStartCommand(message("events"), 0, i);
        }
        for (int i = 0; i < 100 && prefs().getInt("com.alderen.tkt.KEY_EVENTS_COUNTER") < 50; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(50, prefs().getInt("com.alderen.tkt.KEY_EVENTS_COUNTER"));
    }

    @Test
    public void messageWithNoOrAnUnknownTypeCountsNothing() {
        openMain("north");
        FbMessagingService service = Robolectric.buildService(FbMessagingService.class).create().get();
        Bundle unknown = message("payments").getExtras();
        Bundle none = message(null).getExtras();
        // onMessageReceived is called directly, bypassing the intent path, once with a type not in
        // TYPES and once with none.
        service.onMessageReceived(new RemoteMessage(unknown));
        service.onMessageReceived(new RemoteMessage(none));
        idle();
        for (Object[] type : TYPES) {
            assertEquals(0, prefs().getInt((String) type[1]));
        }
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void deviceIsRegisteredOncePerInstall() {
        String device = "devices/" + ORG + "/" + FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(FbInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        idle();
        Map<?, ?> record = (Map<?, ?>) read(device);
        assertEquals("android", record.get("platform"));
        // A fresh record stores school_id as the string "0" before any school is chosen.
        assertEquals("0", record.get("school_id"));
        Map<?, ?> badges = (Map<?, ?>) record.get("badges");
        assertEquals(6, badges.size());
        for (String group : new String[]{"announcement", "classSchedule", "contactUs", "events", "requirementVideos", "studentHandbook"}) {
            Map<?, ?> counters = (Map<?, ?>) badges.get(group);
            // Database integers come back as Long, hence 0L.
            assertEquals(0L, counters.get("bySchool"));
            assertEquals(0L, counters.get("byOrganization"));
        }

        db().child(device + "/school_id").setValue("north");
        // A second token event after the school was set must not reset school_id.
        Robolectric.buildService(FbInstanceIdService.class).create().startCommand(0, 2);
        idle();
        assertEquals("north", read(device + "/school_id"));
    }
}
