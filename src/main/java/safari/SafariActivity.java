/*
 * Shows a web page in a Tencent SDK WebView and lets the user share it to WeChat, open it in
 * another app, copy its link or reload it. onCreate sets up the WeChat API and a broadcast
 * receiver. initViews then loads the "url" extra, drives the progress bar and calls the page's
 * GetwxData() script after each page finishes. shareData is recreated at every page start, and
 * performShare reads it when the share dialog returns a choice. When a thumbnail must be
 * downloaded, the downloader's callbacks post a message to handler, and its cases build the WeChat
 * request.
 */
package safari;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;

import safari.bridge.WXDataBridge;
import safari.bridge.WXShareData;
import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ShareDialog;
import tools.image.ImageDownloader;
import tools.util.DensityUtil;

/**
 * 网页
 */
public class SafariActivity extends BaseActivity2 {

    private WebView webView;
    private TextView titleView, tipOne, tipTwo;
    private View progressView;
    private ViewGroup moreLayout;
    private IWXAPI wxApi;
    private BroadcastReceiver wxReceiver;
    private LinearLayout screenLayout;
    /**
     * Share fields for the current page; public and replaced at each page start, so values from
     * the previous page never carry over.
     */
    public WXShareData shareData;
    /**
     * Scene of the last WeChat request sent: 0 for a chat, 1 for the timeline.
     */
    private int shareScene;
    private String url;
    private boolean loaded = true;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: // 分享给朋友/有缩略图
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    // Empty share fields fall back to the web view's current URL and title.
                    wxWebpageObject.webpageUrl = shareData.webpageUrl.length() == 0 ? webView.getUrl() : shareData.webpageUrl;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    wxMediaMessage.title = shareData.title.length() == 0 ? webView.getTitle() : shareData.title;
                    wxMediaMessage.description = shareData.description;
                    // A null thumbnail falls back to the bundled share icon.
                    wxMediaMessage.setThumbImage(shareData.thumbnail == null ? BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share) : shareData.thumbnail);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction tag of this
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMediaMessage;
                    req.scene = 0;
                    wxApi.sendReq(req);
                    // Records which scene the request went to.
                    shareScene = req.scene;
                    break;
                case 2: // 分享给朋友/无缩略图
                    WXWebpageObject wxWebpageObject2 = new WXWebpageObject();
                    wxWebpageObject2.webpageUrl = shareData.webpageUrl.length() == 0 ? webView.getUrl() : shareData.webpageUrl;
                    WXMediaMessage wxMediaMessage2 = new WXMediaMessage(wxWebpageObject2);
                    wxMediaMessage2.title = shareData.title.length() == 0 ? webView.getTitle() : shareData.title;
                    wxMediaMessage2.description = shareData.description;
                    // The even cases always use the bundled icon; they are the path taken after a
                    // failed thumbnail download.
                    wxMediaMessage2.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share));
                    SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                    req2.transaction = String.valueOf(System.currentTimeMillis());
                    req2.message = wxMediaMessage2;
                    req2.scene = 0;
                    wxApi.sendReq(req2);
                    shareScene = req2.scene;
                    break;
                case 3: // 分享给朋友圈/有缩略图
                    WXWebpageObject wxWebpageObject3 = new WXWebpageObject();
                    wxWebpageObject3.webpageUrl = shareData.webpageUrl.length() == 0 ? webView.getUrl() : shareData.webpageUrl;
                    WXMediaMessage wxMediaMessage3 = new WXMediaMessage(wxWebpageObject3);
                    wxMediaMessage3.title = shareData.title.length() == 0 ? webView.getTitle() : shareData.title;
                    wxMediaMessage3.description = shareData.description;
                    wxMediaMessage3.setThumbImage(shareData.thumbnail == null ? BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share) : shareData.thumbnail);
                    SendMessageToWX.Req req3 = new SendMessageToWX.Req();
                    req3.transaction = String.valueOf(System.currentTimeMillis());
                    req3.message = wxMediaMessage3;
                    // Scene 1 posts to the WeChat timeline instead of a single chat.
                    req3.scene = 1;
                    wxApi.sendReq(req3);
                    shareScene = req3.scene;
                    break;
                case 4: // 分享给朋友圈/无缩略图
                    WXWebpageObject wxWebpageObject4 = new WXWebpageObject();
                    wxWebpageObject4.webpageUrl = shareData.webpageUrl.length() == 0 ? webView.getUrl() : shareData.webpageUrl;
                    WXMediaMessage wxMediaMessage4 = new WXMediaMessage(wxWebpageObject4);
                    wxMediaMessage4.title = shareData.title.length() == 0 ? webView.getTitle() : shareData.title;
                    wxMediaMessage4.description = shareData.description;
                    wxMediaMessage4.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share));
                    SendMessageToWX.Req req4 = new SendMessageToWX.Req();
                    req4.transaction = String.valueOf(System.currentTimeMillis());
                    req4.message = wxMediaMessage4;
                    req4.scene = 1;
                    wxApi.sendReq(req4);
                    shareScene = req4.scene;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.safari_layout);

        // 微信分享
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Listens for the "wxAPI" action; onReceive does nothing, and onDestroy unregisters it.
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("wxAPI");
        registerReceiver(wxReceiver, filter);

        ((RelativeLayout) findViewById(R.id.back_layout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        moreLayout = (ViewGroup) findViewById(R.id.more_layout);
        progressView = findViewById(R.id.progress_view);
        webView = (WebView) findViewById(R.id.webView);
        screenLayout = ((LinearLayout) findViewById(R.id.layout_screen));
        tipOne = (TextView) findViewById(R.id.tv_tip1);
        tipTwo = (TextView) findViewById(R.id.tv_tip2);

        // Exposes WXDataBridge to page scripts under the name "mack", built from this activity and
        // the inherited screenWidth and empInfo.
        webView.addJavascriptInterface(new WXDataBridge(this, screenWidth, empInfo), "mack");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Fresh share data per page, so a new page never shares the previous page's title,
                // link or image.
                shareData = new WXShareData();
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // Runs the page's GetwxData() function once loading ends. The call and the
                    // title update sit in a try, so a failure only prints a stack trace.
                    webView.loadUrl("javascript:GetwxData()");
                    // A non-empty page title replaces the title taken from the intent extras.
                    if (!TextUtils.isEmpty(webView.getTitle()))
                        titleView.setText(webView.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Below 100 its width scales with progress: screenWidth 1080
                // at 45 gives 1080*45/100 = 486 px. Multiplying before dividing keeps small
                // progress from truncating to zero.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * newProgress / 100, progressView.getLayoutParams().height);
                    params.alignWithParent = true;
                    params.topMargin = DensityUtil.dp2px(SafariActivity.this, 50.0F) - 5;
                    progressView.setLayoutParams(params);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // JavaScript must be enabled for GetwxData() and the "mack" bridge to run.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The "url" and "title" extras are read straight from getExtras(), so the intent must
        // carry extras.
        url = getIntent().getExtras().getString("url");
        // Loading starts only after the page and progress callbacks above are attached, so the
        // first page also resets shareData and runs GetwxData().
        webView.loadUrl(url);
        titleView.setText(getIntent().getExtras().getString("title"));

        // "hidden" equal to "1" hides the more button and leaves it without a click handler.
        if (getIntent().getExtras().getString("hidden") != null && getIntent().getExtras().getString("hidden").equals("1")) {
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // With no page URL yet there is nothing to share, so the tap is ignored.
                        if (webView.getUrl() == null) {
                            return;
                        }
                        URI url = new URI(webView.getUrl());
                        final ShareDialog dialog = new ShareDialog(SafariActivity.this, R.style.VersionAlert);
                        // The dialog title names the host of the current page.
                        dialog.setDialogTitle(String.format("网页由  %s  提供", url.getHost()));
                        dialog.setOnShareActionListener(new ShareDialog.OnShareActionListener() {
                            public void onShareAction(int _flag) {
                                dialog.dismiss();
                                // A negative flag means the dialog closed without a choice; 0 to 4
                                // pick an action in performShare.
                                if (_flag >= 0) {
                                    performShare(_flag);
                                }
                            }
                        });
                        dialog.show();
                        DialogUtils.setBottomFullWidth(dialog);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        boolean screenshot = getIntent().getBooleanExtra("screenshot", false);
        if (screenshot) {//截图显示
            // FLAG_SECURE blocks screenshots and screen recording of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // 不显示截图信息
            screenLayout.setVisibility(View.VISIBLE);
            // Both tip views get the same text from empInfo.
            tipOne.setText(empInfo.getDisplayText());
            tipTwo.setText(empInfo.getDisplayText());
        }

        // Runs after the branch above and decides the final visibility: shown only when "isShare"
        // is true (the default) and "hidden" is not "1". So isShare false hides a button that
        // already has a listener.
        if (getIntent().getBooleanExtra("isShare", true) && !"1".equals(getIntent().getExtras().getString("hidden"))) {
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Carries out a share-dialog choice: 0 WeChat chat, 1 WeChat timeline, 2 open in another app,
     * 3 copy link, 4 reload. Other values do nothing.
     */
    private void performShare(final int _flag) {
        if (_flag == 0) { // 微信
            // Without WeChat installed, only a toast is shown.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(SafariActivity.this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                // A thumbnail URL starts a download behind a waiting dialog. Success stores the
                // bitmap in shareData and posts case 1; failure posts case 2 with the stock icon.
                // Both paths dismiss the dialog first.
                if (shareData.imageUrl.length() > 0) { // 有缩略图
                    LoadingDialog.show(SafariActivity.this, "请稍等...", true);
                    new ImageDownloader(shareData.imageUrl).setListener(new ImageDownloader.ResultListener() {
                        @Override
                        public void onSuccess(Bitmap thumbnail) {
                            LoadingDialog.dismiss();
                            shareData.thumbnail = thumbnail;
                            Message message = handler.obtainMessage();
                            message.what = 1; // 分享给朋友/有缩略图
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailure() {
                            LoadingDialog.dismiss();
                            Message message = handler.obtainMessage();
                            message.what = 2; // 分享给朋友/无缩略图
                            handler.sendMessage(message);
                        }
                    });
                } else { // 无缩略图
                    // With no thumbnail URL the request is built right here with the bundled icon,
                    // the same as handler case 2.
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = shareData.webpageUrl.length() == 0 ? webView.getUrl() : shareData.webpageUrl;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    wxMediaMessage.title = shareData.title.length() == 0 ? webView.getTitle() : shareData.title;
                    wxMediaMessage.description = shareData.description;
                    wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMediaMessage;
                    req.scene = 0;
                    wxApi.sendReq(req);
                    shareScene = req.scene;
                }
            }
        } else if (_flag == 1) { // 微信朋友圈
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(SafariActivity.this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                // Same flow as the chat branch, posting case 3 on success and case 4 on failure.
                if (shareData.imageUrl.length() > 0) {
                    LoadingDialog.show(SafariActivity.this, "请稍等...", true);
                    new ImageDownloader(shareData.imageUrl).setListener(new ImageDownloader.ResultListener() {
                        @Override
                        public void onSuccess(Bitmap thumbnail) {
                            LoadingDialog.dismiss();
                            shareData.thumbnail = thumbnail;
                            Message message = handler.obtainMessage();
                            message.what = 3; // 分享给朋友圈/有缩略图
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailure() {
                            LoadingDialog.dismiss();
                            Message message = handler.obtainMessage();
                            message.what = 4; // 分享给朋友圈/无缩略图
                            handler.sendMessage(message);
                        }
                    });
                } else {
                    // Builds the request directly with the bundled icon, the same as handler case
                    // 4.
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = shareData.webpageUrl.length() == 0 ? webView.getUrl() : shareData.webpageUrl;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                    wxMediaMessage.title = shareData.title.length() == 0 ? webView.getTitle() : shareData.title;
                    wxMediaMessage.description = shareData.description;
                    wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMediaMessage;
                    req.scene = 1;
                    wxApi.sendReq(req);
                    shareScene = req.scene;
                }
            }
        } else if (_flag == 2) { // 安卓
            Intent intent = new Intent();
            // ACTION_VIEW on the current URL lets the system pick an app, such as a browser, to
            // open it.
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(webView.getUrl()));
            startActivity(intent);
        } else if (_flag == 3) { // 复制连接
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the current URL as plain text, then shows a confirmation through
            // LoadingDialog.
            cmb.setPrimaryClip(android.content.ClipData.newPlainText("text", webView.getUrl()));
            LoadingDialog.show(SafariActivity.this, "已复制", null);
        } else if (_flag == 4) {
            // Reloading fires onPageStarted again, which resets shareData before GetwxData() runs.
            webView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // The web view is destroyed and the field nulled before the receiver is
                // unregistered. Exceptions from these steps are printed, not thrown.
                webView.destroy();
            }
            webView = null;
            unregisterReceiver(wxReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
