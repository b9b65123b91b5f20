/*
 * Stores the "referrer" extra of each broadcast it receives in private SharedPreferences,
 * overwriting any earlier value. getReferrer reads it back URL-encoded as UTF-8.
 */
package com.android.m6.guestlogin.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.net.URLEncoder;

public class M6_Receiver extends BroadcastReceiver {
    private static final String M6_URI = "M6_URI";
    private static final String M6_TAG = "M6_Tracker";

   @Override
   public void onReceive(Context context, Intent intent) {

       Log.i(M6_TAG, "M6_Tracker Broadcast Receiver info");
       String referrer = "";
       try {
            Bundle extras = intent.getExtras();
            // An intent without extras makes this throw, and referrer falls back to an empty
            // string; a bundle without the key yields null.
            referrer = extras.getString("referrer");
       } catch (Exception e) {
           referrer = "";
           Log.i(M6_TAG, "Error in get referrer string.", e);
       }
       try {
           SharedPreferences settings = context.getSharedPreferences(".338273",
                   Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = settings.edit();
           editor.putString(M6_URI, referrer);
           // commit() writes synchronously, so the value is saved before onReceive returns.
           editor.commit();
           Log.i(M6_TAG, "Cached Referral URI: " + referrer);
       } catch (Exception e) {
           Log.i(M6_TAG, "Error in parse referrer string.", e);
       }
       Log.i(M6_TAG, "End");
   }

    public static String getReferrer(Context context) {
        SharedPreferences settings = context.getSharedPreferences(".338273", Context.MODE_PRIVATE);
        String ref = null;
        // Returns null when nothing has been cached; URLEncoder.encode then throws on null, the
        // exception is ignored, and null is returned.
        ref = settings.getString(M6_URI,null);
        try {
            ref = URLEncoder.encode(ref, "utf-8");
        }catch (Exception ignore){

        }
        return ref;
    }
}
