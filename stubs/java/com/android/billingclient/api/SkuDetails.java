// Stand-in for Play Billing's product details; the stand-in store sells nothing (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
}
