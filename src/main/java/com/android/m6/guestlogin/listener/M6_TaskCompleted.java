/*
 * Success carries a JSONObject result; failure carries no data.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface M6_TaskCompleted {
    public void onSuccess(JSONObject object);
    public void onFailure();
}
