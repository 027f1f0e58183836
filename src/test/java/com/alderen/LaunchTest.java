/*
 * Robolectric tests of the launch flow: the splash screen loads the organization's feature
 * passwords into Commons.features, sends a first-time user to school selection and a returning
 * user to the main screen. Choosing a school saves it in preferences and on the device record, and
 * school lists show only schools of this build's organization.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderen.fragment.HandbookFragment;
import com.alderen.fragment.MainMenuFragment;
import com.alderen.helper.Commons;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LaunchTest extends AppHarness {

    /**
     * Two schools of this build's organization and one of another, which the school lists must
     * leave out.
     */
    private void addSchools() {
        db().child("schools/north/name").setValue("North Dojo");
        db().child("schools/north/organization_id").setValue(ORG);
        db().child("schools/south/name").setValue("South Dojo");
        db().child("schools/south/organization_id").setValue(ORG);
        db().child("schools/elsewhere/name").setValue("Other Org Dojo");
        db().child("schools/elsewhere/organization_id").setValue("other");
    }

    @Test
    public void launchLoadsPasswordsAndOpensSchoolChoiceThenMenu() {
        addSchools();
        db().child("organizations/" + ORG + "/features/announcement").setValue("1234");
        db().child("organizations/" + ORG + "/features/super_p").setValue("master");

        Activity first = launch();
        assertEquals(SchoolActivity.class, first.getClass());
        // South is expected above North, and Other Org Dojo is absent.
        assertEquals(Arrays.asList("World Class", "Welcome to World Class. \nPlease select your home school below.",
                "South Dojo", "North Dojo"), texts(first.getWindow().getDecorView()));
        Map<String, String> features = new HashMap<>();
        features.put("announcement", "1234");
        features.put("super_p", "master");
        assertEquals(features, Commons.features);

        // With first launch cleared, the same database leads straight to the main screen.
        prefs().setIsFirstTimeLaunch("com.alderen.tkt.IS_FIRST_TIME_LAUNCH", false);
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void choosingSchoolSavesItAndOpensMenu() {
        addSchools();
        prefs().save("com.alderen.tkt.SAVED_SCHOOL", "south");
        SchoolActivity schools = (SchoolActivity) launch();
        RecyclerView list = schools.findViewById(R.id.rv_school);
        // The saved school, south, sits in row 0 and is the only one ticked.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_check).getVisibility());

        // Tapping row 1, North, must save north both in preferences and under the device's
        // school_id, finish the list and open the menu.
        list.getChildAt(1).performClick();
        MainActivity main = (MainActivity) follow(schools);

        assertEquals("north", prefs().getString("com.alderen.tkt.SAVED_SCHOOL"));
        assertEquals("north", read("devices/" + ORG + "/" + FirebaseInstanceId.getInstance().getToken() + "/school_id"));
        assertTrue(schools.isFinishing());
        assertTrue(shown(main) instanceof MainMenuFragment);
        assertEquals(false, prefs().isFirstTimeLaunch());
    }

    @Test
    public void changeSchoolFromHandbookOffersTheSchoolsAgain() {
        addSchools();
        MainActivity main = openMain("south");
        show(main, HandbookFragment.class);
        // The handbook's change-school control opens SchoolSettingsActivity, which in turn opens
        // the school list.
        click(main, R.id.ll_handbook_change_school);

        Activity settings = follow(main);
        assertEquals(SchoolSettingsActivity.class, settings.getClass());
        Activity schools = follow(settings);
        assertEquals(Arrays.asList("South Dojo", "North Dojo"),
                texts(schools.findViewById(R.id.rv_school)));
        // IS_ON_APP_SUB_SCREEN is set when the list is reached this way.
        assertTrue(prefs().getBoolean("IS_ON_APP_SUB_SCREEN"));
    }
}
