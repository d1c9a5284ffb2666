// Stand-in for the Google Play Billing library (com.android.billingclient.api), written from its callers only.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + "}";
    }
}
