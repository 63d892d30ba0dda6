/*
 * Opens the web page named by the intent extra "URL" in a full-screen WebView.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinaums.yesrunnerPlugin.base.BaseActivity;

/**
 * An express company's website: a WebView of the extra "URL".
 */
public class OfficialWebsiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
