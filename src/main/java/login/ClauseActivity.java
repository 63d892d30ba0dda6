/*
 * Shows the bundled clause.htm page from the app's assets in a Tencent X5 WebView, with only a
 * back button beside it.
 */
package login;

import android.os.Bundle;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.tencent.smtt.sdk.WebView;

public class ClauseActivity extends BaseActivity2 {
    private WebView                                 webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clause_layout);
        initWebView();
        initData();
        initBackButton();
    }

    public void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/clause.htm");
        // GBK becomes the default text encoding, used for any page that doesn't declare its own
        // charset.
        webView.getSettings().setDefaultTextEncodingName("GBK");
    }

    public void initData() {

    }
}
