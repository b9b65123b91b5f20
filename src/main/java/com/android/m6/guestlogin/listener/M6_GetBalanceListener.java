/*
 * Six outcomes of a balance purchase request. The two that pass a URL, checksum, transaction id
 * and JSON object declare JSONException, so any code invoking them must catch or propagate it.
 */
package com.android.m6.guestlogin.listener;

import org.json.JSONException;
import org.json.JSONObject;

public interface M6_GetBalanceListener {
	public void onPurchaseSuccess(String balance, String old_balance);
	public void onBalanceNotEnough(String url, String checksum,String tranId, JSONObject object) throws JSONException;
	public void onFailedTransID(String error,String mesage);
	public void onMustShowPaymentForm(String url, String checksum,String tranId, JSONObject object) throws JSONException;
	public void onFailed(String message);
	public void onFailedConnect();
}
