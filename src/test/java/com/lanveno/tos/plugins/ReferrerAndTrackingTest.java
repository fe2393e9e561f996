/*
 * Checks how the plug-in's install-referrer receivers store the referrer and pass it on, and how
 * Portal's tracking calls reach the analytics and ad libraries, by reading what each of those
 * logs. The referrer is kept in the ReferrerInfo preferences under Referrer, and the transaction
 * test seeds that value and expects it back in the hit. Which receivers also hand the referrer to
 * Line depends on the receiver class and, for two of them, on the application's package name.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.logs;
import static com.lanveno.tos.plugins.Host.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferrerAndTrackingTest {
    private static final Intent REFERRER =
            new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads");

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences referrerInfo() {
        return context.getSharedPreferences("ReferrerInfo", 0);
    }

    @Test
    public void installReferrerIsSavedForAnalytics() {
        // Exactly one receiver must be declared for the install-referrer action; it is checked
        // along with the two GA receivers built by hand.
        List<BroadcastReceiver> declared = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(REFERRER);
        assertEquals(1, declared.size());
        for (BroadcastReceiver receiver : Arrays.asList(declared.get(0), new MyReceiver_GA(), new MyReceiver_GA_Line())) {
            // The preferences are cleared before each receiver so each one must write the referrer
            // itself.
            referrerInfo().edit().clear().commit();
            // An intent with another action must leave the stored referrer untouched, even though
            // it carries a referrer extra.
            receiver.onReceive(context, new Intent("other").putExtra("referrer", "ignored"));
            assertEquals("", referrerInfo().getString("Referrer", ""));
            receiver.onReceive(context, REFERRER);
            assertEquals("utm_source=ads", referrerInfo().getString("Referrer", ""));
        }
        // Three campaign lines mean that each of the three receivers forwarded to the campaign
        // receiver once, and only for the install-referrer intent; under the default package name
        // none of them reached Line.
        assertEquals(Collections.nCopies(3, "campaign utm_source=ads"), logs("CampaignTrackingReceiver"));
        assertTrue(logs("LineFreeCoinReceiver").isEmpty());
    }

    @Test
    public void zhPackagesAlsoHandTheReferrerToLine() {
        new MyReceiver_Line().onReceive(context, REFERRER);
        assertEquals(1, logs("LineFreeCoinReceiver").size());
        // Under this package name MyReceiver and MyReceiver_GA_Line also hand the referrer to
        // Line, which together with MyReceiver_Line's earlier line makes three.
        context.getApplicationInfo().packageName = "com.lanveno.tos.zhtw";
        new MyReceiver().onReceive(context, REFERRER);
        new MyReceiver_GA_Line().onReceive(context, REFERRER);
        assertEquals(Collections.nCopies(3, "com.android.vending.INSTALL_REFERRER referrer utm_source=ads"),
                logs("LineFreeCoinReceiver"));
    }

    @Test
    public void screensAndTransactionsAreTracked() {
        startGame();
        ShadowLog.clear();
        // The stored referrer comes back as the transaction's affiliation, &ta, in the expected
        // hit.
        referrerInfo().edit().putString("Referrer", "utm_source=ads").commit();
        Portal.TrackScreen("Shop");
        Portal.TrackTransaction("o1", "gems", "sku1", "series", 1.5, 2, "TWD");
        // Worked values: price 1.5 is both the revenue &tr and the item price &ip, quantity 2 goes
        // to &iq, tax and shipping are 0.0, and the keys print sorted because EasyTracker merges
        // them into a TreeMap.
        assertEquals(Arrays.asList("hit {&cd=Shop, &t=appview}",
                "hit {&cu=TWD, &t=transaction, &ta=utm_source=ads, &ti=o1, &tr=1.5, &ts=0.0, &tt=0.0}",
                "hit {&cu=TWD, &ic=gems, &in=sku1, &ip=1.5, &iq=2, &iv=series, &t=item, &ti=o1}"),
                logs("EasyTracker"));
    }

    @Test
    public void adTrackersAreHandedTheirCalls() {
        startGame();
        Portal.GCT_RecordConversionPing("123", "buy", "1.99");
        Portal.GCT_RecordRemarketingPing("123", "visit", "0");
        assertEquals(Arrays.asList("conversion 123 buy 1.99 repeatable false", "remarketing 123 visit 0 null"),
                logs("GoogleConversionPing"));

        // Both goal lines name acct, so the account given at init must be kept for later reports;
        // the download report is sent as a goal named download.
        Portal.InMobiInitAdTracker("acct");
        Portal.InMobiAdTrackerReportDownload();
        Portal.InMobiAdTrackerReportGoal("tutorial");
        assertEquals(Arrays.asList("init acct", "goal download for acct", "goal tutorial for acct"), logs("IMAdTracker"));

        Portal.VponAST_Track();
        // The expected thread name is the test's own, so the Vpon call must run on the calling
        // thread.
        assertEquals(Collections.singletonList("track com.lanveno.tos on " + Thread.currentThread().getName()),
                logs("VponATSTracker"));
    }
}
