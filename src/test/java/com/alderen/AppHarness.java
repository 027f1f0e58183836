package com.alderen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Starts the app's screens under Robolectric on a tall screen, each test with an empty database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppHarness {
    static final String ORG = BuildConfig.ORGANIZATION_ID;

    @Before
    public void emptyDatabase() throws Exception {
        java.lang.reflect.Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Commons.features = new HashMap<>();
    }

    static DatabaseReference db() {
        return AppController.getFBDatabaseReference();
    }

    static PrefManager prefs() {
        return PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The value stored at the path, read as the app reads it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** Types the password into the dialog and presses OK; returns the field's error, if any. */
    static String submit(Dialog dialog, String password) {
        EditText field = dialog.findViewById(R.id.et_protected_password);
        field.setText(password);
        field.setError(null);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        idle();
        return field.getError() == null ? null : field.getError().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread, then starts the activity that the given one started, or returns null. */
    static Activity follow(Activity from) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen for a saved school, past the first-run notice. */
    static MainActivity openMain(String school) {
        prefs().save("com.alderen.tkt.SAVED_SCHOOL", school);
        prefs().setFirstTimeNotice("com.alderen.tkt.IS_FIRST_TIME_NOTICE", false);
        return (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Starts the app from its launcher and follows the screens it opens; returns the last. */
    static Activity launch() {
        Activity screen = start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        for (Activity next = screen; next != null; next = follow(screen)) {
            screen = next;
        }
        return screen;
    }

    static void show(MainActivity main, Class<?> fragment) {
        main._fragmentManager.switchTo(fragment.asSubclass(Fragment.class), null, 0, 0);
        idle();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The titles of the rows that the list shows, in order. */
    static List<String> titles(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The texts of the visible text views under the view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
