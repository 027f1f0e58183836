package com.alderen.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Shows one fragment at a time in the activity's container, each tagged with its class name.
 */
public class CustomFragmentManager {
    private final FragmentActivity activity;
    private final int containerId;
    private String currentFragment;

    public CustomFragmentManager(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void switchTo(Class<? extends Fragment> fragmentClass, Bundle args, int enterAnim, int exitAnim) {
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(containerId, fragment, fragmentClass.getName())
                .commit();
        currentFragment = fragmentClass.getName();
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /** The class name of the fragment shown last. */
    public String getCurrentFragment() {
        return currentFragment;
    }
}
