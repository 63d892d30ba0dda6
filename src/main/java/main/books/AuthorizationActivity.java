/*
 * Shows a QR code image whose URL arrives in the "qrcode" intent extra, and lets the user save it
 * and then switch to the com.tencent.mm app. onCreate finds the views before setting up the save
 * button and starting the image load, because both of those use the view fields. A save tap first
 * checks for that package. If it is installed, the tap snapshots the ImageView, saves it through
 * BitmapLoader and launches the app's launcher activity; if not, it shows a toast.
 */
package main.books;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.List;

import tools.image.BitmapLoader;
import tools.image.GlideImageLoader;

public class AuthorizationActivity extends BaseActivity2 {
    private ImageView qrCodeView;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_layout);
        initBackButton();
        initViews();
        setupSaveButton();
        loadQrCode();
    }

    public void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.qrCode);
        saveButton = (TextView) findViewById(R.id.save);
    }

    public void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWeChatInstalled(AuthorizationActivity.this)) {
                    // Builds the view's drawing cache so that getDrawingCache returns a bitmap of
                    // whatever the ImageView currently draws.
                    qrCodeView.buildDrawingCache(true);
                    qrCodeView.buildDrawingCache();
                    Bitmap bmp = qrCodeView.getDrawingCache();
                    BitmapLoader.save(bmp, "星河公众号授权二维码.jpeg", AuthorizationActivity.this);
                    Intent intent = new Intent();
                    // Targets the exact launcher activity of the com.tencent.mm package, which
                    // isWeChatInstalled has just confirmed is present.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // FLAG_ACTIVITY_NEW_TASK opens the other app in its own task rather than on
                    // top of this activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else {
                    Toast.makeText(AuthorizationActivity.this, "亲，您还未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadQrCode() {
        // Returns null when the extra is absent, and that null is passed to the loader as the URL.
        String imageUrl = getIntent().getStringExtra("qrcode");
        GlideImageLoader.loadImage(this, imageUrl, qrCodeView, R.drawable.pay_qrcode_background);
    }

    public static boolean isWeChatInstalled(Context context) {
        // getInstalledPackages(0) asks for basic package info only. The loop returns true on the
        // first exact package-name match, and a null list counts as not installed.
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
