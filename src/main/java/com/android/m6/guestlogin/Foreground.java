/*
 * Counts the application's activities between onActivityStarted and onActivityStopped;
 * isForeground is true while at least one of them is started. init creates and registers the
 * single instance, and get returns null until init has run.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the game is in the foreground: counts the started activities of the application.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    private int started;

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
        }
        // Unregistering first means that a repeated init leaves only one registration, so each
        // start is counted once.
        application.unregisterActivityLifecycleCallbacks(instance);
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Without this guard, stops of activities that were started before registration would
        // drive the count below zero.
        if (started > 0) started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
