/*
 * An abstract pair: completion passes a long oauthCode and a user id, and cancel passes nothing.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ZaloLoginCompleted {
    public abstract void onComplete(long oauthCode, String userId);

    public abstract void onCancel();
}
