// Stand-in for the in-app billing helper's Purchase: an in-app purchase read from the purchase
// JSON the store returns (orderId, productId, developerPayload, purchaseToken, ...) and its
// signature.
package com.android.helper.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken");
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
