// Stand-in for the in-app billing helper's SkuDetails in the form this project uses: the price
// as shown, the price in micros and the currency code, all Strings.
package com.android.helper.google;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceMicros;
    private final String currency;

    /**
     * Built from separate Strings, while the sample helper's SkuDetails parses them from the
     * store's JSON.
     */
    public SkuDetails(String sku, String price, String priceMicros, String currency) {
        this.sku = sku;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String getCurrency() {
        return currency;
    }
}
