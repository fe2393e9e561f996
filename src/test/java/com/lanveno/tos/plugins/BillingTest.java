/*
 * Checks that BillingManager passes the billing client's answers through to its
 * BillingUpdatesListener. Each callback is recorded as a string, in the order it arrives. Every
 * test starts the game and then builds its own BillingManager. Construction alone produces the
 * first two entries, so later answers are read from index 2 on.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.logs;
import static com.lanveno.tos.plugins.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Callbacks append here in arrival order, so the assertions check both the content and the
     * order of the answers.
     */
    private final List<String> heard = new ArrayList<>();

    private final BillingManager.BillingUpdatesListener listener = new BillingManager.BillingUpdatesListener() {
        public void onBillingClientSetupFinished() {
            heard.add("setup");
        }

        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            heard.add("purchases " + result.getResponseCode() + " " + purchases.size());
        }

        public void onConsumeFinished(String token, int result) {
            heard.add("consumed " + token + " " + result);
        }
    };

    @Test
    public void unpaidStoreAnswersReachTheListener() {
        startGame();
        BillingManager billing = new BillingManager(listener);
        // Building the manager reports setup and then an OK (0) purchase answer with an empty
        // list, both before the constructor returns.
        assertEquals(Arrays.asList("setup", "purchases 0 0"), heard);
        assertTrue(billing.areSubscriptionsSupported());

        billing.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Arrays.asList("diamonds"),
                (result, details) -> heard.add("details " + result.getResponseCode() + " " + details.size()));
        // The details answer arrives before querySkuDetailsAsync returns, so it is already the
        // third entry.
        assertEquals("details 0 0", heard.get(2));

        billing.destroy();
        // destroy ends the client's connection, which the client logs under the "BillingClient"
        // tag.
        assertTrue(logs("BillingClient").contains("endConnection"));
    }

    @Test
    public void consumingReachesTheStore() {
        startGame();
        BillingManager billing = new BillingManager(listener);
        billing.consumeAsync("never-sold");
        // Consuming a token that no purchase holds answers ITEM_NOT_OWNED.
        assertEquals("consumed never-sold " + BillingClient.BillingResponseCode.ITEM_NOT_OWNED, heard.get(2));

        BillingClient.addPurchase(new Purchase(BillingClient.SkuType.INAPP, "bought"));
        billing.consumeAsync("bought");
        assertEquals("consumed bought " + BillingClient.BillingResponseCode.OK, heard.get(3));
        billing.consumeAsync("bought");
        // A second consume of the token that was just consumed adds no callback, so the list stays
        // at four entries.
        assertEquals(4, heard.size());
    }
}
