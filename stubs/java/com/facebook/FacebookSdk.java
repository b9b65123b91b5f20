// Stand-in for the Facebook SDK's FacebookSdk: written from this project's callers (they only
// call sdkInitialize). It keeps the application context and talks to nobody.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }
}
