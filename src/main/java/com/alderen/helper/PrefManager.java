/*
 * Wraps the private shared preferences file named by PREF_NAME with typed save and get helpers.
 * Writes use apply, so they update memory at once and reach disk in the background. getInstance
 * builds a new wrapper on every call, and all wrappers read the same store. A missing key reads as
 * false, 0 or an empty string, except the two first-time flags, which default to true.
 */
package com.alderen.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences. Every instance reads and writes the same store.
 */
public class PrefManager {
    private static final String PREF_NAME = "com.alderen.tkt";
    private static final String IS_FIRST_TIME_NOTICE = "com.alderen.tkt.IS_FIRST_TIME_NOTICE";
    private static final String IS_FIRST_TIME_LAUNCH = "com.alderen.tkt.IS_FIRST_TIME_LAUNCH";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public void save(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void save(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    /**
     * The flag is stored under whatever key is passed. Its getter reads only IS_FIRST_TIME_NOTICE,
     * so the two agree only when a caller passes that same key.
     */
    public void setFirstTimeNotice(String key, boolean value) {
        save(key, value);
    }

    public boolean getFirstTimeNotice() {
        return pref.getBoolean(IS_FIRST_TIME_NOTICE, true);
    }

    /**
     * The same rule applies here: isFirstTimeLaunch reads only IS_FIRST_TIME_LAUNCH, whatever key
     * was saved.
     */
    public void setIsFirstTimeLaunch(String key, boolean value) {
        save(key, value);
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
