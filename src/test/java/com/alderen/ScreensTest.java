/*
 * Runs the app's section screens under Robolectric. Each test writes records into the realtime
 * database through put and event, calls the harness's idle, and then reads titles, texts and
 * started intents from the views. Most tests open the main screen for school "north" through
 * section, so records of school "south" or of another organization are the ones a screen must
 * leave out. Some records are written before a screen opens and some after, which tests both the
 * first load of a list and its later updates. Besides lists, the tests cover unread counters kept
 * in preferences, back navigation, removing listeners, and the document download.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderen.fragment.AnnouncementFragment;
import com.alderen.fragment.ContactsFragment;
import com.alderen.fragment.EventNewsFragment;
import com.alderen.fragment.HandbookFragment;
import com.alderen.fragment.InviteFragment;
import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.NewVideoFragment;
import com.alderen.fragment.ProShopFragment;
import com.alderen.fragment.ScheduleFragment;
import com.alderen.fragment.StudentResourcesFragment;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreensTest extends AppHarness {

    /**
     * Writes one record at path from alternating field names and values, so fields must have an
     * even length; an odd count throws ArrayIndexOutOfBoundsException on fields[i + 1]. A null
     * value goes into the map as a null entry.
     */
    static void put(String path, String... fields) {
        Map<String, Object> item = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            item.put(fields[i], fields[i + 1]);
        }
        db().child(path).setValue(item);
    }

    /**
     * Writes an event of organization ORG whose schedule day comes from the key's second
     * character: event("e3", ...) gives "2030-01-03 09:00". Keys must therefore be a letter and
     * then one digit from 1 to 9. A null schoolId or endDate is passed on as a null entry.
     */
    static void event(String key, String title, String schoolId, String endDate) {
        put("events/" + key, "title", title, "school_id", schoolId, "organization_id", ORG,
                "schedule", "2030-01-0" + key.charAt(1) + " 09:00", "end_date", endDate);
    }

    /**
     * Opens the main screen for school "north" and switches it to the given fragment, returning
     * the activity so the caller can read the views.
     */
    private static MainActivity section(Class<? extends android.support.v4.app.Fragment> fragment) {
        MainActivity main = openMain("north");
        show(main, fragment);
        return main;
    }

    @Test
    public void announcementsOfTheSchoolOldestFirstAfterTheEmptyState() {
        // A nonzero unread counter is set first, so the assertion below shows that opening the
        // section resets it to 0.
        prefs().save("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER", 3);
        MainActivity main = section(AnnouncementFragment.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_announcements).getVisibility());
        assertTrue(texts(main.findViewById(R.id.container)).contains("No announcements yet."));
        assertEquals(0, prefs().getInt("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER"));

        // These are written after the screen is open, so the rows reach the list through its live
        // listener, not the first load; a3 belongs to school south and must not show.
        put("announcements/a1", "school_id", "north", "title", "Later", "message", "Belt test", "updated_at", "2026-11-02 09:00");
        put("announcements/a2", "school_id", "north", "title", "Earlier", "message", "Holidays", "updated_at", "2026-10-01 09:00");
        put("announcements/a3", "school_id", "south", "title", "Elsewhere", "updated_at", "2026-10-05 09:00");
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_announcements).getVisibility());
        // Oldest first by updated_at: a2 (2026-10-01) comes before a1 (2026-11-02).
        assertEquals(Arrays.asList("Earlier", "Later"), titles(main, R.id.rv_announcement_list));
        // A row shows the title, then updated_at reformatted from "2026-10-01 09:00" to "October
        // 01, 2026 09:00 AM", then the message.
        assertEquals(Arrays.asList("Earlier", "October 01, 2026 09:00 AM", "Holidays"),
                texts(((RecyclerView) main.findViewById(R.id.rv_announcement_list)).getChildAt(0)));
    }

    @Test
    public void announcementWhoseDateDoesNotParseComesLast() {
        // The records are written before the section opens, so this checks the order of the first
        // load; a0 has no updated_at at all.
        put("announcements/a0", "school_id", "north", "title", "Undated");
        put("announcements/a1", "school_id", "north", "title", "Later", "updated_at", "2026-11-02 09:00");
        put("announcements/a2", "school_id", "north", "title", "Earlier", "updated_at", "2026-10-01 09:00");
        assertEquals(Arrays.asList("Earlier", "Later", "Undated"), titles(section(AnnouncementFragment.class), R.id.rv_announcement_list));
    }

    @Test
    public void newsNewestFirstThenActiveEventsSoonestFirst() {
        MainActivity main = section(EventNewsFragment.class);
        // With no data, the list already holds its two header rows.
        assertEquals(Arrays.asList("NEWS", "EVENTS"), titles(main, R.id.rv_news_events));

        // n3 belongs to school south and is left out; n2 sets isCkEditor, so its description is
        // rendered as HTML.
        put("news/n1", "school_id", "north", "title", "Older news", "updated_at", "2026-11-10 10:00:00");
        put("news/n2", "school_id", "north", "title", "Newer news", "updated_at", "2026-11-12 10:00:00",
                "isCkEditor", "true", "description", "<b>Welcome</b>");
        put("news/n3", "school_id", "south", "title", "South news", "updated_at", "2026-11-11 10:00:00");
        // Key order differs from schedule order here: e0 (2030-01-01 12:00) is expected after e1
        // (2030-01-01 09:00), then e2 (January 2) and e3 (January 3), so the list follows
        // schedule, not key. e3's empty school_id and e2's "south,north" both count as north.
        event("e3", "Gala", "", "2030-03-01 11:00");
        event("e1", "Sparring", "north", "2030-01-10 12:15");
        put("events/e0", "title", "Noon class", "school_id", "north", "organization_id", ORG,
                "schedule", "2030-01-01 12:00", "end_date", "2030-01-10 08:00");
        event("e2", "Camp", "south,north", "2030-06-07 05:00");
        // These fields are written at child paths after the event exists; rsvp and sign_up_cost
        // are stored as numbers but are expected as the strings "1" and "15" in the details
        // intent.
        db().child("events/e1/description").setValue("Bring gear");
        db().child("events/e1/rsvp").setValue(1);
        db().child("events/e1/sign_up_cost").setValue(15);
        idle();
        // Index 0 is NEWS, 1 and 2 are the news rows, 3 is EVENTS and 4 is Sparring; the click
        // below relies on these positions.
        assertEquals(Arrays.asList("NEWS", "Newer news", "Older news", "EVENTS", "Sparring", "Noon class", "Camp", "Gala"),
                titles(main, R.id.rv_news_events));
        // The <b> markup in n2's description is dropped, and only the text "Welcome" shows.
        assertEquals("Welcome", ((android.widget.TextView) ((RecyclerView) main.findViewById(R.id.rv_news_events))
                .getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
        // The latest dialog that was shown is no longer showing at this point.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((RecyclerView) main.findViewById(R.id.rv_news_events)).getChildAt(4).performClick();
        // Dates are passed both formatted for display and raw from schedule (EVENT_REAL_DATE);
        // EVENT_CK_EDITOR is "false" because e1 has no isCkEditor field.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Sparring", details.getStringExtra("EVENT_TITLE"));
        assertEquals("January 01, 2030 09:00 AM", details.getStringExtra("EVENT_DATE"));
        assertEquals("January 10, 2030 12:15 PM", details.getStringExtra("EVENT_DATE_END"));
        assertEquals("2030-01-01 09:00", details.getStringExtra("EVENT_REAL_DATE"));
        assertEquals("Bring gear", details.getStringExtra("EVENT_DETAILS"));
        assertEquals("1", details.getStringExtra("EVENT_RSVP"));
        assertEquals("e1", details.getStringExtra("EVENT_ID"));
        assertEquals("15", details.getStringExtra("EVENT_SIGNUP_COST"));
        assertEquals("false", details.getStringExtra("EVENT_CK_EDITOR"));

        click(main, R.id.tv_event_receipts);
        assertEquals(EventReceiptActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventsShowForTheirSchoolFormsUntilTheirEndDate() {
        // Expected in the list: e1 (its own school), e3 (north inside a comma list), e5 (empty
        // school_id, same organization) and f2 (no schedule, listed last). Left out: e2 without
        // end_date, e4 whose list has a space after the comma, e6 of another organization, e7
        // without school_id, e8 of another school, e9 ended in 2020, and f1 whose end_date "soon"
        // does not parse.
        event("e1", "One id", "north", "2030-01-01 09:00");
        event("e2", "No end date", "north", null);
        event("e3", "Comma list", "south,north", "2030-01-01 09:00");
        event("e4", "List with spaces", "south, north", "2030-01-01 09:00");
        event("e5", "Whole organization", "", "2030-01-01 09:00");
        put("events/e6", "title", "Other organization", "school_id", "", "organization_id", "other",
                "schedule", "2030-01-06 09:00", "end_date", "2030-01-01 09:00");
        event("e7", "No school id", null, "2030-01-01 09:00");
        event("e8", "Other school", "south", "2030-01-01 09:00");
        event("e9", "Past", "north", "2020-01-01 09:00");
        put("events/f1", "title", "Unparseable end", "school_id", "north", "organization_id", ORG,
                "schedule", "2030-01-09 10:00", "end_date", "soon");
        put("events/f2", "title", "No schedule", "school_id", "north", "organization_id", ORG, "end_date", "2030-01-01 09:00");
        // The dated events follow schedule: e1 on January 1, e3 on the 3rd and e5 on the 5th.
        assertEquals(Arrays.asList("NEWS", "EVENTS", "One id", "Comma list", "Whole organization", "No schedule"),
                titles(section(EventNewsFragment.class), R.id.rv_news_events));
    }

    @Test
    public void screensStopListeningWhenLeft() throws Exception {
        MainActivity main = openMain("north");
        // Reads the database's private listeners list by reflection; the same list object stays
        // referenced, so its size can be compared after the screens are left.
        Field field = FirebaseDatabase.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(FirebaseDatabase.getInstance());
        // The baseline, with only the main menu's listeners registered.
        int menuOnly = listeners.size();
        // Each screen is opened and then left by its back button; any listener a screen leaves
        // registered would raise the count.
        for (Class<?> screen : new Class<?>[]{AnnouncementFragment.class, EventNewsFragment.class, HandbookFragment.class}) {
            show(main, screen);
            click(main, R.id.iv_back);
        }
        assertEquals(menuOnly, listeners.size());
    }

    @Test
    public void eventDetailsShowTheEventAndBackCloses() {
        // EVENT_CK_EDITOR "true" makes the details render as HTML, so "<i>All</i> schools" reads
        // "All schools"; the end date is expected with an "Ends: " prefix.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class)
                .putExtra("EVENT_TITLE", "Gala").putExtra("EVENT_DATE", "March 01, 2030 07:00 AM")
                .putExtra("EVENT_DATE_END", "March 01, 2030 11:00 AM").putExtra("EVENT_DETAILS", "<i>All</i> schools")
                .putExtra("EVENT_CK_EDITOR", "true");
        Activity details = start(intent);
        assertEquals(Arrays.asList("Back", "Event Details", "Gala", "March 01, 2030 07:00 AM",
                "Ends: March 01, 2030 11:00 AM", "All schools"), texts(details.getWindow().getDecorView()));
        click(details, R.id.tv_back);
        assertTrue(details.isFinishing());
    }

    @Test
    public void studentResourcesLeadToHandbookInviteAndProShop() {
        MainActivity main = section(StudentResourcesFragment.class);
        // entries[i] must open opened[i]; the resources screen is shown again after each click so
        // the next entry's view exists.
        int[] entries = {R.id.ll_resources_handbook, R.id.ll_resources_invite, R.id.ll_resources_proshop};
        Class<?>[] opened = {HandbookFragment.class, InviteFragment.class, ProShopFragment.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertSame(opened[i], shown(main).getClass());
            show(main, StudentResourcesFragment.class);
        }
    }

    @Test
    public void handbookNewestFirstAndATapOpensTheDocument() {
        // As with announcements, opening the handbook must reset a counter that was set
        // beforehand.
        prefs().save("com.alderen.tkt.KEY_RESOURCES_COUNTER", 2);
        MainActivity main = section(HandbookFragment.class);
        assertTrue(texts(main.findViewById(R.id.container)).contains("No handbook files yet."));
        assertEquals(0, prefs().getInt("com.alderen.tkt.KEY_RESOURCES_COUNTER"));

        // Unlike announcements, handbook files list newest first: h2 (2026-10-01) comes before h1
        // (2026-09-01); h3 of school south is left out.
        put("files/handbook/h1", "school_id", "north", "title", "Older", "updated_at", "2026-09-01 08:00");
        put("files/handbook/h2", "school_id", "north", "title", "Newer", "updated_at", "2026-10-01 08:00",
                "file_url", "https://files.example/belts.pdf", "file_name", "belts.pdf");
        put("files/handbook/h3", "school_id", "south", "title", "Elsewhere", "updated_at", "2026-10-02 08:00");
        idle();
        assertEquals(Arrays.asList("Newer", "Older"), titles(main, R.id.rv_handbook));

        ((RecyclerView) main.findViewById(R.id.rv_handbook)).getChildAt(0).performClick();
        // Row 0 is h2, so its file_url, title and file_name are expected in the PDFActivity
        // intent.
        Intent document = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("https://files.example/belts.pdf", document.getStringExtra(PDFActivity.KEY_DOCUMENT_URL));
        assertEquals("Newer", document.getStringExtra(PDFActivity.KEY_DOCUMENT_TITLE));
        assertEquals("belts.pdf", document.getStringExtra(PDFActivity.KEY_DOCUMENT_NAME));
    }

    @Test
    public void documentIsDownloadedAndHandedToThePdfViewer() throws Exception {
        final byte[] pdf = "%PDF-1.4 handbook".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the document URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with status 200 and exactly pdf.length bytes, then closes the exchange.
        server.createContext("/belts.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.start();
        try {
            Activity viewer = start(new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                    .putExtra(PDFActivity.KEY_DOCUMENT_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/belts.pdf")
                    .putExtra(PDFActivity.KEY_DOCUMENT_TITLE, "Belt requirements")
                    .putExtra(PDFActivity.KEY_DOCUMENT_NAME, "belts.pdf"));
            // The viewer window shows only the back control and the document title.
            assertEquals(Arrays.asList("Back", "Belt requirements"), texts(viewer.getWindow().getDecorView()));
            Intent view = null;
            // The viewer does not start its next activity at once, so this polls up to 100 times,
            // 50 ms apart (about 5 seconds), calling idle between checks. If nothing starts, view
            // stays null and the next line fails with a NullPointerException.
            for (int i = 0; i < 100 && view == null; i++) {
                Thread.sleep(50);
                idle();
                view = shadowOf(viewer).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            // The file is handed over through a content URI with the app's file provider
            // authority, and the bytes saved in the cache directory under file_name must match
            // what the server sent.
            assertEquals("com.alderen.tkt.fileprovider", view.getData().getAuthority());
            assertEquals("%PDF-1.4 handbook", new String(Files.readAllBytes(new File(viewer.getCacheDir(), "belts.pdf").toPath()), "UTF-8"));
        } finally {
            // The server is stopped in finally, so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void sectionsShowTheirTitleAndBackControls() {
        MainActivity main = section(ContactsFragment.class);
        // Index 0 of a screen's texts is "Back" and index 1 is its title, which the loop below
        // relies on.
        assertEquals(Arrays.asList("Back", "Contact Us", "Call us: 000-000-0000"), texts(main.findViewById(R.id.container)));
        // Each row holds the screen, its expected title and the screen that back returns to;
        // screens with an unread counter also hold its preference key and the badge view's id.
        Object[][] sections = {
                {ScheduleFragment.class, "Class Schedule", MainMenuFragment.class, "com.alderen.tkt.KEY_CLASS_COUNTER", R.id.tv_class_count},
                {NewVideoFragment.class, "Requirement Videos", MainMenuFragment.class, "com.alderen.tkt.KEY_VIDEO_COUNTER", R.id.tv_videos_count},
                {InviteFragment.class, "Invite a Friend", StudentResourcesFragment.class},
                {ProShopFragment.class, "Pro Shop", StudentResourcesFragment.class},
                {ContactsFragment.class, "Contact Us", MainMenuFragment.class, "com.alderen.tkt.KEY_CONTACT_US_COUNTER", R.id.tv_contact_count},
        };
        for (Object[] section : sections) {
            // A counter of 7 is set only for the rows that name one.
            if (section.length > 3) {
                prefs().save((String) section[3], 7);
            }
            show(main, (Class<?>) section[0]);
            assertEquals(section[1], texts(main.findViewById(R.id.container)).get(1));
            click(main, R.id.iv_back);
            assertSame(section[2], shown(main).getClass());
            // After back, the counter must be 0 and the main menu must hide its badge.
            if (section.length > 3) {
                assertEquals(0, prefs().getInt((String) section[3]));
                assertEquals(View.GONE, main.findViewById((Integer) section[4]).getVisibility());
            }
        }

        // EventReceiptActivity is started directly, and its back control must finish it.
        Activity receipts = start(new Intent(main, EventReceiptActivity.class));
        assertEquals("Event Receipts", texts(receipts.getWindow().getDecorView()).get(1));
        click(receipts, R.id.tv_back);
        assertTrue(receipts.isFinishing());
    }
}
