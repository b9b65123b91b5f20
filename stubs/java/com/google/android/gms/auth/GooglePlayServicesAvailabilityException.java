// Stand-in for Google Play services' GooglePlayServicesAvailabilityException: Play services are
// missing or out of date (the stand-ins never throw it; callers catch it).
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    /**
     * The status code is dropped; the real exception returns it from getConnectionStatusCode.
     */
    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
    }
}
