// Stand-in for Google Play services' GoogleAuthUtil. getToken answers for the account set with
// GoogleSignInApi.setAccount when accountName is its email: an "audience:server:client_id:..."
// scope gives its id token, an "oauth2:server:client_id:..." scope its server auth code. Any other
// account name or scope throws GoogleAuthException. clearToken forgets nothing (no cache here).
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * There is no main-thread check here; the real getToken throws IllegalStateException when
     * called on the main thread.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignInApi.getAccount();
        if (account == null || accountName == null || !accountName.equals(account.getEmail())) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope != null && scope.startsWith("audience:server:client_id:")) {
            return account.getIdToken();
        }
        if (scope != null && scope.startsWith("oauth2:server:client_id:")) {
            return account.getServerAuthCode();
        }
        throw new GoogleAuthException("Unknown scope: " + scope);
    }

    public static void clearToken(Context context, String token)
            throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
    }
}
