/*
 * Shows a QR code for the register link passed in the registerUrl extra and offers to share that
 * link to WeChat. The two WeChat rows build identical WXShareData and differ only in the scene
 * argument, 0 or 1, passed to WeChatHelper.shareWebPage.
 */
package find;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import safari.WeChatHelper;
import safari.bridge.WXShareData;

import tools.util.QrCodeGenerator;

public class ShareURLActivity extends BaseActivity2 {

    private ViewGroup shareWechatLayout;
    private ViewGroup shareWechatFriendsLayout;
    private ViewGroup shareQqLayout;
    private ViewGroup shareQzoneLayout;
    private ViewGroup shareSinaLayout;
    private ImageView qrcodeImage;
    private String registerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_share_url_layout);

        // Must be read before initViews, because the QR bitmap is generated from it there.
        registerUrl = getIntent().getStringExtra("registerUrl");
        initBackButton();
        initViews();
        setListeners();
        onPostSetup();
    }

    public void initViews() {
        qrcodeImage = (ImageView) findViewById(R.id.qrcode);
        shareWechatLayout = (ViewGroup) findViewById(R.id.share_webchat_dialog);
        shareWechatFriendsLayout = (ViewGroup) findViewById(R.id.share_webchat_friends);
        shareQqLayout = (ViewGroup) findViewById(R.id.shate_qq);
        shareQzoneLayout = (ViewGroup) findViewById(R.id.share_qq_space);
        shareSinaLayout = (ViewGroup) findViewById(R.id.share_sina);

        /*二维码*/
        Bitmap bitmap = QrCodeGenerator.encodeQrBitmap(registerUrl, 500, 500);
        // The bitmap was encoded from registerUrl at 500 by 500 pixels.
        qrcodeImage.setImageBitmap(bitmap);
    }

    public void setListeners() {
        shareWechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for WeChat first; if it is missing, a toast is shown and nothing is
                // shared.
                boolean isInstalled = WeChatHelper.isWeChatInstalled(ShareURLActivity.this);
                if (!isInstalled) {
                    Toast.makeText(ShareURLActivity.this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    WXShareData shareData = new WXShareData();
                    shareData.webpageUrl = registerUrl;
                    shareData.title = "示例CRM";
                    shareData.imageUrl = empInfo.getHeadImgUrl();
                    shareData.description = "移动办公";
                    // The thumbnail is decoded from the app's drawable again on every tap.
                    shareData.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share);
                    // Scene 0 here; the friends row below passes 1 with otherwise the same data.
                    WeChatHelper.shareWebPage(ShareURLActivity.this, shareData, 0);
                }
            }
        });

        shareWechatFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalled = WeChatHelper.isWeChatInstalled(ShareURLActivity.this);
                if (!isInstalled) {
                    Toast.makeText(ShareURLActivity.this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    WXShareData shareData = new WXShareData();
                    shareData.webpageUrl = registerUrl;
                    shareData.title = "示例CRM";
                    shareData.imageUrl = empInfo.getHeadImgUrl();
                    shareData.description = "移动办公";
                    shareData.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.appicon_share);
                    // Scene 1 is the only difference from the first WeChat row.
                    WeChatHelper.shareWebPage(ShareURLActivity.this, shareData, 1);
                }
            }
        });
    }

    public void onPostSetup() {
    }
}
