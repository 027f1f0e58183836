/*
 * Reads this organization's features child once and copies every entry into Commons.features as a
 * string. It then opens the school settings screen on a first launch, or the main screen
 * otherwise, and finishes so that back does not return here. Navigation waits for the read, so
 * Commons.features is filled before either next screen starts. On cancellation a console message
 * is printed and no navigation happens.
 */
package com.alderen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: loads the organization's section passwords, then opens the school choice on the
 * first launch and the main menu afterwards.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.getFBDatabaseReference().child("organizations").child(BuildConfig.ORGANIZATION_ID).child("features")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Map<String, String> features = new HashMap<>();
                        for (DataSnapshot feature : dataSnapshot.getChildren()) {
                            // String.valueOf turns any stored value into text. A numeric value
                            // becomes its digits, and a null value becomes the text "null".
                            features.put(feature.getKey(), String.valueOf(feature.getValue()));
                        }
                        Commons.features = features;

                        // isFirstTimeLaunch defaults to true, so a fresh install goes to school
                        // selection until false is saved under that preference.
                        if (PrefManager.getInstance(SplashActivity.this).isFirstTimeLaunch()) {
                            startActivity(new Intent(SplashActivity.this, SchoolSettingsActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println("Failed to read value." + databaseError.toException());
                    }
                });
    }
}
