// Stand-in for the Google Play Billing library (com.android.billingclient.api), written from its callers only.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulates the store in memory: purchases live in a static list shared by all clients, are lost
 * with the process, and no Play service is contacted.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // Owned purchases, like the device's store: shared by every client.
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static int tokenCounter;
    private static boolean nextPurchasePaid;

    /** Test hook: whether the next launchBillingFlow is paid (true) or cancelled (false). Resets after one purchase. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * Always reports OK on the next main-loop turn and never calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : OWNED) {
                if (p.getType().equals(skuType)) {
                    list.add(p);
                }
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    /**
     * Returns one SkuDetails per requested id, known or not, holding only id and type, where the
     * library returns only products the store has.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Opens no purchase screen and always returns OK; the outcome (owned, paid or cancelled, as
     * set by setNextPurchasePaid) reaches the listener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.getSkuDetails();
        final int code;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            boolean paid = nextPurchasePaid;
            nextPurchasePaid = false;
            if (isOwned(details.getSku())) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
                purchases = null;
            } else if (paid) {
                Purchase purchase = new Purchase(details.getSku(), "token-" + (++tokenCounter), details.getType());
                OWNED.add(purchase);
                code = BillingResponseCode.OK;
                purchases = new ArrayList<>();
                purchases.add(purchase);
            } else {
                code = BillingResponseCode.USER_CANCELED;
                purchases = null;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (int i = 0; i < OWNED.size(); i++) {
                if (OWNED.get(i).getPurchaseToken().equals(token)) {
                    OWNED.remove(i);
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        final int result = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(result), token);
            }
        });
    }

    private static boolean isOwned(String sku) {
        for (Purchase p : OWNED) {
            if (p.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }
}
