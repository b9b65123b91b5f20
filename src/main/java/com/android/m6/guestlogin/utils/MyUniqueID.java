/*
 * Supplies an instance identifier from InstanceID, falling back to the advertising ID held in AdId
 * and then to an empty string. Because of these fallbacks, the value returned is never null.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;

public class MyUniqueID {

    static String AdId = "";

    /**
     * Example: an empty InstanceID ID while AdId is still "" returns "", and LogUtils sends that
     * as iid.
     */
    public static String getIID(Context context){
        String newIID = InstanceID.getInstance(context).getId();

        if(TextUtils.isEmpty(newIID)){
            if(!TextUtils.isEmpty(AdId)){
                newIID = AdId;
            }else{
                newIID = "";
            }
        }
        return newIID;
    }

    private static void GGAID(final Context ctx) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                    MyUniqueID.AdId = adInfo.getId();
                    FileUtils.storeSes(ctx, MyUniqueID.AdId, "GAID");

                } catch (Exception q) {
                    q.printStackTrace();
                }
            }
        }).start();
    }
}
