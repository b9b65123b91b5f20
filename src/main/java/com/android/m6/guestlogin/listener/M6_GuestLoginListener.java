package com.android.m6.guestlogin.listener;

/**
 * Both error callbacks still carry the user_id, which may help with retries.
 */
public interface M6_GuestLoginListener {
    public void onResult(String user_id,String access_token,String name, int status);
    public void onError(String user_id,String message);
    public void onNetWorkError(String user_id,String message);
}
