// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google user. Tests and
// tryers create one and put it on GoogleSignInApi.setAccount.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String email;
    private final String idToken;
    private final String serverAuthCode;

    public GoogleSignInAccount(String id, String displayName, String email, String idToken, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
