/*
 * Hosts the app's screens as fragments inside R.id.container through a CustomFragmentManager and
 * starts on MainMenuFragment. The constructor stores the activity in a static field, so other code
 * reaches it through getInstance(). Back presses use the current fragment's class name to choose a
 * parent screen, and a second press on the main menu within 500 ms finishes the activity.
 * Lifecycle hooks keep PrefManager flags in step: onPause clears the ACCESS_* flags,
 * onUserLeaveHint clears IS_APP_OPEN, and onResume reads those flags to decide whether to show a
 * password gate and a one-time push-notification notice.
 */
package com.alderen;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.StudentResourcesFragment;
import com.alderen.helper.Commons;
import com.alderen.helper.CustomFragmentManager;
import com.alderen.helper.PrefManager;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in the constructor, so getInstance() returns the most recently constructed activity and
     * null before any exists.
     */
    private static MainActivity _instance;
    private TextView tvToolbarTitle;
    public static MainActivity getInstance() {
        return _instance;
    }
    /**
     * Created in onCreate; onBackPressed compares its getCurrentFragment() result against fully
     * qualified fragment class names.
     */
    public CustomFragmentManager _fragmentManager;
    /**
     * Set by a back press on the main menu and reset by a Handler 500 ms later; a press that sees
     * it true calls finish().
     */
    private boolean _doubleBackToExitPressedOnce = false;

    public CustomFragmentManager get_fragmentManager() {
        return _fragmentManager;
    }

    public MainActivity() {
        _instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        _fragmentManager = new CustomFragmentManager(this, R.id.container);
        // Shows the main menu as the first screen, using the same call onBackPressed uses to
        // return to it.
        _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);

    }

    @Override
    public void onBackPressed() {

        // This method never calls super.onBackPressed(), so the system's default back action never
        // runs; the activity closes only through finish() on the main menu.
        if (_fragmentManager.getFragmentManager().getFragments().size() > 0) {
            // Fragment names not listed below match no case, so back does nothing on them.
            switch (_fragmentManager.getCurrentFragment())
            {
                // Screens opened directly from the main menu go back to it.
                case "com.alderen.fragment.EventNewsFragment" :
                case "com.alderen.fragment.AnnouncementFragment" :
                case "com.alderen.fragment.ContactsFragment" :
                case "com.alderen.fragment.StudentResourcesFragment" :
                case "com.alderen.fragment.HandbookFragment" :
                case "com.alderen.fragment.ScheduleFragment" :
                case "com.alderen.fragment.NewVideoFragment" :
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                // These screens open from student resources, so back returns there instead of to
                // the menu.
                case "com.alderen.fragment.SchoolMaterialsFragment" :
                case "com.alderen.fragment.InviteFragment" :
                case "com.alderen.fragment.ProShopFragment" :
                    _fragmentManager.switchTo(StudentResourcesFragment.class, null, 0, 0);
                    break;
                // Trace: a press at t=0 finds the flag false, sets it and shows the toast; a press
                // at t=300 ms finds it true and finishes; a press at t=700 ms finds it already
                // reset and only re-arms it.
                case "com.alderen.fragment.MainMenuFragment" :
                    if (_doubleBackToExitPressedOnce) {
                        finish();
                    }

                    _doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Double press BACK to exit", Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _doubleBackToExitPressedOnce = false;
                        }
                    }, 500);
                    break;
            }
        }
    }

    /**
     * Static, so callers need no activity reference. It finds the main menu by its class-name tag
     * and refreshes badges only when that fragment is in the manager. It depends on getInstance()
     * being non-null.
     */
    public static void updateBadges() {
        MainMenuFragment mmf = (MainMenuFragment) MainActivity.getInstance().getSupportFragmentManager().findFragmentByTag("com.alderen.fragment.MainMenuFragment");
        if (mmf != null) {
            MainMenuFragment.initNotificationsBadges();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the six per-section ACCESS_* flags on every pause, so they stay true only while
        // the activity is in the foreground.
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_ANNOUNCEMENT", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_EVENTS", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_CONTACT", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_STUDENT", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_SCHEDULE", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_VIDEO", false);

        System.out.println("APP PAUSED");
    }

    /**
     * Kept as fields so onResume can check isShowing() and not open a second copy on each resume.
     */
    Dialog passwordDialog;
    Dialog pushDialog;

    @Override
    public void onResume() {
        boolean isAppOpen = PrefManager.getInstance(getInstance()).getBoolean("IS_APP_OPEN");
        boolean subScreen = PrefManager.getInstance(getInstance()).getBoolean("IS_ON_APP_SUB_SCREEN");

        System.out.println("IS APP OPEN: " + isAppOpen);
        System.out.println("IS APP ON SUBSCREEN: " + subScreen);

        // The password gate shows only when no password has been accepted, Commons.features is
        // non-null with a non-empty "app_access" value, IS_APP_OPEN is false, and no password
        // dialog is already showing.
        if (!PrefManager.getInstance(getInstance()).getBoolean("com.alderen.tkt.IS_APP_PASSWORD_SET")) {
            if (Commons.features != null && Commons.features.containsKey("app_access") && !TextUtils.isEmpty(Commons.features.get("app_access"))) {
                if (!isAppOpen && (passwordDialog == null || !passwordDialog.isShowing())) {
                    showPasswordDialog();
                }
            }
        }

        // The notice flag is cleared only in this button handler, so the notice returns on each
        // resume until that button is pressed.
        if (PrefManager.getInstance(getInstance()).getFirstTimeNotice() && (pushDialog == null || !pushDialog.isShowing())) {
            String appName = getResources().getString(R.string.app_name);
            String msg = "In order to receive Push Notifications from " + appName + " you may need to allow notifications in your Phone Settings.\n\n" +
                    "Unfortunately, the notification's permission settings location depends on your device and Android version.\n\n" +
                    "To allow " + appName + " to send you notifications:\n" +
                    "Go to Settings and look for Auto-Start, then select Allow.\n\n" +
                    "For the latest android versions, you may go to Settings > Apps and look for "+ appName +", ensure Notifications is set to allowed.";
            pushDialog = Commons.getAllowPushDialog(getInstance(), msg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrefManager.getInstance(getInstance()).setFirstTimeNotice("com.alderen.tkt.IS_FIRST_TIME_NOTICE", false);
                    pushDialog.dismiss();
                }
            });
            pushDialog.show();
        }

        super.onResume();
    }

    private void showPasswordDialog() {
        // The first listener checks the entered text; the second closes the activity.
        passwordDialog = Commons.getPasswordDialog(getInstance(), 6, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et = passwordDialog.findViewById(R.id.et_protected_password);
                String inputPassword = et.getText().toString();
                boolean match = false;

                // Empty input only sets an error. Input equal to the "app_access" value, or to
                // "super_p" when that key exists, saves IS_APP_PASSWORD_SET so later resumes skip
                // the gate. Any other input keeps the dialog open with an error.
                if (!TextUtils.isEmpty(inputPassword)) {
                    if (Commons.features.get("app_access").equals(inputPassword)) {
                        match = true;
                        PrefManager.getInstance(getInstance()).save("com.alderen.tkt.IS_APP_PASSWORD_SET", true);
                    } else if (Commons.features.containsKey("super_p") && Commons.features.get("super_p").equals(inputPassword)) {
                        match = true;
                        PrefManager.getInstance(getInstance()).save("com.alderen.tkt.IS_APP_PASSWORD_SET", true);
                    }

                    if (match) {
                        passwordDialog.dismiss();
                    } else {
                        et.setError("Password is incorrect.");
                    }
                } else {
                    et.setError("Password required to access content.");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        passwordDialog.show();
    }

    @Override
    protected void onUserLeaveHint() {
        System.out.println("APP MINIMIZED");
        // IS_APP_OPEN is cleared only when the user leaves from a screen not marked as a sub
        // screen, so the next onResume can ask for the password again if one is still required.
        boolean subScreen = PrefManager.getInstance(getInstance()).getBoolean("IS_ON_APP_SUB_SCREEN");

        if (!subScreen) {
            PrefManager.getInstance(getInstance()).save("IS_APP_OPEN", false);
        }

        super.onUserLeaveHint();
    }
}
