/*
 * Completion passes a JSONObject; failure passes no detail at all.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface M6_SocialZaloTaskCompleted {

    public void onComplete(JSONObject object);

    public void onFailure();
}
