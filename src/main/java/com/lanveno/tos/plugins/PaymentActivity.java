/*
 * Payment web screen built on BaseWebViewActivity. Its client checks each navigation, and when the
 * URL path names a success, pending or failed result, it closes the screen and reports that
 * outcome through Payment. OnLeave reports a cancel, and load, auth and SSL errors report failure.
 */
package com.lanveno.tos.plugins;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PaymentActivity extends BaseWebViewActivity {
    @Override
    protected WebViewClient GetWebViewClient() {
        return new PaymentWebViewClient();
    }

    @Override
    protected void OnLeave() {
        Payment.Cancel();
    }

    private class PaymentWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String onGoingUrl)
        {
            // Records the URL in the base activity's onGoingUrl field before it is parsed.
            PaymentActivity.this.onGoingUrl = onGoingUrl;
            URIBreaker uriBreaker = new URIBreaker(onGoingUrl);
            // Paths are matched by substring, checked in the order success, pending, failed. A
            // match closes the screen and returns true, so the result page itself is never loaded.
            if (uriBreaker.GetPath().contains("/pay/result/success"))
            {
                String diamond = uriBreaker.GetQuery("diamond");
                String totalDiamond = uriBreaker.GetQuery("totalDiamond");
                String packageId = uriBreaker.GetQuery("packageId");

                // Falls back to the success message with no payload when either diamond count is
                // missing or empty. A null packageId is still passed and appears as "null" in the
                // joined message.
                if (diamond == null || totalDiamond == null || diamond.length() == 0 || totalDiamond.length() == 0)
                {
                    Quit();
                    Payment.Success();
                }
                else
                {
                    Quit();
                    Payment.Success(diamond, totalDiamond, packageId);
                }

                return true;
            }
            if (uriBreaker.GetPath().contains("/pay/result/pending"))
            {
                Quit();
                Payment.Pending();
                return true;
            }
            if (uriBreaker.GetPath().contains("/pay/result/failed"))
            {
                Quit();
                Payment.Failure("");
                return true;
            }
            // Any other URL loads normally in the WebView.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Errors report failure and stop loading, but the screen stays open.
            Payment.Failure("onReceivedError");
            view.stopLoading();
        }

        @Override
        public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm)
        {
            Payment.Failure("onReceivedHttpAuthRequest");
            view.stopLoading();
        }

        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
        {
            Payment.Failure("onReceivedSslError");
            view.stopLoading();
        }
    }

}
