// Stand-in for the in-app billing helper's IabHelper (package com.android.helper.google): the
// plain API a billing service calls, without Google Play.
//   startSetup            -> success (posted), or the response set by setSetupResponse.
//   queryInventoryAsync   -> the SKU details asked for, each at "$0.99" ("990000" micros, "USD"),
//                            and the purchases owned.
//   launchPurchaseFlow    -> unpaid: IabResult IABHELPER_USER_CANCELLED (-1005), unless a test
//                            has called setNextPurchase(orderId): then the purchase is paid, its
//                            original JSON carries the SKU, the order id and the developer payload
//                            given, and it is signed (Base64 of the JSON's SHA-256). A paid SKU is
//                            owned until consumed; buying an owned SKU answers
//                            BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED (7).
//   consumeAsync          -> success (posted); the SKU is no longer owned.
// The purchase result travels like the real one: posted to the main looper as an activity
// result (the request code given) to the activity given, whose onActivityResult should pass it to
// handleActivityResult; if it does not, the stand-in calls handleActivityResult itself.
package com.android.helper.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.StandInResults;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // What the stand-in store answers; set by tests, shared by all helpers.
    private static String nextOrderId;
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static int setupResponse = BILLING_RESPONSE_RESULT_OK;

    /** Setup answers this response code (e.g. 3, billing unavailable) instead of success. */
    public static synchronized void setSetupResponse(int response) {
        setupResponse = response;
    }

    /** The next launchPurchaseFlow is paid, with this order id (once). */
    public static synchronized void setNextPurchase(String orderId) {
        nextOrderId = orderId;
    }

    /** Back to unpaid and nothing owned. */
    public static synchronized void reset() {
        nextOrderId = null;
        owned.clear();
        setupResponse = BILLING_RESPONSE_RESULT_OK;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;
    private Intent pendingPurchaseData;

    /**
     * Both arguments are ignored here; the library's IabHelper keeps the context to bind the
     * billing service and the public key to check purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                int response;
                synchronized (IabHelper.class) {
                    response = setupResponse;
                }
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener != null) {
                    listener.onIabSetupFinished(setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                            : new IabResult(response, "Error checking for billing v3 support."));
                }
            }
        });
    }

    private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase purchase : owned.values()) {
                inventory.addPurchase(purchase);
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    inventory.addSkuDetails(new SkuDetails(sku, "$0.99", "990000", "USD"));
                }
            }
        }
        return inventory;
    }

    /**
     * The query runs on the main looper here, whereas the library's helper runs it on a background
     * thread and posts only the listener call back.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed || listener == null) {
                    return;
                }
                Inventory inventory = queryInventory(querySkuDetails, moreSkus);
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * No guard against an asynchronous operation already in progress here; the library's helper
     * throws IllegalStateException in that case.
     */
    public void launchPurchaseFlow(final Activity act, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        String orderId;
        synchronized (IabHelper.class) {
            if (owned.containsKey(sku)) {
                if (listener != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned."), null);
                }
                return;
            }
            orderId = nextOrderId;
            nextOrderId = null;
        }
        final Intent data = new Intent();
        final int resultCode;
        if (orderId != null) {
            String json = purchaseJson(act.getPackageName(), sku, orderId, extraData);
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, json);
            data.putExtra(RESPONSE_INAPP_SIGNATURE, sign(json));
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        pendingPurchaseData = data;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (act != null && !act.isDestroyed()) {
                    StandInResults.callOnActivityResult(act, requestCode, resultCode, data);
                }
                if (pendingPurchaseData == data) {
                    handleActivityResult(requestCode, resultCode, data);
                }
            }
        });
    }

    /**
     * No signature check here: the library's helper verifies the purchase data against the public
     * key and reports IABHELPER_VERIFICATION_FAILED when it does not match.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || pendingPurchaseData == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        pendingPurchaseData = null;
        if (disposed) {
            return true;
        }
        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK
                && data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
                        data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
                synchronized (IabHelper.class) {
                    owned.put(purchase.getSku(), purchase);
                }
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                synchronized (IabHelper.class) {
                    owned.remove(purchase.getSku());
                }
                if (listener != null) {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Successful consume of sku " + purchase.getSku()));
                }
            }
        });
    }

    /**
     * Only flags are cleared here; the library's helper also unbinds from the billing service.
     */
    public void dispose() {
        disposed = true;
        setupDone = false;
        purchaseListener = null;
        pendingPurchaseData = null;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private static String purchaseJson(String packageName, String sku, String orderId, String payload) {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", payload == null ? "" : payload)
                    .put("purchaseToken", "token." + orderId)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
