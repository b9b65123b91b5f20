/*
 * Turns one of the SDK's setup error codes into a message that names the missing config key, with
 * the code in brackets in front; any other code, such as 5, gives "[5] Unknown error."
 */
package com.android.m6.guestlogin.helper;

/**
 * Messages of the SDK's own setup errors.
 */
public class M6_ErrorCode {
    public static String getErrorMessage(int code) {
        switch (code) {
            case -2001:
                return "[" + code + "] Sender ID (" + Constants.SENDER_ID + ") is missing in VNGConfiguration.ref.";
            case -2002:
                return "[" + code + "] Game ID (" + Constants.GAMEID + ") is missing in VNGConfiguration.ref.";
            case -2003:
                return "[" + code + "] Payment key (" + Constants.ZL_PAYMENT_KEY + ") is missing in VNGConfiguration.ref.";
            default:
                return "[" + code + "] Unknown error.";
        }
    }
}
