// Stand-in for the Google Play Billing library (com.android.billingclient.api), written from its callers only.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds only id, token and type set by BillingClient, where the library builds a Purchase from the
 * store's JSON and signature.
 */
public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final String type;

    Purchase(String sku, String purchaseToken, String type) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", purchaseToken=" + purchaseToken + ", type=" + type + "}";
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
