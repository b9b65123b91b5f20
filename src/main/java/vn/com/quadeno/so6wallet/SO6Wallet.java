/*
 * Starts a wallet purchase after asking a server which payment country applies to this app.
 * Purchase shows a loading dialog, posts the package name and stored game version to the MTO URL,
 * reads "country" from the JSON reply, stores it and hands the purchase fields with that country
 * to MolPurchase.doPurchase. A null body, an empty country or a failed request shows a timeout
 * message instead, and its OK button reports onWalletFailure to the static listener. That listener
 * is set by initialize, so initialize must run before Purchase.
 */
package vn.com.quadeno.so6wallet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.wallet.module.MolPurchase;
import com.zing.zalo.zalosdk.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SO6Wallet {

    public static final int WALLETRES_SUCCESS = 0;
    public static final int WALLETRES_FAILURE = 1;
    public static final int WALLETRES_CANCELLED = 2;
    public static final int WALLETRES_UNKNOWN = 3;
    public static final String FIELD_STORE = "store";
    public static final String FIELD_WALLET = "wallet";

    /**
     * Overwritten by each initialize; the shown code reads it only in the failure dialogs' OK
     * handlers.
     */
    public static SO6WalletListener m_listener = null;

    public static void initialize(SO6WalletListener listener, boolean devEnv) {
        m_listener = listener;
    }

    public static void Purchase(final Activity owner, final String userID, final String gameID, final String serverID,
            final String chargeAmount, final String itemID, final String appTransID, final String addInfo,
            final String description) {

        // Dismissed in both onSuccess and onFailure before any message dialog appears.
        final LoadingDialog dialog = new LoadingDialog(owner, false, false);
        dialog.show();
        // Look up the payment country from the server
        String game_version = "";
        try {
            // If the stored version cannot be read, sdk_version is sent as an empty string.
            game_version = ShareReference.get(owner, Constants.GAME_VERSION);
        } catch (Exception e) {
        }
        RequestParams params = new RequestParams();
        // The request fields are fixed apart from the package name and version; network and pay_3
        // are always sent empty.
        params.put("do", "FilterIPW.active");
        params.put("os", "android");
        params.put("package_name", owner.getPackageName());
        params.put("network", "");
        params.put("pay_3", "");
        params.put("sdk_version", game_version);
        System.out.println(Constants.getMTOURL(owner) + "?" + params.toString());
        M6_HTTPModel.doPost(Constants.getMTOURL(owner), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                // The previously stored country is the fallback when the body cannot be parsed or
                // lacks "country", because getString throws JSONException in that case.
                String country = ShareReference.get(owner, Constants.COUNTRY_PAYMENT);
                // When the body is null, a timeout dialog is shown and the purchase does not start.
                if (bytes != null) {
                    try {
                        country = new JSONObject(new String(bytes)).getString("country");
                        // The country is saved so a later purchase can fall back to it.
                        ShareReference.set(owner, country, Constants.COUNTRY_PAYMENT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final MessageDialog dialog = new MessageDialog(owner, false, false);
                    dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, ""));
                    View.OnClickListener ok_onclick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_listener.onWalletFailure();
                            dialog.dismiss();
                        }
                    };
                    dialog.onOKbtnClick(ok_onclick);
                    dialog.show();
                    // Without this return, a stored fallback country would still start the
                    // purchase after the timeout dialog.
                    return;
                }

                // TextUtils.isEmpty is true for both null and "", so a country that was never
                // stored also ends here.
                if (!TextUtils.isEmpty(country)) {
                    // The argument order differs from Purchase's own: itemID comes before serverID
                    // and gameID here.
                    MolPurchase.doPurchase(owner, userID, itemID, serverID, gameID, chargeAmount, appTransID, addInfo,
                            country);
                } else {
                    final MessageDialog dialog = new MessageDialog(owner, false, false);
                    dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, ""));
                    View.OnClickListener ok_onclick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_listener.onWalletFailure();
                            dialog.dismiss();
                        }
                    };
                    dialog.onOKbtnClick(ok_onclick);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                    Throwable error) {
                dialog.dismiss();
                // The loading dialog was dismissed just above; this local of the same name shadows
                // it for the rest of the method.
                final MessageDialog dialog = new MessageDialog(owner, false, false);
                // The error's message is appended to the timeout text.
                dialog.setText(owner.getString(R.string.mto_payment_connect_timeout, "")
                        + "Error: " + error.getMessage());
                View.OnClickListener ok_onclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_listener.onWalletFailure();
                        dialog.dismiss();
                    }
                };
                dialog.onOKbtnClick(ok_onclick);
                dialog.show();
            }
        });
    }
}
