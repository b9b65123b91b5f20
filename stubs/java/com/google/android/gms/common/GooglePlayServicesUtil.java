// Stand-in for Google Play services' GooglePlayServicesUtil: answers available
// (ConnectionResult.SUCCESS). A test can make it answer another status with setAvailability.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private static int availability = ConnectionResult.SUCCESS;

    private GooglePlayServicesUtil() {
    }

    /** Stand-in setter: the status isGooglePlayServicesAvailable answers (SUCCESS by default). */
    public static synchronized void setAvailability(int status) {
        availability = status;
    }

    public static synchronized int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
