package com.alderen;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app from its launcher with the sample data of stubs/ and prints the texts of the
 * screen it reaches. Not part of the test run: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppHarness {

    @Test
    public void start() {
        System.setProperty("firebase.database.file", "stubs/sample-data.json");
        Activity screen = launch();
        System.out.println(screen.getClass().getSimpleName() + ":");
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
