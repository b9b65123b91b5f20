/*
 * An abstract callback that delivers a user id, account name, email and session id.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_RecoverListener {
    public abstract void onResult(String userID,String accountName,String email,String sessionID);
}
