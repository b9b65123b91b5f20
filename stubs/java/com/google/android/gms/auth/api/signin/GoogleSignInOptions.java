// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. The stand-in
// sign-in gives the id token, server auth code and email only when they were requested here.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(false, false, false);

    private final boolean idTokenRequested;
    private final boolean serverAuthCodeRequested;
    private final boolean emailRequested;

    private GoogleSignInOptions(boolean idTokenRequested, boolean serverAuthCodeRequested,
                                boolean emailRequested) {
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.emailRequested = emailRequested;
    }

    boolean isIdTokenRequested() {
        return idTokenRequested;
    }

    boolean isServerAuthCodeRequested() {
        return serverAuthCodeRequested;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private boolean idToken;
        private boolean serverAuthCode;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            idToken = options.idTokenRequested;
            serverAuthCode = options.serverAuthCodeRequested;
            email = options.emailRequested;
        }

        /**
         * The scopes are ignored here; the real builder adds them to what the sign-in asks for.
         */
        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        /**
         * serverClientId is not kept here; the real builder stores it as the client the id token
         * is issued for.
         */
        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        /**
         * serverClientId is ignored here as well; the real builder keeps it for the auth code.
         */
        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCode = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken, serverAuthCode, email);
        }
    }
}
