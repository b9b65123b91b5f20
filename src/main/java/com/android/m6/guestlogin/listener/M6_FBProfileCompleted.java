/*
 * Success hands over the profile JSON along with an access token string; failure gives an error
 * string.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONObject;

public interface M6_FBProfileCompleted {
    public void onSuccess(JSONObject jsonObject,String accessToken);
    public void onFailure(String error);
    public void onCancel();
}
