/*
 * Bridges the SDK and the Facebook SDK. onCreate registers a callback on the LoginManager and then
 * starts the read-permission login; the login's result returns through onActivityResult into
 * callbackManager, which calls that callback. Success leads to a single Graph request, and every
 * outcome (result, cancel or error) is reported to one of M6_LoginManager's static listeners and
 * ends with finish. The caller must therefore set that listener before starting this activity.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.m6.guestlogin.helper.Constants;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Started by M6_LoginManager.FBFriendList and GetFBProfile: logs in to Facebook, then reads the
 * friends list (to M6_LoginManager.fbtaskcompleted) or, with the extra
 * Constants.IS_PROFILEGETTING, the profile /me (to M6_LoginManager.fbgetprofilecompleted), and
 * finishes.
 */
public class M6_CustomFBActivity extends Activity {

    private CallbackManager callbackManager;
    private boolean isProfileGetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Only the presence of the extra matters; its value is never read.
        isProfileGetting = getIntent().hasExtra(Constants.IS_PROFILEGETTING);

        // The callback is registered before the login starts, so every result that reaches
        // callbackManager has a receiver.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                if (isProfileGetting)
                    getProfile(result.getAccessToken());
                else
                    getFriends(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                if (isProfileGetting)
                    M6_LoginManager.fbgetprofilecompleted.onCancel();
                else
                    M6_LoginManager.fbtaskcompleted.onCancel();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                onFailure(error.getMessage());
            }
        });
        // Asks for the profile, friends and email permissions every time, whichever result the
        // caller wants.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    private void getFriends(AccessToken token) {
        GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                // A Graph error is reported with its message, and the friends array is not passed
                // on.
                if (response.getError() != null) {
                    onFailure(response.getError().getErrorMessage());
                    return;
                }
                M6_LoginManager.fbtaskcompleted.onSuccess(objects);
                finish();
            }
        }).executeAsync();
    }

    private void getProfile(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (response.getError() != null) {
                    onFailure(response.getError().getErrorMessage());
                    return;
                }
                // The caller receives the access token string together with the profile object.
                M6_LoginManager.fbgetprofilecompleted.onSuccess(object, token.getToken());
                finish();
            }
        });
        Bundle parameters = new Bundle();
        // Limits the /me response to the id, name and email fields.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shared by the login error and both Graph errors, so the listener chosen is the same one a
     * success would have used.
     */
    private void onFailure(String message) {
        if (isProfileGetting)
            M6_LoginManager.fbgetprofilecompleted.onFailure(message);
        else
            M6_LoginManager.fbtaskcompleted.onFailure(message);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login's result never reaches the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
