// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for. The stand-in
// sign-in gives the id token, server auth code and email only when they were requested here.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(false, false, false, Collections.<Scope>emptyList());

    private final boolean idTokenRequested;
    private final boolean serverAuthCodeRequested;
    private final boolean emailRequested;
    private final List<Scope> scopes;

    private GoogleSignInOptions(boolean idTokenRequested, boolean serverAuthCodeRequested,
                                boolean emailRequested, List<Scope> scopes) {
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.emailRequested = emailRequested;
        this.scopes = Collections.unmodifiableList(new ArrayList<Scope>(scopes));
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
        private final List<Scope> scopes = new ArrayList<Scope>();

        public Builder(GoogleSignInOptions options) {
            idToken = options.idTokenRequested;
            serverAuthCode = options.serverAuthCodeRequested;
            email = options.emailRequested;
            scopes.addAll(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idToken = true;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCode = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idToken, serverAuthCode, email, scopes);
        }
    }
}
