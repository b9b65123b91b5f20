// Stand-in for Google Play services' GoogleApiClient: connects at once. connect() marks it
// connected and posts onConnected to the callbacks registered so far; a callback registered on a
// connected client gets onConnected posted too (as with the real client). A client built with
// enableAutoManage connects when built. Callbacks run on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();
        private boolean autoManage;

        public Builder(Context context) {
        }

        /**
         * The activity and listener are ignored, so nothing ties the connection to the activity's
         * lifecycle as Play services does.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * Builds even with no API added, where Play services' build() throws.
         */
        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(apis);
            if (autoManage) {
                client.connect();
            }
            return client;
        }
    }

    private final Map<Api<?>, Object> apis;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private boolean connected;

    private GoogleApiClient(Map<Api<?>, Object> apis) {
        this.apis = new HashMap<Api<?>, Object>(apis);
    }

    /** Only in the stand-in (not Play services API): the options the client was built with for api. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public synchronized void connect() {
        if (connected) {
            return;
        }
        // Connected at once, while Play services' connect() returns before connecting and
        // isConnected() stays false until then.
        connected = true;
        for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
            postConnected(callback);
        }
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
        if (connected) {
            postConnected(callback);
        }
    }

    /**
     * Succeeds without clearing an account or reconnecting.
     */
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        return new PendingResult<Status>(new Status(Status.SUCCESS_CODE));
    }

    private void postConnected(final ConnectionCallbacks callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    callback.onConnected(null);
                }
            }
        });
    }
}
