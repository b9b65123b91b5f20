// Stand-in for the Facebook SDK's GraphRequest: answers the Graph paths the project asks for from
// the account set with LoginManager.setAccount, instead of calling graph.facebook.com.
//   "me"          -> {id, name, email, token_for_business} of that account
//   "me/friends"  -> {"data": [{id, name}, ...], "summary": {"total_count": n}}
// The access token must belong to that account (same user id, not expired); otherwise, and for
// any other path, the response carries a FacebookRequestError. executeAsync posts the answer to
// the main looper, like the real request's callback on the UI thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    JSONObject body = response.getJSONObject();
                    callback.onCompleted(body != null ? body.optJSONArray("data") : null, response);
                }
            }
        });
    }

    /** The stand-in answers every field it has, whatever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Returns nothing here, while the SDK's executeAsync returns the GraphRequestAsyncTask it
     * started.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        LoginManager.Account account = LoginManager.getAccount();
        if (accessToken == null || accessToken.isExpired() || account == null
                || !account.getUserId().equals(accessToken.getUserId())) {
            return new GraphResponse(new FacebookRequestError(400, 190, "OAuthException",
                    "Error validating access token"));
        }
        String path = graphPath == null ? "" : graphPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                return new GraphResponse(account.toMeJson());
            }
            if (httpMethod == HttpMethod.GET && path.equals("me/friends")) {
                JSONArray friends = account.getFriends();
                JSONObject summary = new JSONObject().put("total_count", friends.length());
                return new GraphResponse(new JSONObject().put("data", friends).put("summary", summary));
            }
        } catch (JSONException e) {
            // A JSON failure while building the answer becomes a made-up error response with code
            // 1 instead of an exception.
            return new GraphResponse(new FacebookRequestError(500, 1, "GraphMethodException", e.getMessage()));
        }
        return new GraphResponse(new FacebookRequestError(400, 2500, "OAuthException",
                "Unknown path components: /" + path));
    }
}
