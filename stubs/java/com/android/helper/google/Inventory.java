// Stand-in for the in-app billing helper's Inventory: the SKU details asked for and the
// purchases owned (bought and not consumed yet).
package com.android.helper.google;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap = new LinkedHashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new LinkedHashMap<String, Purchase>();

    Inventory() {
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }

    @Override
    public String toString() {
        // The sample helper's Inventory does not override toString; this one lists details and
        // purchases.
        return "Inventory{skuDetails=" + skuMap.values() + ", purchases=" + purchaseMap.values() + "}";
    }
}
