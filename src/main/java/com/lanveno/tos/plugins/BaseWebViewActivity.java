package com.lanveno.tos.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanveno.tos.R;

/**
 * A full-screen web page with a close button. The extras: GOTO_URL, the page to load;
 * CLOSE_BUTTON_DELAY and CLOSE_BUTTON_WITHIN, in seconds, when the close button shows and, above
 * zero, for how long; CLOSE_ON_TOUCH, whether a touch on the page leaves it as the close button
 * does; SHOW_REDIRECT_BUTTON, a second button that opens the current page in the device's browser.
 */
public abstract class BaseWebViewActivity extends Activity {
    protected String onGoingUrl;

    protected abstract WebViewClient GetWebViewClient();

    /**
     * Called when the player leaves the page by the close button or the back key.
     */
    protected abstract void OnLeave();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        onGoingUrl = intent.getStringExtra("GOTO_URL");

        FrameLayout layout = new FrameLayout(this);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(GetWebViewClient());
        layout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (intent.getBooleanExtra("CLOSE_ON_TOUCH", false)) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Leave();
                    }
                    return false;
                }
            });
        }

        final ImageView closeButton = new OverlayWebView_CloseButton(this).GetView();
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Leave();
            }
        });
        layout.addView(closeButton);

        if (intent.getBooleanExtra("SHOW_REDIRECT_BUTTON", false)) {
            Button redirectButton = new Button(this);
            redirectButton.setText(R.string.open_in_browser);
            redirectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(onGoingUrl)));
                }
            });
            layout.addView(redirectButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
        }
        setContentView(layout);

        int delay = intent.getIntExtra("CLOSE_BUTTON_DELAY", 0);
        int within = intent.getIntExtra("CLOSE_BUTTON_WITHIN", 0);
        Handler handler = new Handler(Looper.getMainLooper());
        if (delay > 0) {
            closeButton.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, delay * 1000L);
        }
        if (within > 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    closeButton.setVisibility(View.GONE);
                }
            }, (delay + within) * 1000L);
        }

        webView.loadUrl(onGoingUrl);
    }

    @Override
    public void onBackPressed() {
        Leave();
    }

    private void Leave() {
        OnLeave();
        finish();
    }

    /**
     * Finishes without OnLeave, for a page that has already reported its result.
     */
    protected void Quit() {
        finish();
    }

    @Override
    public void finish() {
        // Portal.GetUrl gives the last page the player was on.
        Portal.getWBUrl = onGoingUrl;
        super.finish();
    }
}
