/*
 * Shows the service agreement screen: the back arrow closes it, the title is set, a
 * JavaScript-enabled WebView loads the agreement page inside the app, and a fixed set of text
 * views is underlined.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;

/**
 * @Description: 协议界面
 */
public class ClauseActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("服务协议");

        WebView content = (WebView) findViewById(R.id.webView_clause);
        //设置支持javascript脚本
        content.getSettings().setJavaScriptEnabled(true);

        // Lets page scripts open windows without a user gesture and allows multiple windows; the
        // WebChromeClient set below handles these requests.
        content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        content.getSettings().setSupportMultipleWindows(true);

        // With a WebViewClient attached, links clicked on the page load inside this WebView
        // instead of being passed to an external browser.
        content.setWebViewClient(new WebViewClient());
        content.setWebChromeClient(new WebChromeClient());
        content.loadUrl("https://service.example/clause.html");


        TextView tv1 = (TextView) findViewById(R.id.about_tv_1);
        // setFlags replaces every paint flag with just the underline flag, so anti-aliasing has to
        // be turned on again on the next line.
        tv1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv1.getPaint().setAntiAlias(true);
        TextView tv2 = (TextView) findViewById(R.id.about_tv_2);
        tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv2.getPaint().setAntiAlias(true);
        TextView tv3 = (TextView) findViewById(R.id.about_tv_3);
        tv3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv3.getPaint().setAntiAlias(true);
        TextView tv8 = (TextView) findViewById(R.id.about_tv_8);
        tv8.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv8.getPaint().setAntiAlias(true);
        TextView tv9 = (TextView) findViewById(R.id.about_tv_9);
        tv9.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv9.getPaint().setAntiAlias(true);
        TextView tv10 = (TextView) findViewById(R.id.about_tv_10);
        tv10.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv10.getPaint().setAntiAlias(true);
        TextView tv11 = (TextView) findViewById(R.id.about_tv_11);
        tv11.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv11.getPaint().setAntiAlias(true);
        TextView tv12 = (TextView) findViewById(R.id.about_tv_12);
        tv12.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv12.getPaint().setAntiAlias(true);
    }
}
