package com.android.m6.guestlogin.listener;

/**
 * Both error callbacks carry an error code and a message.
 */
public interface M6_GuestLoginListener {
    public void onResult(String userID,String accountName,String sessionID, int isMapping);
    public void onError(String errorCode,String message);
    public void onNetWorkError(String errorCode,String message);
}
