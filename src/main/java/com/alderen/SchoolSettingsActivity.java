/*
 * Queries the schools node for entries whose organization_id equals this build's organization. It
 * puts each school's key and name into a map, passes that map to SchoolActivity as the SCHOOLS
 * extra, then closes itself. The read happens once. If it is cancelled, a console message is
 * printed and this screen stays open with no content view set.
 */
package com.alderen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * Loads the organization's schools and lets the user choose one in SchoolActivity.
 */
public class SchoolSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.getFBDatabaseReference().child("schools").orderByChild("organization_id").equalTo(BuildConfig.ORGANIZATION_ID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // HashMap is Serializable, which lets putExtra carry it. Keys are school
                        // ids and values are the name child, which is null when a school has no
                        // name.
                        HashMap<String, String> schools = new HashMap<>();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            schools.put(ds.getKey(), (String) ds.child("name").getValue());
                        }

                        Intent intent = new Intent(SchoolSettingsActivity.this, SchoolActivity.class);
                        intent.putExtra("SCHOOLS", schools);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        System.out.println("Failed to read value." + databaseError.toException());
                    }
                });
    }
}
