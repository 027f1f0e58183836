package com.alderen;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app from its launcher with the sample data of stubs/ and prints the texts of the
 * screen it reaches. Not part of the test run: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppHarness {

    @Test
    public void start() {
        System.setProperty("firebase.database.file", "stubs/sample-data.json");
        Activity screen = start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        for (Activity next = screen; next != null; next = follow(screen)) {
            screen = next;
        }
        System.out.println(screen.getClass().getSimpleName() + ":");
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
