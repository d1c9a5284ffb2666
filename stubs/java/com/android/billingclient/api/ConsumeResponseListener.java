// Stand-in for the Google Play Billing library (com.android.billingclient.api), written from its callers only.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
