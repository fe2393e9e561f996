// Stand-in for Play Billing's client (a billing service, not rebuilt here). It answers as a store
// would for a player who has paid nothing: setup succeeds, nothing is owned and nothing is for sale,
// so a token it never sold cannot be consumed. Only a test's own call to addPurchase owns something.
package com.android.billingclient.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingClient";
    /**
     * Static and shared by every client in the process; it is filled only by addPurchase, which
     * Play Billing lacks.
     */
    private static final List<Purchase> owned = new ArrayList<>();

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static void addPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    /**
     * Calls back at once on the caller's thread and always with OK, while Play Billing connects to
     * its service asynchronously and can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    /**
     * Says OK for any feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.getSkuType().equals(skuType)) {
                found.add(purchase);
            }
        }
        Log.i(TAG, "queryPurchases(" + skuType + "): " + found.size());
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * Always an empty list, whatever is asked.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.i(TAG, "querySkuDetailsAsync(" + params.getType() + ", " + params.getSkusList() + "): nothing for sale");
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<SkuDetails>());
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean removed = false;
        for (int i = 0; i < owned.size() && !removed; i++) {
            if (owned.get(i).getPurchaseToken().equals(token)) {
                owned.remove(i);
                removed = true;
            }
        }
        Log.i(TAG, "consumeAsync(" + token + "): " + (removed ? "consumed" : "not owned"));
        responseListener.onConsumeResponse(new BillingResult(removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token);
    }
}
