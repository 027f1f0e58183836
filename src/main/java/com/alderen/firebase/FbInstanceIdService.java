/*
 * Writes a one-time device registration to the Firebase database when a new instance token
 * arrives. onTokenRefresh fetches the token and hands it to sendRegistrationToServer. That method
 * builds a Device with six zeroed badge entries, a platform and a school id, then reads
 * devices/<organization id> once. In that read's callback it stores the Device under the token and
 * sets a preference flag so that later refreshes skip registration. The prefManager field is
 * assigned before the listener is added, so the callback can use it.
 */
package com.alderen.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.badges.Announcement;
import com.alderen.badges.Badges;
import com.alderen.badges.ClassSchedule;
import com.alderen.badges.ContactUs;
import com.alderen.badges.Device;
import com.alderen.badges.Events;
import com.alderen.badges.RequirementVideos;
import com.alderen.badges.StudentHandbook;
import com.alderen.helper.DojoConfig;
import com.alderen.helper.PrefManager;

public class FbInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "FbInstanceIdService";
    private PrefManager prefManager;

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken, "");
    }

    /**
     * Registers this device with default badges in the Firebase database, once per install.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token, final String schoolID) {
        prefManager = PrefManager.getInstance(this);

        // Registration goes ahead only while this tracker flag is unset and a non-empty token is
        // available; once the flag is set, no later token is registered.
        boolean installedTracker = prefManager.getBoolean("com.alderen.tkt.APP_INSTALLED_TRACKER");
        String instanceToken = FirebaseInstanceId.getInstance().getToken();

        if(!installedTracker && !instanceToken.isEmpty()){

            final Device device = new Device();

            Badges badges = new Badges();

            //create default badges
            Announcement announcement = new Announcement(0, 0);
            ClassSchedule classSchedule = new ClassSchedule(0, 0);
            ContactUs contactUs = new ContactUs(0, 0);
            Events events = new Events(0, 0);
            RequirementVideos requirementVideos = new RequirementVideos(0, 0);
            StudentHandbook studentHandbook = new StudentHandbook(0, 0);

            badges.setAnnouncement(announcement);
            badges.setClassSchedule(classSchedule);
            badges.setContactUs(contactUs);
            badges.setEvents(events);
            badges.setRequirementVideos(requirementVideos);
            badges.setStudentHandbook(studentHandbook);

            device.setBadges(badges);
            device.setPlatform(DojoConfig.PLATFORM);
            device.setSchool_id("0");

            // The snapshot from this single read is not inspected; the read only makes the write
            // wait until the organization's devices node has been read successfully.
            AppController.getFBDatabaseReference().child("devices").child(BuildConfig.ORGANIZATION_ID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    System.out.println("PUSH DEVICE TOKEN: " + token);
                    // setValue replaces any record already stored under this token.
                    AppController.getFBDatabaseReference().child("devices").child(BuildConfig.ORGANIZATION_ID).child(token).setValue(device);
                    // The flag is saved as soon as the write is issued, without waiting for the
                    // server to confirm it.
                    prefManager.save("com.alderen.tkt.APP_INSTALLED_TRACKER", true);
                }

                // A cancelled read leaves the flag unset, so the next token refresh attempts
                // registration again.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }
}
