/*
 * Wraps IabHelper for one product, the PT item named by GlobalData, and turns each billing
 * callback into a DOnEvent for AdapterGoogleIAB. startSetup connects once and then queries the
 * item, consuming any owned copy so it can be bought again. launchPurchaseFlow then buys the item
 * whose SkuDetails the adapter kept from that query. The owning activity must forward its results
 * through onActivityResult, and destroy releases the helper.
 */
package vn.quadeno.com.iabservice;

import android.content.Intent;
import android.os.Bundle;

import com.android.helper.google.IabHelper;
import com.android.helper.google.IabResult;
import com.android.helper.google.Inventory;
import com.android.helper.google.Purchase;
import com.android.m6.guestlogin.helper.Constants;

import java.util.ArrayList;
import java.util.List;

import vn.quadeno.com.entity.GlobalData;
import vn.quadeno.com.enumeration.EEventType;
import vn.quadeno.com.pycommon.DOnEvent;

/**
 * Talks to Google Play billing for AdapterGoogleIAB and reports each step back as an event:
 * ON_SEPTUP_FAIL (result), ON_CONSUMPTION (result, SkuDetails of the PT item) once an unconsumed
 * purchase of the item has been consumed, ON_PURCHASED (result, Purchase).
 */
public class GoogleIABService {
	/**
	 * Request code given to the purchase flow; handleActivityResult matches results against it.
	 */
	private static final int RC_REQUEST = 10001;

	private AdapterGoogleIAB mAdapter;
	private IabHelper mHelper;
	/**
	 * Set only after a successful setup; later startSetup calls skip straight to the query.
	 */
	private boolean mSetupDone = false;

	public GoogleIABService(AdapterGoogleIAB pAdapter) {
		mAdapter = pAdapter;
		// The store's public key is not in the configuration; the payment key is the only key the SDK holds.
		mHelper = new IabHelper(pAdapter.getOwnerActivity(), Constants.SECRETKEY_PAYMENT(pAdapter.getOwnerActivity()));
	}

	/**
	 * Sets billing up once, then looks the PT item up.
	 */
	public void startSetup() {
		if (mSetupDone) {
			queryItem();
			return;
		}
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// A failed setup ends the chain here; mSetupDone stays false, so the next
					// startSetup tries again.
					mAdapter.onEvent(new DOnEvent(EEventType.ON_SEPTUP_FAIL, result));
					return;
				}
				mSetupDone = true;
				queryItem();
			}
		});
	}

	private void queryItem() {
		final String sku = GlobalData.getPtInfo().itemID;
		List<String> skus = new ArrayList<String>();
		skus.add(sku);
		// true asks for product details as well, so getSkuDetails(sku) can describe the item.
		mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
				if (result.isFailure()) {
					// A failed query is still reported as ON_CONSUMPTION, with no SkuDetails.
					mAdapter.onEvent(new DOnEvent(EEventType.ON_CONSUMPTION, result));
				} else if (inv.hasPurchase(sku)) {
					// An earlier purchase of the item is still owned: consume it so it can be bought again.
					mHelper.consumeAsync(inv.getPurchase(sku), new IabHelper.OnConsumeFinishedListener() {
						@Override
						public void onConsumeFinished(Purchase purchase, IabResult consumeResult) {
							// Carries the consume result rather than the query result, so the
							// adapter sees whether the consume worked.
							mAdapter.onEvent(new DOnEvent(EEventType.ON_CONSUMPTION, consumeResult, inv.getSkuDetails(sku)));
						}
					});
				} else {
					// Nothing owned: reported with the successful query result.
					mAdapter.onEvent(new DOnEvent(EEventType.ON_CONSUMPTION, result, inv.getSkuDetails(sku)));
				}
			}
		});
	}

	/**
	 * Buys the item found by the last look-up; extraParams is not passed on (the helper takes none).
	 */
	public void launchPurchaseFlow(String developerPayload, Bundle extraParams) {
		// Reads the SkuDetails from the adapter, so startSetup must have reported ON_CONSUMPTION
		// with details first.
		mHelper.launchPurchaseFlow(mAdapter.getOwnerActivity(), mAdapter.getSkuDetails().getSku(), RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info) {
						mAdapter.onEvent(new DOnEvent(EEventType.ON_PURCHASED, result, info));
					}
				}, developerPayload);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// True when the helper handled the result.
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void destroy() {
		mHelper.dispose();
	}
}
