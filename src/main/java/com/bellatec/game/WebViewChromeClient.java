/*
 * Shows a progress indicator while a page in the WebViewActivity loads. When loading ends, it
 * shows the back and forward buttons only if the WebView history allows that move.
 */
package com.bellatec.game;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
	final WebViewActivity activity;
	
	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView webView, int progress) {
		// Skipped until both buttons exist; progress 0 and 100 both take the finished branch.
		if (activity.backButton != null && activity.forwardButton != null) {
			if (progress > 0 && progress < 100) {
				activity.showProgress();
			} else {
				activity.backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
				activity.forwardButton.setVisibility(webView.canGoForward() ? View.VISIBLE : View.INVISIBLE);
				activity.hideProgress();
			}
		}
	}
}
