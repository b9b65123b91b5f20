// Stand-in for the in-app billing helper's Purchase: an in-app purchase read from the purchase
// JSON the store returns (productId, ...) and its signature.
package com.android.helper.google;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Only productId is read, while the sample helper's Purchase also reads order id, token,
        // time and state.
        this.sku = new JSONObject(jsonPurchaseInfo).optString("productId");
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
