/*
 * Holds one billing-updates listener bound to a GameActivity and hands out that same instance
 * through getUpdateListener. The listener tells the activity when billing setup finishes, ignores
 * purchase updates, and only logs consumption results.
 */
package com.lanveno.tos.plugins;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class PromoRedeemController {
    // Debug tag, for logging
    private static final String TAG = "PromoRedeemController";

    private GameActivity mActivity;

    /**
     * Created once per controller, so every getUpdateListener call returns the same instance.
     */
    private final UpdateListener mUpdateListener = new UpdateListener();

    /**
     * Returns the listener for purchase, consumption and inventory loading.
     */
    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }


    public PromoRedeemController(GameActivity mainActivity){
        // The listener calls back into this activity, so it must be set before billing setup
        // completes.
        mActivity = mainActivity;
    }

    private class UpdateListener implements BillingManager.BillingUpdatesListener {
        @Override
        public void onBillingClientSetupFinished() {
            mActivity.onBillingManagerSetupFinished();
        }

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

        }

        @Override
        public void onConsumeFinished(String token, int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
            Log.d(TAG, "End consumption flow.");
        }
    }




}
