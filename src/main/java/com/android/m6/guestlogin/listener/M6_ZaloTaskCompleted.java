/*
 * Completion passes a long oauthCode and a user id string; cancel passes nothing.
 */
package com.android.m6.guestlogin.listener;

public interface M6_ZaloTaskCompleted {
    public void onComplete(long oauthCode, String userId);
    public void onCancel();
}
