/*
 * Shows the main menu of six section buttons, each with a count badge, and guards each section
 * with an optional password. onCreateView inflates the layout, and initView wires the buttons to
 * onClick, fills the badges from stored counters and attaches a realtime database listener that
 * keeps the class-schedule badge in step with this device's node. onDestroyView detaches that
 * listener again. onClick opens a section at once when it was unlocked before or has no password
 * set in Commons.features; otherwise showPasswordDialog checks the typed text and saves an unlock
 * flag in PrefManager before switching fragments. The badge views are static, so
 * initNotificationsBadges works only after a view has been built.
 */
package com.alderen.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;

/**
 * Acts as the click listener for all six section buttons, so onClick dispatches on the clicked
 * view's id.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag string for finding this fragment; it equals the fully qualified class name.
     */
    public static final String FRAG_TAG = "com.alderen.fragment.MainMenuFragment";
    private TextView tvToolbarTitle;
    /**
     * Dialog ids: showPasswordDialog passes one to Commons.getPasswordDialog, and its submit
     * listener switches on it to choose which password to compare and which unlock flag to save.
     * NEWS pairs with events, CLASS with the schedule, REQUIREMENTS with videos and STUDENT with
     * resources.
     */
    private static final int ANNOUNCEMENTS = 0;
    private static final int NEWS = 1;
    private static final int CLASS = 2;
    private static final int REQUIREMENTS = 3;
    private static final int STUDENT = 4;
    private static final int CONTACT = 5;
    /**
     * Static so that the static initNotificationsBadges can reach them. Each initView call
     * replaces them with the views of the newest layout, and they stay null until the first call.
     */
    private static TextView tvAnnouncementCount;
    private static TextView tvNewsEventCount;
    private static TextView tvClassCount;
    private static TextView tvVideosCount;
    private static TextView tvStudentResourcesCount;
    private static TextView tvContactCount;
    /**
     * Last counters that initNotificationsBadges read from PrefManager; being static, they are
     * shared by every instance.
     */
    static int announcementCount;
    static int newsEventCount;
    static int classScheduleCount;
    static int requirementVideoCount;
    static int studentResourcesCount;
    static int contactUsCount;
    /**
     * First key under devices in the database path devices/orgId/deviceId, which holds this
     * device's badges.
     */
    private String orgId = BuildConfig.ORGANIZATION_ID;
    /**
     * Read once when the fragment is constructed, so a token issued later is not seen by this
     * instance. Every database access below is skipped while it is null.
     */
    private String deviceId = FirebaseInstanceId.getInstance().getToken();
    private PrefManager preferences = PrefManager.getInstance(MainActivity.getInstance());
    /**
     * Kept in a field so that onDestroyView removes the same listener object that
     * badgeCounterForClassSchedule attached.
     */
    private ValueEventListener badgeListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_main_menu, container, false);
        initView(v);
        return v;
    }

    /**
     * Current password dialog. The submit and cancel listeners read this field when clicked, not
     * when created, so each showPasswordDialog call replaces it and the listeners act on the
     * newest dialog.
     */
    Dialog passwordDialog;

    private void initView(View v) {
        tvToolbarTitle = v.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.world_class));

        LinearLayout btnFeatureEvent = v.findViewById(R.id.view_events_btn);
        LinearLayout btnFeatureAnnouncement = v.findViewById(R.id.view_announcement_btn);
        LinearLayout btnFeatureContactUs = v.findViewById(R.id.view_contact_btn);
        // The handbook button opens StudentResourcesFragment and the schedule button opens
        // ScheduleFragment, as onClick shows.
        LinearLayout btnFeatureSchedule = v.findViewById(R.id.view_handbook_btn);
        LinearLayout btnFeatureClassSchedule = v.findViewById(R.id.view_schedule_btn);
        LinearLayout btnFeatureRequirementVideos = v.findViewById(R.id.view_video_btn);
        tvAnnouncementCount = v.findViewById(R.id.tv_announcement_count);
        tvNewsEventCount = v.findViewById(R.id.tv_events_count);
        tvClassCount = v.findViewById(R.id.tv_class_count);
        tvVideosCount = v.findViewById(R.id.tv_videos_count);
        tvStudentResourcesCount = v.findViewById(R.id.tv_resources_count);
        tvContactCount = v.findViewById(R.id.tv_contact_count);

        btnFeatureEvent.setOnClickListener(this);
        btnFeatureAnnouncement.setOnClickListener(this);
        btnFeatureContactUs.setOnClickListener(this);
        btnFeatureSchedule.setOnClickListener(this);
        btnFeatureClassSchedule.setOnClickListener(this);
        btnFeatureRequirementVideos.setOnClickListener(this);
        // Badges are first filled from stored counters; the listener attached next may then
        // overwrite the class badge once the database answers.
        initNotificationsBadges();
        badgeCounterForClassSchedule();
    }

    /**
     * Set by each onClick branch from that section's ACCESS_ flag, so it only holds the value from
     * the latest click.
     */
    boolean hasAccess = false;

    @Override
    public void onClick(View v) {
        // Each case applies the same gate. A saved PWD_ flag opens the section at once. Otherwise
        // a missing or empty password for the section in Commons.features also opens it. Otherwise
        // the ACCESS_ flag decides between opening it and asking for the password. Example: event
        // is non-empty and both PWD_NEWS_EVENTS and ACCESS_EVENTS are false, so a tap on events
        // shows the NEWS dialog.
        switch (v.getId()) {
            case R.id.view_events_btn:

                if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.tkt.PWD_NEWS_EVENTS")) {
                    if (!TextUtils.isEmpty(Commons.features.get("event"))) {
                        hasAccess = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("ACCESS_EVENTS");

                        if (!hasAccess) {
                            showPasswordDialog(NEWS, EventNewsFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager().switchTo(EventNewsFragment.class, null, 0, 0);

                        }
                    } else {
                        MainActivity.getInstance().get_fragmentManager().switchTo(EventNewsFragment.class, null, 0, 0);

                    }

                } else {
                    MainActivity.getInstance().get_fragmentManager().switchTo(EventNewsFragment.class, null, 0, 0);

                }


                break;
            case R.id.view_announcement_btn:
                if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.tkt.PWD_ANNOUNCEMENT")) {
                    // TextUtils.isEmpty is also true for null, so a section with no entry in
                    // Commons.features counts as open.
                    if (!TextUtils.isEmpty(Commons.features.get("announcement"))) {
                        hasAccess = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("ACCESS_ANNOUNCEMENT");

                        if (!hasAccess) {
                            showPasswordDialog(ANNOUNCEMENTS, AnnouncementFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager().switchTo(AnnouncementFragment.class, null, 0, 0);

                        }
                    } else {
                        MainActivity.getInstance().get_fragmentManager().switchTo(AnnouncementFragment.class, null, 0, 0);

                    }

                } else {
                    MainActivity.getInstance().get_fragmentManager().switchTo(AnnouncementFragment.class, null, 0, 0);

                }
                break;
            case R.id.view_contact_btn:
                if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.tkt.PWD_CONTACT")) {
                    // Contact uses the contact key, the ACCESS_CONTACT flag and the CONTACT dialog
                    // id.
                    if (!TextUtils.isEmpty(Commons.features.get("contact"))) {
                        hasAccess = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("ACCESS_CONTACT");

                        if (!hasAccess) {
                            showPasswordDialog(CONTACT, ContactsFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager().switchTo(ContactsFragment.class, null, 0, 0);

                        }
                    } else {
                        MainActivity.getInstance().get_fragmentManager().switchTo(ContactsFragment.class, null, 0, 0);

                    }

                } else {
                    MainActivity.getInstance().get_fragmentManager().switchTo(ContactsFragment.class, null, 0, 0);

                }

                break;
            case R.id.view_handbook_btn:
                if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.tkt.PWD_STUDENT_RESOURCES")) {
                    // Resources use the resource key, the ACCESS_STUDENT flag and the STUDENT
                    // dialog id.
                    if (!TextUtils.isEmpty(Commons.features.get("resource"))) {
                        hasAccess = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("ACCESS_STUDENT");

                        if (!hasAccess) {
                            showPasswordDialog(STUDENT, StudentResourcesFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager().switchTo(StudentResourcesFragment.class, null, 0, 0);

                        }
                    } else {
                        MainActivity.getInstance().get_fragmentManager().switchTo(StudentResourcesFragment.class, null, 0, 0);

                    }

                } else {
                    MainActivity.getInstance().get_fragmentManager().switchTo(StudentResourcesFragment.class, null, 0, 0);

                }
                break;
            case R.id.view_schedule_btn:
                boolean isClassScheduleUnlocked = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.tkt.PWD_CLASS_SCHEDULE");

                // deviceId is null until the push service has issued the token.
                if (deviceId != null) {
                    // Resets this device's class-schedule counter to zero before the password
                    // check, so the badge clears even if the dialog is then cancelled. The
                    // listener from badgeCounterForClassSchedule then receives 0 and hides
                    // tvClassCount.
                    AppController.getFBDatabaseReference().child("devices").child(orgId).child(deviceId).child("badges").child("classSchedule").child("bySchool").setValue(0);
                }

                // Uses the flag read above, before the reset, then applies the same gate as the
                // other sections.
                if (!isClassScheduleUnlocked) {
                    if (!TextUtils.isEmpty(Commons.features.get("schedule"))) {
                        hasAccess = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("ACCESS_SCHEDULE");

                        if (!hasAccess) {
                            showPasswordDialog(CLASS, ScheduleFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager().switchTo(ScheduleFragment.class, null, 0, 0);

                        }
                    } else {
                        MainActivity.getInstance().get_fragmentManager().switchTo(ScheduleFragment.class, null, 0, 0);

                    }

                } else {
                    MainActivity.getInstance().get_fragmentManager().switchTo(ScheduleFragment.class, null, 0, 0);

                }
                break;
            case R.id.view_video_btn:
                if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.tkt.PWD_VIDEO")) {
                    // Videos use the video key, the ACCESS_VIDEO flag and the REQUIREMENTS dialog
                    // id.
                    if (!TextUtils.isEmpty(Commons.features.get("video"))) {
                        hasAccess = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("ACCESS_VIDEO");

                        if (!hasAccess) {
                            showPasswordDialog(REQUIREMENTS, NewVideoFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager().switchTo(NewVideoFragment.class, null, 0, 0);

                        }
                    } else {
                        MainActivity.getInstance().get_fragmentManager().switchTo(NewVideoFragment.class, null, 0, 0);

                    }

                } else {
                    MainActivity.getInstance().get_fragmentManager().switchTo(NewVideoFragment.class, null, 0, 0);

                }
                break;
        }
    }

    /**
     * Builds a dialog through Commons.getPasswordDialog with a submit listener and a cancel
     * listener, then shows it. whichDialog chooses the password check, and whichFragment opens
     * only after a match. onClick calls this only after finding a non-empty password for the
     * section, and the equals calls below rely on that value being present.
     */
    private void showPasswordDialog(final int whichDialog, final Class<? extends Fragment> whichFragment) {

        passwordDialog = Commons.getPasswordDialog(MainActivity.getInstance(), whichDialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the field up at click time, so the password is whatever the user has typed
                // when pressing submit.
                EditText et = passwordDialog.findViewById(R.id.et_protected_password);
                String password = et.getText().toString();

                // Starts true and is cleared by every failing branch, so it stays set only after a
                // match on the section password or on super_p.
                boolean accessGranted = true;

                if (!TextUtils.isEmpty(password)) {
                    switch (whichDialog) {
                        case ANNOUNCEMENTS:
                            // A match on the section's own value or on the super_p value both
                            // unlock. Announcements is the only case that also saves an ACCESS_
                            // flag; the other cases save only their PWD_ flag.
                            if (Commons.features.get("announcement").equals(password)) {
                                PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_ANNOUNCEMENT", true);
                                PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_ANNOUNCEMENT", true);
                            } else {
                                // super_p is checked only when the key is present, so without it a
                                // wrong section password always fails.
                                if (Commons.features.containsKey("super_p")) {
                                    if (Commons.features.get("super_p").equals(password)) {
                                        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_ANNOUNCEMENT", true);
                                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_ANNOUNCEMENT", true);
                                    } else {
                                        accessGranted = false;
                                    }
                                } else {
                                    accessGranted = false;
                                }
                            }
                            break;
                        // Each remaining case follows the same pattern and differs only in the
                        // features key read and the PWD_ key saved.
                        case NEWS:
                            if (Commons.features.get("event").equals(password)) {
                                PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_NEWS_EVENTS", true);
                            } else {
                                if (Commons.features.containsKey("super_p")) {
                                    if (Commons.features.get("super_p").equals(password)) {
                                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_NEWS_EVENTS", true);
                                    } else {
                                        accessGranted = false;
                                    }
                                } else {
                                    accessGranted = false;
                                }
                            }
                            break;
                        case CLASS:
                            if (Commons.features.get("schedule").equals(password)) {
                                PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_CLASS_SCHEDULE", true);
                            } else {
                                if (Commons.features.containsKey("super_p")) {
                                    if (Commons.features.get("super_p").equals(password)) {
                                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_CLASS_SCHEDULE", true);
                                    } else {
                                        accessGranted = false;
                                    }
                                } else {
                                    accessGranted = false;
                                }
                            }
                            break;
                        case REQUIREMENTS:
                            if (Commons.features.get("video").equals(password)) {
                                PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_VIDEO", true);
                            } else {
                                if (Commons.features.containsKey("super_p")) {
                                    if (Commons.features.get("super_p").equals(password)) {
                                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_VIDEO", true);
                                    } else {
                                        accessGranted = false;
                                    }
                                } else {
                                    accessGranted = false;
                                }
                            }
                            break;
                        case STUDENT:
                            if (Commons.features.get("resource").equals(password)) {
                                PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_STUDENT_RESOURCES", true);
                            } else {
                                if (Commons.features.containsKey("super_p")) {
                                    if (Commons.features.get("super_p").equals(password)) {
                                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_STUDENT_RESOURCES", true);
                                    } else {
                                        accessGranted = false;
                                    }
                                } else {
                                    accessGranted = false;
                                }
                            }
                            break;
                        case CONTACT:
                            if (Commons.features.get("contact").equals(password)) {
                                PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_CONTACT", true);
                            } else {
                                if (Commons.features.containsKey("super_p")) {
                                    if (Commons.features.get("super_p").equals(password)) {
                                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.tkt.PWD_CONTACT", true);
                                    } else {
                                        accessGranted = false;
                                    }
                                } else {
                                    accessGranted = false;
                                }
                            }
                            break;
                        // onClick passes only the six constants, but any other id is refused here
                        // instead of unlocking anything.
                        default:
                            accessGranted = false;
                            break;
                    }

                    // The dialog closes before the switch so it does not stay over the new
                    // fragment. The saved PWD_ flag makes the next tap on this section skip the
                    // dialog.
                    if (accessGranted) {
                        passwordDialog.dismiss();
                        MainActivity.getInstance().get_fragmentManager().switchTo(whichFragment, null, 0, 0);
                    } else {
                        // A wrong password keeps the dialog open with an inline error so the user
                        // can try again.
                        et.setError("Password is incorrect.");
                    }
                } else {
                    // An empty entry is refused before any comparison, so an empty string never
                    // reaches the equals checks.
                    et.setError("Password required to access this section.");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog: nothing is saved and no fragment opens.
                passwordDialog.dismiss();
            }
        });
        passwordDialog.show();
    }


    /**
     * Hides all six badges, then shows each one whose counter in PrefManager is above zero, with
     * that number as its text. Example: KEY_EVENTS_COUNTER is 4, so tvNewsEventCount shows 4; with
     * 0 it stays hidden. It is public and static so badges can be refreshed without an instance,
     * but initView must have set the views first, or the setVisibility calls run on null.
     */
    public static void initNotificationsBadges() {
        // Hiding everything first means a counter that fell to zero since the last call also hides
        // its badge.
        tvAnnouncementCount.setVisibility(View.GONE);
        tvNewsEventCount.setVisibility(View.GONE);
        tvClassCount.setVisibility(View.GONE);
        tvVideosCount.setVisibility(View.GONE);
        tvStudentResourcesCount.setVisibility(View.GONE);
        tvContactCount.setVisibility(View.GONE);

        announcementCount = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_ANNOUNCEMENT_COUNTER");

        if (announcementCount > 0) {
            tvAnnouncementCount.setText(String.valueOf(announcementCount));
            tvAnnouncementCount.setVisibility(View.VISIBLE);
        }

        newsEventCount = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_EVENTS_COUNTER");

        if (newsEventCount > 0) {
            tvNewsEventCount.setText(String.valueOf(newsEventCount));
            tvNewsEventCount.setVisibility(View.VISIBLE);
        }

        // The class badge set here can later be replaced by the database value that
        // badgeCounterForClassSchedule receives.
        classScheduleCount = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_CLASS_COUNTER");

        if (classScheduleCount > 0) {
            tvClassCount.setText(String.valueOf(classScheduleCount));
            tvClassCount.setVisibility(View.VISIBLE);
        }

        requirementVideoCount = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_VIDEO_COUNTER");

        if (requirementVideoCount > 0) {
            tvVideosCount.setText(String.valueOf(requirementVideoCount));
            tvVideosCount.setVisibility(View.VISIBLE);
        }

        studentResourcesCount = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_RESOURCES_COUNTER");

        if (studentResourcesCount > 0) {
            tvStudentResourcesCount.setText(String.valueOf(studentResourcesCount));
            tvStudentResourcesCount.setVisibility(View.VISIBLE);
        }

        contactUsCount = PrefManager.getInstance(MainActivity.getInstance()).getInt("com.alderen.tkt.KEY_CONTACT_US_COUNTER");

        if (contactUsCount > 0) {
            tvContactCount.setText(String.valueOf(contactUsCount));
            tvContactCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * onDataChange runs once with the current data and again after every change under this
     * device's node, so the class badge follows the bySchool value live rather than the stored
     * counter.
     */
    private void badgeCounterForClassSchedule() {
        badgeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Starts at 0 so that a missing bySchool child hides the badge.
                long counter = 0;

                if (dataSnapshot.child("badges").child("classSchedule").hasChild("bySchool")) {
                    // The database gives whole numbers back as Long, hence the cast. Example:
                    // bySchool = 2 gives counter 2, and the badge shows 2.
                    counter = (Long) dataSnapshot.child("badges").child("classSchedule").child("bySchool").getValue();
                }

                if (counter > 0) {
                    tvClassCount.setText(String.valueOf(counter));
                    tvClassCount.setVisibility(View.VISIBLE);
                } else {
                    tvClassCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // Without a token there is no node to watch, so the class badge keeps the stored counter
        // from initNotificationsBadges.
        if (deviceId != null) {
            AppController.getFBDatabaseReference().child("devices").child(orgId).child(deviceId).addValueEventListener(badgeListener);
        }
    }

    /**
     * Removes the listener on the same path it was added to. orgId and deviceId are fields fixed
     * at construction, so this path matches the one in badgeCounterForClassSchedule. Without this
     * step the listener would go on updating the static tvClassCount after this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (deviceId != null) {
            AppController.getFBDatabaseReference().child("devices").child(orgId).child(deviceId).removeEventListener(badgeListener);
        }
    }
}
