package com.android.m6.guestlogin.listener;

/**
 * Error carries an error code and a message; cancel the user id and the session id.
 */
public abstract class M6_MappingListener {
    public abstract void onResult(String userID,String accountName,String email,String sessionID);

    public abstract void onError(String errorCode,String message);
    public abstract void onCancel(String userID,String sessionID);
}
