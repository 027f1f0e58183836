/*
 * Application subclass that stores itself in a static field at startup, so code without a Context
 * can reach it. It builds one shared OkHttp client on first request and returns the root reference
 * of the default Firebase Realtime Database.
 */
package com.alderen;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import okhttp3.OkHttpClient;

/**
 * The application: holds the one OkHttp client of the app and hands out the database root.
 */
public class AppController extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static AppController mInstance;
    private OkHttpClient myHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that concurrent first callers build only one client; every later call
     * returns that same client.
     */
    public synchronized OkHttpClient getMyHttpClient() {
        if (myHttpClient == null) {
            myHttpClient = new OkHttpClient();
        }
        return myHttpClient;
    }

    public static DatabaseReference getFBDatabaseReference() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
