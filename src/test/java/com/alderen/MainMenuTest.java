/*
 * Robolectric tests of the main menu. Each section button is gated by a password stored under its
 * own Commons.features key: the first correct entry opens the section and is remembered so later
 * taps go straight in, the master password super_p also unlocks, and a section with no feature
 * entry opens freely. Badges show counters from preferences, except the class schedule count,
 * which is read from the device record in the database and reset to zero when that section is
 * opened.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alderen.fragment.AnnouncementFragment;
import com.alderen.fragment.ContactsFragment;
import com.alderen.fragment.EventNewsFragment;
import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.NewVideoFragment;
import com.alderen.fragment.ScheduleFragment;
import com.alderen.fragment.StudentResourcesFragment;
import com.alderen.helper.Commons;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuTest extends AppHarness {

    /**
     * Returns the latest dialog only if it has the password field, so other dialogs do not count
     * as a password prompt.
     */
    private static Dialog passwordDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.et_protected_password) != null ? dialog : null;
    }

    @Test
    public void eachSectionOpensBehindItsOwnPassword() {
        // Each row: menu button, feature key, fragment it opens, and the section name quoted in
        // the prompt.
        Object[][] gates = {
                {R.id.view_announcement_btn, "announcement", AnnouncementFragment.class, "Announcements"},
                {R.id.view_events_btn, "event", EventNewsFragment.class, "News & Events"},
                {R.id.view_schedule_btn, "schedule", ScheduleFragment.class, "Class Schedule"},
                {R.id.view_video_btn, "video", NewVideoFragment.class, "Requirement Videos"},
                {R.id.view_handbook_btn, "resource", StudentResourcesFragment.class, "Student Resources"},
                {R.id.view_contact_btn, "contact", ContactsFragment.class, "Contact Us"},
        };
        for (Object[] gate : gates) {
            Commons.features.put((String) gate[1], "pw-" + gate[1]);
        }
        Commons.features.put("super_p", "master");
        MainActivity main = openMain("north");

        for (Object[] gate : gates) {
            ShadowDialog.reset();
            click(main, (Integer) gate[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Enter the password for " + gate[3] + ".",
                    ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
            // Sections use a different empty-entry message from the app-wide prompt.
            assertEquals("Password required to access this section.", submit(dialog, ""));
            assertEquals("Password is incorrect.", submit(dialog, "pw-wrong"));
            // A wrong password leaves the menu in place.
            assertTrue(shown(main) instanceof MainMenuFragment);
            assertNull(submit(dialog, "pw-" + gate[1]));
            assertFalse(dialog.isShowing());
            assertSame(gate[2], shown(main).getClass());

            show(main, MainMenuFragment.class);
            ShadowDialog.reset();
            click(main, (Integer) gate[0]);
            // The second tap opens the section with no prompt, as the unlock was remembered.
            assertNull(passwordDialog());
            assertSame(gate[2], shown(main).getClass());
            show(main, MainMenuFragment.class);
        }

        // Clearing these stored flags makes contact and announcement ask again; contact then
        // accepts the master password.
        prefs().save("com.alderen.tkt.PWD_CONTACT", false);
        prefs().save("com.alderen.tkt.PWD_ANNOUNCEMENT", false);
        prefs().save("ACCESS_ANNOUNCEMENT", false);
        click(main, R.id.view_contact_btn);
        assertNull(submit(ShadowDialog.getLatestDialog(), "master"));
        assertSame(ContactsFragment.class, shown(main).getClass());

        show(main, MainMenuFragment.class);
        click(main, R.id.view_announcement_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the prompt and stays on the menu.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shown(main) instanceof MainMenuFragment);

        // With no password configured for events, the section opens without a prompt.
        Commons.features.remove("event");
        ShadowDialog.reset();
        click(main, R.id.view_events_btn);
        assertNull(passwordDialog());
        assertSame(EventNewsFragment.class, shown(main).getClass());
    }

    @Test
    public void badgesShowTheCountersAndClassScheduleResetsOnTap() {
        String device = "devices/" + ORG + "/" + FirebaseInstanceId.getInstance().getToken();
        // The class schedule count comes from bySchool in the database, the others from
        // preferences.
        db().child(device + "/badges/classSchedule/bySchool").setValue(3);
        prefs().save("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER", 2);
        prefs().save("com.alderen.tkt.KEY_EVENTS_COUNTER", 1);
        prefs().save("com.alderen.tkt.KEY_VIDEO_COUNTER", 4);
        prefs().save("com.alderen.tkt.KEY_RESOURCES_COUNTER", 5);
        prefs().save("com.alderen.tkt.KEY_CONTACT_US_COUNTER", 6);
        MainActivity main = openMain("north");

        int[] badges = {R.id.tv_announcement_count, R.id.tv_events_count, R.id.tv_class_count, R.id.tv_videos_count,
                R.id.tv_resources_count, R.id.tv_contact_count};
        // Expected texts follow the same order as the badge ids above.
        String[] counts = {"2", "1", "3", "4", "5", "6"};
        for (int i = 0; i < badges.length; i++) {
            TextView badge = main.findViewById(badges[i]);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(counts[i], badge.getText().toString());
        }

        click(main, R.id.view_schedule_btn);
        // Opening the schedule writes 0 back to bySchool, read as Long, and hides its badge.
        assertEquals(0L, read(device + "/badges/classSchedule/bySchool"));
        assertSame(ScheduleFragment.class, shown(main).getClass());
        show(main, MainMenuFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.tv_class_count).getVisibility());

        // Changing another badge and deleting the classSchedule node must leave the class badge
        // hidden.
        db().child(device + "/badges/events/bySchool").setValue(1);
        db().child(device + "/badges/classSchedule").setValue(null);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_class_count).getVisibility());
    }
}
