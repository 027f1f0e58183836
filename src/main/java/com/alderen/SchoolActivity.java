/*
 * Lets the user pick a home school from the key-to-name map passed in the "SCHOOLS" intent extra.
 * Each entry becomes a School, and the one whose key matches the saved school is pre-checked
 * before the list is shown through SchoolAdapter. Tapping a school saves its key and launch flags
 * in PrefManager. When a device token exists, it also writes the school id under
 * devices/ORGANIZATION_ID/token/school_id in the Firebase database, then opens MainActivity and
 * finishes.
 */
package com.alderen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alderen.adapter.SchoolAdapter;
import com.alderen.helper.PrefManager;
import com.alderen.model.School;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvToolbarTitle;
    private static RecyclerView rvSchool;
    private TextView tvSchoolName;
    private LinearLayoutManager llm;

    private SchoolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.world_class));

        rvSchool = findViewById(R.id.rv_school);
        tvSchoolName = findViewById(R.id.tv_school_welcome);
        tvSchoolName.setText("Welcome to " + getString(R.string.world_class) + ". \nPlease select your home school below.");


        llm = new LinearLayoutManager(this);

        // The extra must be present, because the loop below reads it without a null check. HashMap
        // iteration order is not fixed, so list positions can differ between launches.
        HashMap<String, String> schools = (HashMap<String, String>) getIntent().getSerializableExtra("SCHOOLS");
        Log.d("abcdefg", String.valueOf(schools));

        final List<School> schoolList = new ArrayList<>();

        for (Map.Entry<String, String> entry : schools.entrySet()) {
            System.out.println("SCHOOL KEY: " + entry.getKey());
            System.out.println("SCHOOL NAME: " + entry.getValue());

            // Each entry maps its key to the School key and its value to the display name.
            School s = new School();
            s.setKey(entry.getKey());
            s.setName(entry.getValue());

            schoolList.add(s);
        }

        adapter = new SchoolAdapter(SchoolActivity.this, schoolList);

        final PrefManager preferences = PrefManager.getInstance(this);

        // Checks only entries whose key equals the saved school; if none match, the list starts
        // with nothing checked.
        for (int i = 0; i < schoolList.size(); i++) {
            if (preferences.getString("com.alderen.tkt.SAVED_SCHOOL").equals(schoolList.get(i).getKey())) {
                schoolList.get(i).setChecked(true);
            }
        }

        adapter.SetOnItemClickListener(new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, School clickedSchool) {
                // Both preferences are written before the list state changes, so the choice is
                // stored even though this screen finishes right after.
                preferences.save("com.alderen.tkt.IS_FIRST_SCHOOL_LAUNCH", true);
                preferences.save("com.alderen.tkt.SAVED_SCHOOL", clickedSchool.getKey());

                // Unchecking all entries and then checking the tapped one leaves exactly one
                // checked. For example, with the second of three schools saved, tapping the third
                // unchecks the second and checks the third.
                for (int i = 0; i < schoolList.size(); i++) {
                    schoolList.get(i).setChecked(false);
                }

                schoolList.get(position).setChecked(true);

                String schoolID = schoolList.get(position).getKey();
                // The token can be null before the device has registered; in that case only the
                // local preference records the school and no database write happens.
                String token = FirebaseInstanceId.getInstance().getToken();

                System.out.println("SCHOOL ID: " + schoolID);
                System.out.println("TOKEN: " + token);

                if (token != null) {
                    // Keyed by organization and then device token, so each device has one
                    // school_id per organization and a new choice overwrites the old value.
                    AppController.getFBDatabaseReference().child("devices").child(BuildConfig.ORGANIZATION_ID).child(token).child("school_id").setValue(schoolID);
                }

                adapter.notifyDataSetChanged();

                // Clears the first-launch flag. finish() then removes this screen from the back
                // stack, so back from the menu does not return here.
                PrefManager.getInstance(SchoolActivity.this).setIsFirstTimeLaunch("com.alderen.tkt.IS_FIRST_TIME_LAUNCH", false);
                Intent intent = new Intent(SchoolActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The click listener is set before the adapter is attached, so the first tap is already
        // handled.
        rvSchool.setLayoutManager(llm);
        rvSchool.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {

    }

    private void getSchools() {
        final List<School> schoolList = new ArrayList<>();
        AppController.getFBDatabaseReference().child("schools").orderByChild("organization_id").equalTo(BuildConfig.ORGANIZATION_ID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot ds: dataSnapshot.getChildren()) {
                    String schoolID = ds.getKey();
                    String schoolName = (String) ds.child("name").getValue();

                    School s = new School(schoolName);
                    s.setKey(schoolID);
                    schoolList.add(s);
                }

                adapter = new SchoolAdapter(SchoolActivity.this, schoolList);

                final PrefManager preferences = PrefManager.getInstance(SchoolActivity.this);

                for (int i = 0; i < schoolList.size(); i++) {
                    if (preferences.getString("com.alderen.tkt.SAVED_SCHOOL").equals(schoolList.get(i).getKey())) {
                        schoolList.get(i).setChecked(true);
                    }
                }

                adapter.SetOnItemClickListener(new SchoolAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, School clickedSchool) {
                        preferences.save("com.alderen.tkt.IS_FIRST_SCHOOL_LAUNCH", true);
                        preferences.save("com.alderen.tkt.SAVED_SCHOOL", clickedSchool.getKey());

                        for (int i = 0; i < schoolList.size(); i++) {
                            schoolList.get(i).setChecked(false);
                        }

                        schoolList.get(position).setChecked(true);

                        String schoolID = schoolList.get(position).getKey();
                        String token = FirebaseInstanceId.getInstance().getToken();

                        System.out.println("SCHOOL ID: " + schoolID);
                        System.out.println("TOKEN: " + token);

                        if (token != null) {
                            AppController.getFBDatabaseReference().child("devices").child(BuildConfig.ORGANIZATION_ID).child(token).child("school_id").setValue(schoolID);
                        }

                        adapter.notifyDataSetChanged();

                        PrefManager.getInstance(SchoolActivity.this).setIsFirstTimeLaunch("com.alderen.tkt.IS_FIRST_TIME_LAUNCH", false);
                        Intent intent = new Intent(SchoolActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                rvSchool.setLayoutManager(llm);
                rvSchool.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
