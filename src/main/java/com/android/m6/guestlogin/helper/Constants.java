/*
 * Holds the key names the SDK reads from the game's configuration and from its own preferences,
 * plus the getters that resolve them. Addresses pass through url, which reads the configuration
 * and trims trailing slashes, so every address getter returns "" rather than null when a key is
 * missing. The game id and payment key prefer the copy stored in the preferences and fall back to
 * the configuration.
 */
package com.android.m6.guestlogin.helper;

import android.content.Context;

import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;

/**
 * Keys and values shared by the SDK. The same name serves as the key in the game's
 * VNGConfiguration.ref and in the SDK's preferences; server addresses come from the config only.
 */
public class Constants {
    public static final String VNG_LOGTAG = "M6_SDK";
    public static final String VNG_LOG = "M6_SDK_LOG";

    public static final String GAMEID = "mto_GameID";
    public static final String SENDER_ID = "mto_SenderID";
    public static final String ZL_PAYMENT_KEY = "mto_PaymentKey";
    public static final String CLIENT_ID_WEB_APP_TYPE = "mto_GoogleWebClientID";
    public static final String MTO_URL = "mto_MTOURL";
    public static final String PLAY_STORE_URL = "mto_PlayStoreURL";
    public static final String WALLET_GEN_URL = "mto_WalletGenURL";
    public static final String BLUEPAY_URL = "mto_BluePayURL";
    public static final String GOOGLE_TOKENINFO_URL = "mto_GoogleTokenInfoURL";

    public static final String AGE_VALIDATION = "AGE_VALIDATION";
    public static final String GAME_VERSION = "GAME_VERSION";
    public static final String GCM_ID = "GCM_ID";
    public static final String GAID = "GAID";
    public static final String COUNTRY_LOGIN = "COUNTRY_LOGIN";
    public static final String COUNTRY_KEY = "country";
    public static final String COUNTRY_OTHER = "OTHER";
    public static final String COUNTRY_PAYMENT = "COUNTRY_PAYMENT";
    public static final String IS_LOGOUT = "IS_LOGOUT";
    /**
     * M6_CustomFBActivity checks only whether an intent carries this extra.
     */
    public static final String IS_PROFILEGETTING = "IS_PROFILEGETTING";
    public static final String NEWEST_LOGIN_DATA_CHANNEL = "NEWEST_LOGIN_DATA_CHANNEL";
    public static final String ORGINAL_GUEST_USERID_STRING = "ORGINAL_GUEST_USERID_STRING";
    public static final String LOADING = "Loading...";
    public static final String OS_NAME = "android";
    public static final String strx = "strx";

    /** The SDK's server address, without a trailing "/". */
    public static String getMTOURL(Context ctx) {
        return url(ctx, MTO_URL);
    }

    /** The game id stored by initSDK (lower case), or the config's before that. */
    public static String GAMEID(Context ctx) {
        String id = ShareReference.get(ctx, GAMEID);
        return id != null ? id : Utilities.retrieveKey(ctx, GAMEID);
    }

    public static String Client_Id_Web_App_Type(Context ctx) {
        String id = Utilities.retrieveKey(ctx, CLIENT_ID_WEB_APP_TYPE);
        // A missing key becomes an empty string, never null.
        return id == null ? "" : id;
    }

    /** The payment key stored by initSDK, or the config's before that. */
    public static String SECRETKEY_PAYMENT(Context ctx) {
        String key = ShareReference.get(ctx, ZL_PAYMENT_KEY);
        return key != null ? key : Utilities.retrieveKey(ctx, ZL_PAYMENT_KEY);
    }

    /** Where Google Play receipts are verified. */
    public static String getPlayStoreURL(Context ctx) {
        return url(ctx, PLAY_STORE_URL);
    }

    /** Where the payment link of a web channel is generated. */
    public static String getWalletGenURL(Context ctx) {
        return url(ctx, WALLET_GEN_URL);
    }

    /** Where BluePay card serials are checked. */
    public static String BP_URL(Context ctx) {
        return url(ctx, BLUEPAY_URL);
    }

    public static final String WALLET_URL = "mto_WalletURL";
    public static final String WALLET_STATUS_URL = "mto_WalletStatusURL";

    /** Where the wallet pays a purchase (or says how to top up). */
    public static String getWalletURL(Context ctx) {
        return url(ctx, WALLET_URL);
    }

    /** Where the result of a wallet transaction is asked. */
    public static String getWalletStatusURL(Context ctx) {
        return url(ctx, WALLET_STATUS_URL);
    }

    /** Google's token-info address (the config may point it elsewhere). */
    public static String getGoogleTokenInfoURL(Context ctx) {
        // An empty result, whether the key is missing or holds only slashes, selects the built-in
        // address.
        String u = url(ctx, GOOGLE_TOKENINFO_URL);
        return u.length() > 0 ? u : "https://www.googleapis.com/oauth2/v3/tokeninfo";
    }

    private static String url(Context ctx, String key) {
        String u = Utilities.retrieveKey(ctx, key);
        if (u == null) return "";
        while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
        return u;
    }
}
