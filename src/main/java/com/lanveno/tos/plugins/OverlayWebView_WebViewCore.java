/*
 * Wraps a WebView for the overlay. It sets up a focusable, JavaScript-enabled view without zoom,
 * loads URLs on the UI thread, and reports navigation, completion and failure to Unity through
 * UnityMessage. The static onLoadUrl remembers the last URL requested. The completion and failure
 * events report that URL rather than the URL passed to the callback.
 */
package com.lanveno.tos.plugins;

import android.app.Activity;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OverlayWebView_WebViewCore
{
    private WebView mWebView;
    private Activity activity;
    /**
     * Static, so it is shared across instances; LoadURL sets it and the client callbacks read it.
     */
    public static String onLoadUrl;

    public WebView GetView()
    {
        return mWebView;
    }

    public OverlayWebView_WebViewCore(Activity activity)
    {
        this.activity = activity;
        mWebView = new WebView(this.activity);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        //Disable screen effect when reaching bottom
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Taking focus on press and release keeps the WebView focused for text input. Returning
        // false leaves the touch to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            }
        });

        WebSettings settings =mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void LoadURL(final String url)
    {
        // Set before the load is posted, so callbacks for this page see its URL.
        onLoadUrl = url;
        final Runnable runner = new Runnable() {
            public void run() {
                mWebView.loadUrl(url);
            }
        };

        activity.runOnUiThread (runner);
    }

    public void Show()
    {
        mWebView.requestFocus(View.FOCUS_DOWN);
    }

    public void Dismiss()
    {
        mWebView.stopLoading();
    }

    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Plain http links are not loaded here; they go to Unity as OnLoadUrl with the URL.
            // Returning false lets any other scheme, such as https, load in place.
            if (url.startsWith("http://"))
            {
                UnityMessage.Send("OverlayWebView_OnLoadUrl", url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Sends onLoadUrl, so a page reached by redirect or by navigation still reports the
            // URL that was originally requested.
            UnityMessage.Send("OverlayWebView_OnLoadUrlComplete", onLoadUrl);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Reports failure for the requested URL and stops any further loading of the page.
            UnityMessage.Send("OverlayWebView_OnLoadUrlFail", onLoadUrl);
            view.stopLoading();
        }

        @Override
        public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm)
        {
            // An HTTP auth challenge counts as a load failure, and no credentials are supplied.
            UnityMessage.Send("OverlayWebView_OnLoadUrlFail", onLoadUrl);
        }

        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
        {
            UnityMessage.Send("OverlayWebView_OnLoadUrlFail", onLoadUrl);
        }
    }
}
