/*
 * Checks the plug-in's web screens by driving their WebViewClients and buttons and reading what
 * reaches Unity. These are the payment page opened by Portal.Pay, the general page opened by
 * Portal.OpenUrl, and the overlay that OverlayWebView adds over the game. Each page activity is
 * built from the intent the game last started. The first child of its content root is the layout
 * that holds the WebView at index 0 and the buttons after it. Payment result URLs map to success,
 * pending and failure callbacks, and a cancel is sent only when the page is left by back. The
 * general page reports a close and keeps its last URL for Portal.GetUrl.
 */
package com.lanveno.tos.plugins;

import static com.lanveno.tos.plugins.Host.startGame;
import static com.lanveno.tos.plugins.Host.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String PAY = "https://shop.example.com/pay";
    private GameActivity game;

    @Before
    public void setUp() {
        game = startGame();
    }

    private <T extends Activity> T opened(Class<T> type) {
        // Builds the activity from the game's next started intent, so it must be called once after
        // each Pay or OpenUrl.
        return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static ViewGroup page(Activity activity) {
        // The tests rely on this layout: child 0 is the WebView, child 1 is the close button on
        // general pages and child 2 opens the browser on the payment page.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static WebViewClient client(Activity activity) {
        return shadowOf((WebView) page(activity).getChildAt(0)).getWebViewClient();
    }

    private String payAndFollow(String url) {
        Portal.Pay(PAY);
        PaymentActivity payment = opened(PaymentActivity.class);
        assertEquals(PAY, shadowOf((WebView) page(payment).getChildAt(0)).getLastLoadedUrl());
        // A result URL is taken over by the client (true) and ends the activity.
        assertTrue(client(payment).shouldOverrideUrlLoading(null, url));
        assertTrue(payment.isFinishing());
        // Exactly one message, so finishing after a result does not also send a cancel.
        assertEquals(1, unity().size());
        String heard = unity().get(0);
        // Resetting the log makes the next call's size check count only its own message.
        ShadowLog.reset();
        return heard;
    }

    @Test
    public void paymentResultsReachUnityWithoutACancel() {
        // Query values join with | in the order diamond, totalDiamond, packageId, so 10, 110 and
        // p1 give 10|110|p1.
        assertEquals("NativePlugins.OnPaymentSuccess(10|110|p1)",
                payAndFollow(PAY + "/result/success?diamond=10&totalDiamond=110&packageId=p1"));
        // With diamond empty and packageId missing, the success carries no arguments at all, not a
        // partial list such as 5.
        assertEquals("NativePlugins.OnPaymentSuccess()", payAndFollow(PAY + "/result/success?diamond=&totalDiamond=5"));
        assertEquals("NativePlugins.OnPaymentPending()", payAndFollow(PAY + "/result/pending"));
        assertEquals("NativePlugins.OnPaymentFailure()", payAndFollow(PAY + "/result/failed"));
    }

    @Test
    public void otherPagesLoadAndErrorsFailAndLeavingCancels() {
        Portal.Pay(PAY);
        PaymentActivity payment = opened(PaymentActivity.class);
        WebView web = (WebView) page(payment).getChildAt(0);
        // Other pages of the payment site load in the WebView itself (false).
        assertFalse(client(payment).shouldOverrideUrlLoading(web, PAY + "/card"));
        // A load error and an SSL error each report one failure.
        client(payment).onReceivedError(web, -2, "host lookup", PAY + "/card");
        client(payment).onReceivedSslError(web, null, null);
        assertEquals(Arrays.asList("NativePlugins.OnPaymentFailure()", "NativePlugins.OnPaymentFailure()"), unity());

        // The browser is handed PAY/card, the URL last passed to the client, with ACTION_VIEW.
        page(payment).getChildAt(2).performClick();
        Intent browser = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAY + "/card", browser.getDataString());

        // Back finishes the page and sends the cancel as the third message, after the two
        // failures.
        payment.onBackPressed();
        assertTrue(payment.isFinishing());
        assertEquals("NativePlugins.OnPaymentCancel()", unity().get(2));
    }

    @Test
    public void webPageClosesToUnityAndKeepsItsLastUrl() {
        Portal.OpenUrl("https://example.com/news");
        MainWebViewActivity news = opened(MainWebViewActivity.class);
        View close = page(news).getChildAt(1);
        // With the one-argument OpenUrl the close button shows at once and the page holds only the
        // WebView and close.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(2, page(news).getChildCount());
        // Links inside load in place, and the last one is what GetUrl reports after closing.
        assertFalse(client(news).shouldOverrideUrlLoading(null, "https://example.com/news/2"));

        close.performClick();
        assertTrue(news.isFinishing());
        assertEquals(Collections.singletonList("NativePlugins.OnWebViewClose()"), unity());
        assertEquals("https://example.com/news/2", Portal.GetUrl());
    }

    @Test
    public void closeButtonShowsAfterItsDelayForItsWindow() {
        // With 2 and 3 the close button stays hidden for 2 seconds, shows for the next 3, then
        // hides again.
        Portal.OpenUrl("https://example.com/ad", 2, 3, true);
        View close = page(opened(MainWebViewActivity.class)).getChildAt(1);
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, close.getVisibility());

        // The activity is reached through the button's context because opened() was used inline
        // above.
        Activity ad = (Activity) close.getContext();
        // A touch-up on the page itself closes it and reports OnWebViewClose, even while the close
        // button is hidden.
        page(ad).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(ad.isFinishing());
        assertEquals(Collections.singletonList("NativePlugins.OnWebViewClose()"), unity());
    }

    @Test
    public void overlayReportsItsPageToUnity() throws InterruptedException {
        // The overlay is added to the game's own content view as its second child instead of
        // opening an activity.
        OverlayWebView.Show("https://example.com/notice");
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(1);
        WebView web = (WebView) overlay.getChildAt(0);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Plain http links are taken over and reported with OnLoadUrl, while https links load in
        // place with no message; OnPrompt is expected before any of these.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com/plain"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/secure"));
        client.onPageFinished(web, "https://example.com/notice");
        client.onReceivedError(web, -2, "lookup", "https://example.com/notice");

        // Child 1 dismisses the overlay: it sets the overlay to GONE and reports OnDismiss.
        overlay.getChildAt(1).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(Arrays.asList("NativePlugins.OverlayWebView_OnPrompt()",
                "NativePlugins.OverlayWebView_OnLoadUrl(http://example.com/plain)",
                "NativePlugins.OverlayWebView_OnLoadUrlComplete(https://example.com/notice)",
                "NativePlugins.OverlayWebView_OnLoadUrlFail(https://example.com/notice)",
                "NativePlugins.OverlayWebView_OnDismiss()"), unity());

        // Shown and laid out again, then dismissed by the game script from its own thread.
        OverlayWebView.Show("https://example.com/notice");
        // The last child of the content view is taken to be the overlay now shown.
        final ViewGroup shown = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final Throwable[] thrown = new Throwable[1];
        // Dismiss runs on a plain thread, as a game script would call it; anything thrown is kept
        // and checked on the test thread, because an exception on another thread does not fail a
        // JUnit test.
        Thread script = new Thread(new Runnable() {
            public void run() {
                try {
                    OverlayWebView.Dismiss();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        script.start();
        script.join();
        // Idling runs anything Dismiss posted to the main thread before the visibility is checked.
        shadowOf(game.getMainLooper()).idle();
        assertNull(thrown[0]);
        assertEquals(View.GONE, shown.getVisibility());
    }
}
