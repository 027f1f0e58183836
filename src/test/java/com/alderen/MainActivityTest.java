/*
 * Robolectric tests of MainActivity's gates and back navigation: an app-wide password dialog when
 * app_access is set, a one-time push notice on first start, and a back stack that returns sections
 * to the menu or to Student Resources and exits only on a second back press on the menu.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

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
import com.alderen.helper.Commons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppHarness {

    @Test
    public void appPasswordUnlocksForGood() {
        // app_access holds the app password and super_p a master password; either unlocks.
        Commons.features.put("app_access", "open");
        Commons.features.put("super_p", "master");

        MainActivity main = openMain("north");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Enter the password for the app.", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // An empty entry and a wrong one keep the dialog open with an error; the master password
        // closes it and records IS_APP_PASSWORD_SET.
        assertEquals("Password required to access content.", submit(dialog, ""));
        assertEquals("Password is incorrect.", submit(dialog, "guess"));
        assertNull(submit(dialog, "master"));
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("com.alderen.tkt.IS_APP_PASSWORD_SET"));

        ShadowDialog.reset();
        // Once that flag is set, opening the screen again asks for nothing.
        openMain("north");
        assertNull(ShadowDialog.getLatestDialog());

        prefs().save("com.alderen.tkt.IS_APP_PASSWORD_SET", false);
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        // Pausing and resuming must not stack a second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The app_access value itself is accepted too.
        assertNull(submit(ShadowDialog.getLatestDialog(), "open"));

        prefs().save("com.alderen.tkt.IS_APP_PASSWORD_SET", false);
        main = openMain("north");
        // Cancelling the password dialog closes the whole screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushNoticeShowsUntilOk() {
        // No openMain here, so the first-time notice flag is still set and the notice appears once
        // despite the extra pause and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((TextView) notice.findViewById(R.id.tv_dialog_message)).getText().toString()
                .startsWith("In order to receive Push Notifications from Alderen"));
        notice.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(notice.isShowing());
        // Pressing OK clears the flag, so the next MainActivity shows nothing.
        assertFalse(prefs().getFirstTimeNotice());

        ShadowDialog.reset();
        start(new Intent(main, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backReturnsToTheMenuOrStudentResourcesAndTwiceOnTheMenuExits() {
        MainActivity main = openMain("north");
        Class<?>[] sections = {EventNewsFragment.class, AnnouncementFragment.class, ContactsFragment.class,
                StudentResourcesFragment.class, HandbookFragment.class, ScheduleFragment.class, NewVideoFragment.class};
        for (Class<?> section : sections) {
            show(main, section);
            main.onBackPressed();
            idle();
            assertEquals(MainMenuFragment.class, shown(main).getClass());
        }
        // Invite and Pro Shop sit under Student Resources, so back returns there instead of to the
        // menu.
        for (Class<?> section : new Class<?>[]{InviteFragment.class, ProShopFragment.class}) {
            show(main, section);
            main.onBackPressed();
            idle();
            assertEquals(StudentResourcesFragment.class, shown(main).getClass());
        }
        // The first back leaves Student Resources for the menu; on the menu one back only arms the
        // exit and a second finishes.
        main.onBackPressed();
        idle();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
