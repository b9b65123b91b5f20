/*
 * Has the same completion and cancel signatures as M6_ZaloTaskCompleted and M6_ZaloLoginCompleted.
 */
package com.android.m6.guestlogin.listener;

public interface M6_ZaloTaskCallback {
    public void onComplete(long oauthCode, String userId);
    public void onCancel();
}
