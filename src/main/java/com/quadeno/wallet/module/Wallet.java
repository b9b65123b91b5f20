/*
 * Posts the caller's params to the wallet server through M6_HTTPModel and hands the reply to an
 * Answer subclass. Answer parses the JSON once and lets each call map "code" to its own listener
 * methods. Parse errors, error statuses and missing replies end in failed or failedConnect, so
 * each request ends in a listener call on the main thread.
 */
package com.quadeno.wallet.module;

import android.app.Activity;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_GetBalanceListener;
import com.android.m6.guestlogin.listener.M6_GetMemcacheListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet server's two calls. Both answer JSON with "code" and "message":
 * <ul>
 * <li>getBalance (Constants.getWalletURL) also answers "wTransID" and "embedded_data"; code 1 = paid
 * from the wallet, 2 = balance not enough (with "description", "num_vertical", "num_horizontal",
 * "list_channel" to top up), 3 = the payment form must be shown (same fields), -1 = refused for this
 * transaction, any other = failed.</li>
 * <li>getMemcache (Constants.getWalletStatusURL): code 0 with "status" = the transaction's result is
 * known (3 = paid, 1 = wallet credited, others = failed), code 0 without "status" = not known yet,
 * -1 = unknown transaction, any other = failed.</li>
 * </ul>
 * No answer at all is a failed connection; an error status with a body fails with that body.
 */
public class Wallet {

    public void getBalance(Activity owner, RequestParams params, final M6_GetBalanceListener listener) {
        M6_HTTPModel.doPost(Constants.getWalletURL(owner), params, new Answer() {
            @Override
            void read(JSONObject o, int code, String message) throws JSONException {
                // optString gives "" for a missing key, so wTransID and embedded are never null,
                // even for codes that don't use them.
                String wTransID = o.optString("wTransID");
                String embedded = o.optString("embedded_data");
                if (code == 1) {
                    listener.onPurchaseSuccess(message, wTransID);
                } else if (code == 2) {
                    // Passes the whole JSON object along, so the top-up fields can be read from it
                    // directly.
                    listener.onBalanceNotEnough(message, wTransID, embedded, o);
                } else if (code == 3) {
                    listener.onMustShowPaymentForm(message, wTransID, embedded, o);
                } else if (code == -1) {
                    listener.onFailedTransID(message, wTransID);
                } else {
                    listener.onFailed(message);
                }
            }

            @Override
            void failed(String message) {
                listener.onFailed(message);
            }

            @Override
            void failedConnect() {
                listener.onFailedConnect();
            }
        });
    }

    public void getMemcache(Activity owner, RequestParams params, final M6_GetMemcacheListener listener) {
        M6_HTTPModel.doPost(Constants.getWalletStatusURL(owner), params, new Answer() {
            @Override
            void read(JSONObject o, int code, String message) throws JSONException {
                // {"code":0,"status":3} gives onKeyExist with 3 and {"code":0} gives
                // onKeyNotExist. A "status" that is not a number throws and ends in failed with
                // the parse message.
                if (code == 0 && o.has("status")) {
                    listener.onKeyExist(message, o.getInt("status"));
                } else if (code == 0) {
                    // The 0 is a fixed argument; it is not read from the reply.
                    listener.onKeyNotExist(message, 0);
                } else if (code == -1) {
                    listener.onFailedTransID();
                } else {
                    listener.onFailed(message);
                }
            }

            @Override
            void failed(String message) {
                listener.onFailed(message);
            }

            @Override
            void failedConnect() {
                listener.onFailedConnect();
            }
        });
    }

    /** Reads a wallet answer's JSON, "code" and "message"; what fails goes to failed / failedConnect. */
    private abstract static class Answer extends M6_HTTPListener {
        abstract void read(JSONObject o, int code, String message) throws JSONException;

        abstract void failed(String message);

        abstract void failedConnect();

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // A null body becomes "", which JSONObject rejects, so an empty success reply ends in
            // failed.
            String body = response == null ? "" : new String(response);
            try {
                JSONObject o = new JSONObject(body);
                // A missing or non-numeric "code" throws before read, so read always gets a real
                // code; a missing "message" becomes "".
                read(o, o.getInt("code"), o.optString("message"));
            } catch (JSONException e) {
                // Also catches a JSONException thrown inside read, such as one from a non-numeric
                // "status".
                failed(e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            // Status 0 means no HTTP response arrived (a timeout or no network), and a null body
            // is treated the same way. Otherwise the server's body becomes the failure message,
            // for example a 500 error page.
            if (statusCode == 0 || errorResponse == null) {
                failedConnect();
            } else {
                failed(new String(errorResponse));
            }
        }
    }
}
