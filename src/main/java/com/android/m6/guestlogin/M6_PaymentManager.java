/*
 * Starts payment flows for the activity passed to init. MOLPay opens a payment screen through a
 * form wrapper, and genPaymentUrl requests a signed payment link from a wallet endpoint. One
 * shared instance is kept, but owner is overwritten by every init call, so later calls use the
 * most recent activity. genPaymentUrl reports through the callback set by setGenerateLinkCallback.
 * It also starts a background fetch of the advertising id, whose cached value is sent with later
 * requests.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.m6.guestlogin.form.helper.SeaForm;
import com.android.m6.guestlogin.form.helper.Shower;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_PaymentCompleteListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.AdvertisingIdClient;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.so6wallet.m.IOnGenerateLinkCallback;
import vn.com.quadeno.so6wallet.m.M_ExtraData;
import vn.com.quadeno.so6wallet.m.M_PaymentActivity;
import vn.com.quadeno.so6wallet.m.utils.Log;

public class M6_PaymentManager {

    private static M6_PaymentManager paymentManager;
    /**
     * Activity used for intents, storage and endpoint URLs; static, so it is shared by every
     * caller and replaced on each init.
     */
    private static Activity owner;
    private IOnGenerateLinkCallback genLinkCallback;

    public M6_PaymentCompleteListener listener;

    /**
     * Creates the instance only once, but updates owner on every call; getInstance returns null
     * until this has run.
     */
    public static M6_PaymentManager init(Activity context) {

	if (paymentManager == null) {
	    paymentManager = new M6_PaymentManager();
	}
	owner = context;
	return paymentManager;
    }

    public static M6_PaymentManager getInstance() {
	return paymentManager;
    }

    /**
     * Stores completeListener in the public field, packs every argument plus a key read from
     * Constants into an M_ExtraData extra under "KEY_EXTRA_DATA", and hands the intent to Shower
     * rather than starting it directly.
     */
    public void MOLPay(String userID, String gameID, String serverID, String amount, String itemID, String appTransID, String wTransId,
	    String addInfo, String country, String listChannel, String des, String num_hor, String num_ver,
	    M6_PaymentCompleteListener completeListener) {
	listener = completeListener;
	Intent it = new Intent(owner, M_PaymentActivity.class);
	M_ExtraData data = new M_ExtraData(userID, gameID, serverID, amount, itemID, appTransID, wTransId, addInfo,
		Constants.SECRETKEY_PAYMENT(owner), country, listChannel, des, num_hor, num_ver);
	it.putExtra("KEY_EXTRA_DATA", data);
	it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

	(new Shower(new SeaForm(owner, it))).ShowPaymentFormInterface();
    }


    public void setGenerateLinkCallback(IOnGenerateLinkCallback callback){
	this.genLinkCallback = callback;
    }

    /**
     * Stays empty until a background fetch succeeds; genPaymentUrl uses it when non-empty and
     * falls back to the stored "GAID" value otherwise.
     */
    private static  String AdId = "";

    // fetches the advertising id in the background and caches it
    private static void GGAID(final Context ctx) {

	new Thread(new Runnable() {
	    @Override
	    public void run() {

		try {
		    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
		    AdId = adInfo.getId();
		    adInfo.isLimitAdTrackingEnabled();
		    // The id is also persisted under "GAID", so a request made before a fetch finishes can
		    // still send an id stored by an earlier fetch.
		    FileUtils.storeSes(ctx, AdId, "GAID");

		} catch (Exception e) {

		    // A failed fetch is only printed; AdId and the stored value stay as they were.
		    e.printStackTrace();
		}

	    }
	}).start();

    }

   /**
    * Reads the login country, starts an advertising id fetch, builds and signs the request, clears
    * the Constants.strx entry, and posts it. The result reaches genLinkCallback only if one is set
    * when the response arrives.
    */
   public void genPaymentUrl(String userID, String gameID, String serverID, String amount, String itemID,
			      String appTransID, String addInfo, String For, String country, String channel,
			      String currencyCode, String virtualCurrencyName, String virtualCurrencyRate, String listchannel) {
	// Stays empty if reading the login country throws; that exception is discarded and also skips
	// starting the id fetch.
	String _country_login = "";
	try {
	 _country_login= ShareReference.get(owner, Constants.COUNTRY_LOGIN);
	 GGAID(owner);
	} catch (Exception e) {

	}
	RequestParams params = new RequestParams();
	params.put("UserID", userID);
	params.put("ItemID", itemID);
	params.put("ServerID", serverID);
	params.put("GameID", gameID);
	params.put("Amount", amount);
	params.put("AppTransID", appTransID);
	params.put("AddInfo", addInfo);
	params.put("For", For);
	params.put("Channel", channel);
	params.put("Country", country);
	params.put("CurrencyCode", currencyCode);
	params.put("VirtualCurrencyName", virtualCurrencyName);
	params.put("VirtualCurrencyRate", virtualCurrencyRate);
	params.put("country_login", _country_login);
	// The fetch started above runs on another thread and may not have finished yet, in which case
	// the value stored under "GAID" is sent.
	params.put("advertising_id", AdId.equals("") ? FileUtils.getSes(owner, "GAID") : AdId);
	params.put("os_id", MyUniqueID.getIID(owner));
	params.put("lang", Locale.getDefault().getDisplayLanguage());
	// Sig comes from nH.transformParts over thirteen of the values, listed in alphabetical order
	// of their parameter names. country_login, advertising_id, os_id and lang are not part of it,
	// and listchannel is never sent.
	params.put("Sig", nH.transformParts(new String[] {addInfo, amount, appTransID, channel, country, currencyCode, For, gameID, itemID,
	    serverID, userID, virtualCurrencyName, virtualCurrencyRate}));
	ShareReference.set(owner, "", Constants.strx);

	Log.w("PaymentManager", "request url: " + Constants.getWalletGenURL(owner) + "?" + params.toString());
	M6_HTTPModel.doPost(Constants.getWalletGenURL(owner), params,
		new M6_HTTPListener() {

		    @Override
		    public void onSuccess(int statusCode, Header[] headers,
					  byte[] response) {
			Log.w("PaymentManager", "gen url response: " + new String(response));
			try {
			    JSONObject dataResponse = new JSONObject(new String(response));
			    // errorCode 0 means success, with link and wTransID read from the same object. A
			    // missing field throws JSONException, which is only printed, so no callback runs.
			    int errorCode = dataResponse.getInt("errorCode");
			    if (errorCode == 0) {

				String link = dataResponse.getString("link");
				String transId = dataResponse.getString("wTransID");

				if(genLinkCallback != null){
				    // channel and listchannel are passed through unchanged from the original call.
				    genLinkCallback.onSuccess(channel, link, transId, listchannel);
				}


			    } else {
				if (genLinkCallback != null) {

				    genLinkCallback.onFailure(errorCode);
				}

			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers,
					  byte[] errorResponse, Throwable e) {
			// Transport failures pass the HTTP status code to the same onFailure that receives the
			// server's errorCode, so both share one int parameter.
			if (genLinkCallback != null) {
			    genLinkCallback.onFailure(statusCode);
			}
		    }
		});
    }
}
