// Stand-in for Google Play services' GoogleCloudMessaging: register answers a token made from
// the sender id(s) and the install's InstanceID id ("<senderIds>:<instance id>"); it throws
// IOException("INVALID_SENDER") for a missing or empty sender id, as the caller must handle.
// Nothing is sent anywhere.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Makes a new object on each call, where Play services returns one shared instance.
        return new GoogleCloudMessaging(app != null ? app : context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        for (String senderId : senderIds) {
            if (TextUtils.isEmpty(senderId)) {
                throw new IOException("INVALID_SENDER");
            }
        }
        return TextUtils.join(",", senderIds) + ":" + InstanceID.getInstance(context).getId();
    }
}
