/*
 * In-app browser started with a url extra. onCreate loads that page, installs the clients that
 * receive page and chrome events, and wires close, back and forward buttons. The history buttons
 * act only when the WebView has history in that direction.
 */
package com.bellatec.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class WebViewActivity extends BaseGameActivity implements View.OnClickListener {
    
    private WebView webView;
    Button backButton;
    Button forwardButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // FEATURE_PROGRESS has to be requested before setContentView. setFeatureInt below then
        // makes the progress bar visible.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        
        setContentView(R.layout.activity_web);
        
        Button b = (Button) findViewById(R.id.close_btn);
        b.setOnClickListener(this);
        this.expandTouchArea(b, 50);
        
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        // Callers must supply the url as a string extra.
        String url = this.getIntent().getExtras().getString("url");
        
        backButton = (Button) findViewById(R.id.browser_back_btn);
        backButton.setOnClickListener(this);
        forwardButton = (Button) findViewById(R.id.browser_forward_btn);
        forwardButton.setOnClickListener(this);
        
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Initial scale is a percentage: one seventh of the screen width in pixels, so a 1080 px
        // wide screen gives 154.
        int scale = metrics.widthPixels / 7;
        
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setInitialScale(scale);
        // With the application cache off, pages are not served from it.
        webView.getSettings().setAppCacheEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewUrlClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load still in progress when the screen is destroyed.
        this.webView.stopLoading();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog also stops the page load, after the superclass handles the cancel.
        super.onCancel(dialog);
        this.webView.stopLoading();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                this.finish();
                break;
            case R.id.browser_back_btn:
                if (this.webView.canGoBack())
                    this.webView.goBack();
                break;
            case R.id.browser_forward_btn:
                if (this.webView.canGoForward())
                    this.webView.goForward();
                break;
        }
    }
}
