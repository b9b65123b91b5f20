/*
 * Completion passes a JSONArray of allowed friends; failure passes an error string.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONArray;

public interface M6_FBTaskCompleted {
    public void onComplete(JSONArray arrAllowedFriends);
    public void onCancel();
    public void onFailure(String error);
}
