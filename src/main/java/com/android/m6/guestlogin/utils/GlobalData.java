/*
 * Holds one static owner activity set by callers, and forwards current-activity lookups to
 * BaseActivity.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;

import com.android.m6.guestlogin.ui.BaseActivity;

public class GlobalData {
    private static Activity mActivity = null;

    public static Context getActivityContext() {
        // Returns null until setActivityOwner has stored a non-null activity.
        return (mActivity == null) ? null : mActivity.getBaseContext();
    }

    public static Activity getOwnerActivity() {
        return mActivity;
    }

    public static Activity getCurrentActivity() {
        return BaseActivity.getCurrentActivity();
    }

    public static void setActivityOwner(Activity pOwner) {
        mActivity = pOwner;
    }
}
