/*
 * A web view screen that stores each URL handed to shouldOverrideUrlLoading in onGoingUrl, while
 * the WebView still loads it. When the screen is left, it sends "OnWebViewClose" to Unity.
 */
package com.lanveno.tos.plugins;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainWebViewActivity extends BaseWebViewActivity {
	@Override
	protected WebViewClient GetWebViewClient() {
		return new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				onGoingUrl = url;
				return false;
			}	
		};
	}

	@Override
	protected void OnLeave() {
		UnityMessage.Send("OnWebViewClose");
	}
}
