// Stand-in for the Facebook SDK's LoginManager. No Facebook screen is opened: logInWith...
// signs in the account put here with the static setAccount (by a test or by whoever tries the
// SDK) and answers cancel when none is set. The result travels like the real one, as an activity
// result (request code LOGIN_REQUEST_CODE) given to the activity passed in, which normally
// forwards it to its CallbackManager; if that activity does not, the stand-in hands it to the
// CallbackManager registered here. It is posted to the main looper (see StandInResults). On
// success the current AccessToken becomes the account's token; logOut clears it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInResults;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.function.Supplier;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_USER_ID = "com.facebook.standin.USER_ID";
    private static final String EXTRA_TOKEN = "com.facebook.standin.TOKEN";

    private static LoginManager instance;
    private static Account account;

    private CallbackManager registeredOn;

    /** A Facebook user as the stand-in knows it: profile fields and friends. */
    public static final class Account {
        private final String userId;
        private final String name;
        private final String email;
        private final String tokenForBusiness;
        private final JSONArray friends = new JSONArray();
        private String accessToken;

        public Account(String userId, String name, String email, String tokenForBusiness) {
            this.userId = userId;
            this.name = name;
            this.email = email;
            this.tokenForBusiness = tokenForBusiness;
            this.accessToken = "fb-token-" + userId;
        }

        public Account addFriend(String id, String name) {
            try {
                friends.put(new JSONObject().put("id", id).put("name", name));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /** The token string a login of this account gets (default "fb-token-" + userId). */
        public Account setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public String getUserId() {
            return userId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public JSONArray getFriends() {
            try {
                return new JSONArray(friends.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public JSONObject toMeJson() throws JSONException {
            return new JSONObject()
                    .put("id", userId)
                    .put("name", name)
                    .put("email", email)
                    .put("token_for_business", tokenForBusiness);
        }
    }

    /** The account the next logins sign in; null makes them answer cancel. */
    public static synchronized void setAccount(Account signingIn) {
        account = signingIn;
    }

    public static synchronized Account getAccount() {
        return account;
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        registeredOn = callbackManager;
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Login failed: result code " + resultCode));
                }
            }
        });
    }

    /**
     * The permissions are ignored here and no screen asks for them; the real LoginManager asks the
     * user to grant them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    /**
     * The publish permissions are ignored too; the real call asks the user to grant them.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    /**
     * Only the access token is cleared here; the real logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity) {
        Account signingIn = getAccount();
        Intent data = new Intent();
        int resultCode = Activity.RESULT_CANCELED;
        if (signingIn != null) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(EXTRA_USER_ID, signingIn.getUserId());
            data.putExtra(EXTRA_TOKEN, signingIn.getAccessToken());
        }
        StandInResults.deliver(activity, LOGIN_REQUEST_CODE, resultCode, data, new Supplier<CallbackManager>() {
            @Override
            public CallbackManager get() {
                return registeredOn;
            }
        });
    }
}
