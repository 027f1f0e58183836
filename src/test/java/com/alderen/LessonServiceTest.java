/*
 * Robolectric tests that run LessonService against a local LessonBackend over TLS on port 443,
 * started before and stopped after each test. A booking goes in through a Bundle of two
 * Parcelables; the service reports progress through its listener, which the test records in order,
 * and the backend keeps what it received for inspection.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.alderen.model.PrivateLesson;
import com.alderen.model.PrivateLessonCost;
import com.alderen.model.PrivateLessonSettings;
import com.alderen.privatelesson.LessonService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.LessonBackend;

public class LessonServiceTest extends AppHarness {
    private LessonBackend backend;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // The keystore path comes from a system property; changeit is its password.
        backend = LessonBackend.start(System.getProperty("lesson.backend.keystore"), "changeit", 443);
        Robolectric.buildActivity(PrivateLessonActivity.class).setup();
        prefs().save("com.alderen.tkt.SAVED_SCHOOL", "north");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void book(String name, String alternateDate) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PRIVATE_LESSON_INFO", new PrivateLesson(name, "sam@example.org", "12", "Kicks",
                "March 05, 2030 04.30 PM", alternateDate, new PrivateLessonCost("Single lesson", "50"), "Sensei Kim", "555-0100"));
        bundle.putParcelable("PRIVATE_LESSON_SETTINGS", new PrivateLessonSettings());
        // Constructing the service starts the request; no further call is made.
        new LessonService(bundle, "customer-1", "token-1", "true", new LessonService.LessonServiceListener() {
            @Override
            public void onSuccess(String msg, String data) {
                calls.add("success " + msg + " " + data);
            }

            @Override
            public void onFailed(String msg) {
                calls.add("failed " + msg);
            }

            @Override
            public void onRequesting(boolean isRequesting) {
                calls.add("requesting " + isRequesting);
            }
        });
        // Waits up to 200 polls of 50 ms, ten seconds, for the closing onRequesting(false).
        for (int i = 0; i < 200 && !calls.contains("requesting false"); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void bookingReachesTheBackendWithReformattedDatesSchoolAndOrganization() throws Exception {
        book("Sam", "whenever");
        assertEquals("requesting true", calls.get(0));
        assertEquals("success Your private lesson is booked. lesson-1", calls.get(1));
        assertEquals("requesting false", calls.get(2));

        JSONObject booking = backend.getBooking("lesson-1");
        // March 05, 2030 04.30 PM becomes 2030-03-05 16:30:00: 4.30 PM is 16:30 on a 24-hour clock
        // and seconds are zero.
        assertEquals("2030-03-05 16:30:00", booking.getString("primary_date"));
        // A date that does not match the input pattern is sent unchanged.
        assertEquals("whenever", booking.getString("alternate_date"));
        // school_id comes from the saved school written in startBackend.
        assertEquals("north", booking.getString("school_id"));
        assertEquals(BuildConfig.ORGANIZATION_ID, booking.getString("organization_id"));
        assertEquals("lesson", booking.getString("type"));
        assertEquals("Single lesson", booking.getString("price_title"));
        assertEquals("Sam", booking.getString("name"));
    }

    @Test
    public void bookingWithAFieldMissingFails() throws Exception {
        book(null, "March 06, 2030 10.00 AM");
        // Index 1 because onRequesting(true) still comes first; the missing name stops the booking
        // before anything reaches the backend.
        assertEquals("failed The booking has no name.", calls.get(1));
        assertNull(backend.getBooking("lesson-1"));

        // With the backend down the send itself fails; calls is cleared so the indices start over.
        backend.stop();
        calls.clear();
        book("Sam", "whenever");
        assertEquals("failed The booking could not be sent.", calls.get(1));
    }
}
