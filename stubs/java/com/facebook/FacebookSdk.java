// Stand-in for the Facebook SDK's FacebookSdk: written from this project's callers (they only
// call sdkInitialize). It talks to nobody.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Empty here, while the SDK's version reads the app id and sets the SDK up.
     */
    public static void sdkInitialize(Context context) {
    }
}
