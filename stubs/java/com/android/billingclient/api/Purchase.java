// Stand-in for Play Billing's purchase and its query result (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String skuType;
    private final String purchaseToken;

    /**
     * Takes type and token directly; Play Billing's Purchase is parsed from the order JSON and its
     * signature.
     */
    public Purchase(String skuType, String purchaseToken) {
        this.skuType = skuType;
        this.purchaseToken = purchaseToken;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
