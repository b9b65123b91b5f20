/*
 * Sends an age-restriction check as a POST to the URL from Constants.getMTOURL and reports the
 * outcome through the given listener. The JSON reply's errorCode decides it: "1" calls isValid,
 * and any other value calls isNotValid with errorMessage.
 */
package com.android.m6.guestlogin.model;

import android.content.Context;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public final class M6_LicenseVersion {

    /**
     * The listener is called only when the reply parses and has both errorCode and errorMessage. A
     * missing key makes getString throw, and that, a parse error or a failed connection is only
     * printed, so no callback fires in those cases.
     */
    public static void AgeRestricted(Context ctx, RequestParams params, final M6_AgeRestrictedCompleted listener) {
        System.out.println(Constants.getMTOURL(ctx)+ "?" + params.toString());
        M6_HTTPModel.doPost(Constants.getMTOURL(ctx), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response){
                String mResponse = new String(response);
                try {
                    JSONObject mJsonResponse = new JSONObject(mResponse);
                    String errorCode = mJsonResponse.getString("errorCode");
                    String errorMessage = mJsonResponse.getString("errorMessage");
                    if(errorCode.equals("1")){
                        listener.isValid();
                    }else{
                        listener.isNotValid(errorMessage);
                    }

                }catch (Exception ex){
                    System.out.println("Error occured in AgeRestricted: "+ ex.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                System.out.println("Cannot connect to server to check age");
            }
        });
    }
}
