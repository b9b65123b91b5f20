/*
 * Delivers a friend list as a JSONArray, a cancellation, or an error string.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

public interface M6_FBFriendListCompleted {
    public void onSuccess(JSONArray arr);
    public void onCancel();
    public void onFailure(String error);
}
