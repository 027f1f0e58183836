package com.alderen;

import android.support.v7.app.AppCompatActivity;

/**
 * The private lesson screen; LessonService reads the saved school through its instance.
 */
public class PrivateLessonActivity extends AppCompatActivity {

    private static PrivateLessonActivity _instance;

    public static PrivateLessonActivity getInstance() {
        return _instance;
    }

    public PrivateLessonActivity() {
        _instance = this;
    }
}
