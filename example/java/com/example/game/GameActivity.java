/*
 * Hosts the SDK the way a game would. onCreate calls initSDK, and only after the SDK reports
 * completion does the callback register the login listener and then call mainLogin, so the
 * listener is in place before any login result arrives. The two result overrides pass the answers
 * that the system delivers to this activity on to the SDK's handlers.
 */
package com.example.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.ui.BaseActivity;

/**
 * The example game's one screen: only the host's part. It starts the SDK, forwards the permission
 * and activity results, prints each login result and asks for the login.
 */
public class GameActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        M6_LoginManager.initSDK(this, 1, "1.0.0", new M6_InitializeCompletely() {
            @Override
            public void onCompleted() {
                System.out.println("[game] SDK initialised");
                M6_LoginManager.getInstance().registerLoginListener(new M6_LoginManager.OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String userID, String userName, String sessionID, String loginType,
                                                  String countryCode, String accessToken, String tokenExpirationTime,
                                                  String ggAuthCode) {
                        // Only printed; the example run reads the user id that the SDK stores
                        // rather than relying on this callback.
                        System.out.println("[game] login successful: userID=" + userID + " sessionID=" + sessionID
                                + " type=" + loginType + " country=" + countryCode);
                    }

                    @Override
                    public void onLoginFailed(int code, String message) {
                        System.out.println("[game] login failed: " + code + " " + message);
                    }

                    @Override
                    public void onLoginCanceled() {
                        System.out.println("[game] login cancelled");
                    }
                });
                M6_LoginManager.getInstance().mainLogin(GameActivity.this, M6_LoginManager.DEFAULT_NO_AUTO);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK asks for permissions from this activity, so the answer arrives here and has to
        // be handed on for the SDK's flow to continue.
        BaseActivity.handleRuntimePermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sCallbackManager is a static field that may still be null; results that arrive while it
        // is null are left to super alone.
        if (M6_LoginManager.sCallbackManager != null) {
            M6_LoginManager.sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
