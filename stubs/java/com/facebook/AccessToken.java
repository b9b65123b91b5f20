// Stand-in for the Facebook SDK's AccessToken: the token, its user id and expiry, and the
// process-wide current token. LoginManager sets the current token on a successful login and
// clears it on logOut; a test may also set one directly with setCurrentAccessToken.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static final long SIXTY_DAYS_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        // Expiry is fixed at sixty days from now, while the SDK's constructors take the expiry
        // time as an argument.
        this.expires = new Date(System.currentTimeMillis() + SIXTY_DAYS_MS);
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }
}
