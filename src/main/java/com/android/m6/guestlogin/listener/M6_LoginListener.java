/*
 * Login success passes the user id, access token, refresh token and name; failure passes an int
 * code and a message.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_LoginListener {
    public abstract void onLoginSuccessful(String user_id, String access_token, String refresh_toke,String name);

    public abstract void onLoginFailed(int error_code, String error_message);
}
