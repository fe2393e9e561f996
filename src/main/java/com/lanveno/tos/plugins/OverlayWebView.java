/*
 * Shows a full-screen web page over the Unity activity, with a close button, and reports the
 * overlay's lifecycle to Unity through UnityMessage. A single lazily created instance holds the
 * activity, the layout, the web view wrapper and the button. Show builds the overlay on the UI
 * thread when no layout exists and then loads the URL. Dismiss tears the layout down and nulls it,
 * so the next Show rebuilds it. Dismiss relies on Show having run first, because it uses the
 * instance and the views that Show created.
 */
package com.lanveno.tos.plugins;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public class OverlayWebView
{
    private static OverlayWebView instance;
    private Activity activity;
    private FrameLayout mainLayout;
    private OverlayWebView_WebViewCore webViewCore;
    private OverlayWebView_CloseButton closeButton;
    private InputMethodManager imm;

    public static void Show(String url)
    {
        if (instance == null)
        {
            instance = new OverlayWebView();
        }
        instance._Show(url);
    }

    public static void Dismiss()
    {
        instance._Dismiss();
    }

    public OverlayWebView()
    {
        activity = null;
        mainLayout = null;
        webViewCore = null;
        closeButton = null;
        imm = null;
    }

    private void _Show(final String url)
    {
        // The activity is captured only once; later Shows reuse it even if
        // UnityPlayer.currentActivity has changed since.
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
        }

        class dialogRunnable implements Runnable {
            String urlString = null;

            dialogRunnable(String u) {
                urlString = u;
            }
            public void run() {
                // mainLayout serves as the built flag. It is null on first use and after _Dismiss,
                // so a Show on an overlay that is already open only loads the new URL.
                if (mainLayout == null) {
                    imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    mainLayout = new FrameLayout(activity);
                    webViewCore = new OverlayWebView_WebViewCore(activity);
                    closeButton = new OverlayWebView_CloseButton(activity);
                    mainLayout.setBackgroundColor(0xff333333);
                    mainLayout.setFocusable(true);
                    mainLayout.setFocusableInTouchMode(true);

                    closeButton.GetView().setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Dismiss();
                        }
                    });

                    mainLayout.addView(webViewCore.GetView());
                    mainLayout.addView(closeButton.GetView());
                    // A MATCH_PARENT content view covers the Unity view. The close button was
                    // added last, so the FrameLayout draws it above the web view.
                    activity.addContentView(mainLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    );
                }
                UnityMessage.Send("OverlayWebView_OnPrompt");
                webViewCore.LoadURL(urlString);
            }
        }

        activity.runOnUiThread(new dialogRunnable(url));
    }

    private void _Dismiss()
    {
        final Runnable runner = new Runnable() {
            public void run() {
                UnityMessage.Send("OverlayWebView_OnDismiss");

                // Hides any keyboard the page raised before the web view is destroyed, then stops
                // loading, detaches the children and removes the layout from its parent.
                imm.hideSoftInputFromWindow(webViewCore.GetView().getWindowToken(), 0);
                webViewCore.Dismiss();
                mainLayout.removeAllViews();
                webViewCore.GetView().destroy();
                mainLayout.setVisibility(View.GONE);
                ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
                // Clearing the layout forces the next Show to create a new web view, since the old
                // one was destroyed above.
                mainLayout = null;
            }
        };
        activity.runOnUiThread(runner);
    }
}
