/*
 * Thin static helpers: one returns true only when Play services reports SUCCESS, so missing,
 * outdated or disabled all give false; the other gives the device language through Utilities.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class Uti {
    public static boolean checkGooglePlayServices(Context ctx) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }

    public static String getcurrentLang() {
        return Utilities.getcurrentLang();
    }
}
