/*
 * Signs a device in as a guest against a remote endpoint and keeps the guest's credentials on the
 * device. requestLogin picks its path by whether ShareReference already holds a stored record.
 * With a record, it sends the stored userID and sessionID back with the SendUserID action. Without
 * one, it asks for a new guest with the RequestLogin action. Both paths write the returned userID
 * and sessionID back through ShareReference with every char shifted, update a login counter, and
 * report to the M6_GuestLoginListener. mappingAccount and recoverAccount only build and show a UI
 * held in a static field.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_GuestLoginListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.ui.LoginUI;
import com.android.m6.guestlogin.ui.RegisterUI;
import com.android.m6.guestlogin.utils.LogUtils;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class M6_GuestLogin {

    /**
     * Value written to the counter when it is first set or when the stored value cannot be parsed.
     */
    private static final String NUMBER_1 = "1";
    /**
     * Value of the "do" parameter when no stored record exists, asking the server for a new guest
     * account.
     */
    private static final String ACTION_REQUEST_LOGIN = "Createv2.RequestLogin";
    /**
     * Value of the "do" parameter when a stored record is sent back to the server.
     */
    private static final String ACTION_SEND_USERID = "Createv2.SendUserID";
    /**
     * Session key of the guest login counter: a new guest resets it to 1, and a returning guest
     * adds 1.
     */
    private static final String GUEST_COUNTER_KEY = "GU_m";
    /**
     * Single shared instance, created lazily by getActive.
     */
    private static M6_GuestLogin mGuestLogin;
    private static int mEnv;

    public static final int DEVELOPMENT_ENVIRONMENT = 0;
    public static final int PRODUCTION_ENVIRONMENT = 1;

    /**
     * Hold the most recently built recovery and mapping screens; each call to recoverAccount or
     * mappingAccount replaces the held one.
     */
    private static LoginUI loginUI;
    private static RegisterUI registerUI;
    public  int getEvi(){
        return mEnv;
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static M6_GuestLogin getActive() {
        if (mGuestLogin == null) {
            mGuestLogin = new M6_GuestLogin();
        }
        return mGuestLogin;
    }

    /**
     * Logs in as a guest and always answers asynchronously, after this method has returned.
     * Success calls onResult with the first userID part, "guest_" plus that part, the sessionID
     * and a map value. Server-reported codes go to onError, and data or transport problems go to
     * onNetWorkError or onError, depending on the path. The activity supplies the endpoint URL and
     * the error strings.
     */
    public static void requestLogin(final Activity mAct, final String loginType,
                                    final M6_GuestLoginListener listener) {
        // All storage and device-id calls use the application context, not the activity.
        final Context ctx = mAct.getApplicationContext();
        if (ShareReference.checkExist(ctx)) {
            String oldData = ShareReference.readFile(ctx);
            // A record that exists but cannot be read is treated like a record of the wrong shape
            // and reported as "-4" without any request.
            if (oldData!=null) {
                // stored data is "userID-sessionID" with every char shifted by 100
                char[] newCharArr = oldData.toCharArray();
                for (int i = 0; i < newCharArr.length; i++) {
                    newCharArr[i] -= 100;
                }
                // After the shift is undone, the text has the userID-sessionID form written by the
                // success branches below.
                String[] split = new String(newCharArr).split("-");

                // The userID itself holds one hyphen, so a valid record splits into exactly three
                // parts. For example, "12-34-abc" gives userID "12-34" and sessionID "abc". Any
                // other count, including a sessionID with its own hyphen, ends in "-4" with no
                // request.
                if (split.length == 3) {
                    RequestParams params = new RequestParams();
                    // Milliseconds since the epoch, used both as the timestamp parameter and as
                    // the first input to the signature, so both come from this one value.
                    String unixTime = Long.toString((new Date().getTime()));
                    params.put("timestamp", unixTime);
                    // Signature from nH.transformParts over the timestamp, the rebuilt userID and
                    // the login type, in that order; the same three values are also sent as
                    // separate parameters.
                    params.put("sig",
                            nH.transformParts(new String[]{unixTime, split[0]
                                    + "-" + split[1], loginType}));
                    params.put("userID", split[0] + "-" + split[1]);
                    params.put("sessionID", split[2]);
                    params.put("type", loginType);
                    params.put("lang", Utilities.getcurrentLang());
                    params.put("device_id", MyUniqueID.getIID(ctx));
                    params.put("do", ACTION_SEND_USERID);
                    System.out.println(Constants.getMTOURL(mAct));

                    // The response is handled by this listener; the record read above is not used
                    // again once the request is sent.
                    M6_HTTPModel.doPost(Constants.getMTOURL(mAct), params,
                            new M6_HTTPListener() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, byte[] response) {
                                    String mResponse = new String(response);
                                    JSONObject localJson = null;
                                    try {
                                        // A body that is not JSON, a non-numeric returnCode, or a
                                        // missing key read with getString throws here and ends in
                                        // onNetWorkError "-3".
                                        localJson = new JSONObject(mResponse);
                                        int errorCode = Integer
                                                .parseInt(localJson
                                                        .getString("returnCode"));
                                        // returnCode 1 is the only success value; anything else
                                        // goes to onError with the server's message.
                                        if (errorCode == 1) {

                                            // data arrives as a JSON string nested in the outer
                                            // object, so it is parsed a second time.
                                            String strData = localJson
                                                    .getString("data");
                                            JSONObject data = new JSONObject(
                                                    strData);
                                            // Only the part before the first hyphen reaches the
                                            // listener: userID "12-34" yields "12" and username
                                            // "guest_12".
                                            String[] userIDParts = data.getString(
                                                    "userID").split("-");
                                            // Rebuild the record in the same userID-sessionID form
                                            // that the read side splits into three parts.
                                            String storage = data
                                                    .getString("userID")
                                                    + "-"
                                                    + data.getString("sessionID");
                                            char[] charArr = storage
                                                    .toCharArray();
                                            // Shift each char up by 100, the inverse of the read
                                            // loop above; '1' (49) is stored as char 149.
                                            for (int i = 0; i < charArr.length; i++) {
                                                charArr[i] += 100;
                                            }
                                            // The full userID is saved under its own key and a log
                                            // entry is sent before the record is written, so both
                                            // happen even if the write fails.
                                            ShareReference.set(ctx, data.getString("userID"),Constants.ORGINAL_GUEST_USERID_STRING);
                                            LogUtils.sendLog(data.getString("userID"), loginType, mAct, false);

                                            boolean isWrite = ShareReference
                                                    .writeFile(ctx,
                                                            new String(charArr));
                                            // On success the counter is incremented: a stored "4"
                                            // becomes "5", while a missing or non-numeric value
                                            // starts again at "1".
                                            if (isWrite) {
                                                String counter = ShareReference.getSes(ctx, GUEST_COUNTER_KEY);
                                                if (counter != null) {
                                                    try {
                                                        int parsedCounter = Integer.parseInt(counter);
                                                        ShareReference.storeSes(ctx, Integer.toString(++parsedCounter), GUEST_COUNTER_KEY);
                                                    } catch (NumberFormatException e) {
                                                        ShareReference.storeSes(ctx, NUMBER_1, GUEST_COUNTER_KEY);
                                                    }
                                                } else {
                                                    ShareReference.storeSes(ctx, NUMBER_1, GUEST_COUNTER_KEY);
                                                }
                                                // map falls back to 1 when the field is not numeric;
                                                // a missing field throws from getString instead and
                                                // reaches the outer catch.
                                                int map;
                                                try {
                                                    map = Integer.parseInt(data.getString("map"));
                                                } catch (NumberFormatException e) {
                                                    map = 1;
                                                }
                                                listener.onResult(userIDParts[0],
                                                        "guest_" + userIDParts[0],
                                                        data.getString("sessionID"), map);

                                            } else {
                                                // When the first write reports failure, the record
                                                // is written once more without checking the result,
                                                // and the flow then continues exactly as in the
                                                // success branch.
                                                ShareReference
                                                        .writeFile(ctx,
                                                                new String(charArr));

                                                String counter = ShareReference.getSes(ctx, GUEST_COUNTER_KEY);
                                                if (counter != null) {
                                                    try {
                                                        int parsedCounter = Integer.parseInt(counter);
                                                        ShareReference.storeSes(ctx, Integer.toString(++parsedCounter), GUEST_COUNTER_KEY);
                                                    } catch (NumberFormatException e) {
                                                        ShareReference.storeSes(ctx, NUMBER_1, GUEST_COUNTER_KEY);
                                                    }
                                                } else {
                                                    ShareReference.storeSes(ctx, NUMBER_1, GUEST_COUNTER_KEY);
                                                }
                                                int map;
                                                try {
                                                    map = Integer.parseInt(data.getString("map"));
                                                } catch (NumberFormatException e) {
                                                    map = 1;
                                                }
                                                listener.onResult(userIDParts[0],
                                                        "guest_" + userIDParts[0],
                                                        data.getString("sessionID"), map);
                                            }
                                        } else {

                                            // Both returnCode and message are read with getString,
                                            // so an error response without a message ends in the
                                            // catch as "-3".
                                            listener.onError(
                                                    localJson
                                                            .getString("returnCode"),
                                                    localJson
                                                            .getString("message"));
                                        }
                                    } catch (Exception e) {
                                        listener.onNetWorkError("-3",
                                                mAct.getString(R.string.mto_data_error));
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, byte[] errorResponse,
                                                      Throwable e) {
                                    // A transport failure passes the HTTP status code as text
                                    // along with the network error string.
                                    listener.onNetWorkError(
                                            Integer.toString(statusCode),
                                            mAct.getString(R.string.mto_network_error));
                                }
                            });

                } else {
                    listener.onNetWorkError("-4", "Data changed");
                }
            } else {
                listener.onNetWorkError("-4", "Data changed");
            }
        } else {

            // No stored record: ask the server for a new guest account.
            RequestParams params = new RequestParams();

            String unixTime = Long.toString((new Date().getTime()));
            params.put("timestamp", unixTime);
            params.put("lang", Utilities.getcurrentLang());
            params.put("do", ACTION_REQUEST_LOGIN);
            params.put("type", loginType);
            params.put("device_id", MyUniqueID.getIID(ctx));
            // The new-guest signature comes from nH.transformAlt over the timestamp alone, unlike
            // the three-part signature on the returning path.
            params.put("sig", nH.transformAlt(unixTime));
            M6_HTTPModel.doPost(Constants.getMTOURL(mAct), params,
                    new M6_HTTPListener() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] response) {

                            String dataTest = new String(response);
                            JSONObject localJson = null;
                            try {
                                localJson = new JSONObject(dataTest);

                                int errorCode = Integer.parseInt(localJson.getString("returnCode"));
                                // optString does not throw on a missing data field; on success,
                                // parsing the resulting empty string throws and reaches the catch.
                                String strData = localJson
                                        .optString("data");

                                if (errorCode == 1) {
                                    JSONObject data = new JSONObject(strData);
                                    String[] userIDParts = data.getString("userID")
                                            .split("-");
                                    String storage = data.getString("userID")
                                            + "-"
                                            + data.getString("sessionID");
                                    ShareReference.set(ctx, data.getString("userID"),Constants.ORGINAL_GUEST_USERID_STRING);
                                    LogUtils.sendLog(data.getString("userID"), loginType, mAct, false);

                                    char[] charArr = storage.toCharArray();
                                    for (int i = 0; i < charArr.length; i++) {
                                        charArr[i] += 100;
                                    }

                                    boolean isWrite = ShareReference.writeFile(
                                            ctx, new String(charArr));
                                    // A new guest always starts the counter at "1" and always
                                    // reports map 0. As on the returning path, a failed write is
                                    // retried once and the result is reported either way.
                                    if (isWrite) {
                                        ShareReference.storeSes(ctx, NUMBER_1, GUEST_COUNTER_KEY);
                                        listener.onResult(userIDParts[0],
                                                "guest_" + userIDParts[0],
                                                data.getString("sessionID"), 0);
                                    } else {
                                        ShareReference
                                                .writeFile(ctx, new String(
                                                        charArr));
                                        ShareReference.storeSes(ctx, NUMBER_1, GUEST_COUNTER_KEY);
                                        listener.onResult(userIDParts[0],
                                                "guest_" + userIDParts[0],
                                                data.getString("sessionID"), 0);
                                    }
                                } else {
                                    // Unlike the returning path, data and transport failures here
                                    // go to onError, not onNetWorkError.
                                    listener.onError(
                                            localJson
                                                    .getString("returnCode"),
                                            localJson
                                                    .getString("message"));
                                }
                            } catch (Exception e) {
                                // Logs the parsed response, or null when the body was not valid
                                // JSON, before reporting "-3".
                                Log.d(Constants.VNG_LOGTAG, "" + localJson);
                                listener.onError("-3",
                                        mAct.getString(R.string.mto_data_error));
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] errorResponse, Throwable cause) {
                            listener.onError(Integer.toString(statusCode),
                                    mAct.getString(R.string.mto_network_error));
                        }
                    });
        }

    }

    /**
     * Replaces any held RegisterUI with a new one for this activity and shows it; its outcome goes
     * to mappingListenr.
     */
    public static void mappingAccount(Activity mAct,
                                      M6_MappingListener mappingListenr) {
        registerUI = new RegisterUI(mAct, true, mappingListenr);
        registerUI.show();
    }

    /**
     * Replaces any held LoginUI with a new one for this context and shows it; its outcome goes to
     * recoverLister.
     */
    public static void recoverAccount(Context ctx,
                                      M6_RecoverListener recoverLister) {
        loginUI = new LoginUI(ctx, true, recoverLister);
        loginUI.show();
    }


}
