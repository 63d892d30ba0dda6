/*
 * Displays a promotional image downloaded from the imageUrl extra and lets the user share it or
 * save it to the gallery. Setup needs storage read and write permissions: if they are already held
 * it runs at once, otherwise the same steps run only from the callback stored in
 * permissionCallback. Download results come back as Messages to handler, which keeps the bitmap,
 * sizes the ImageView and reveals the share row. The share and save actions both do nothing while
 * that bitmap is still null.
 */
package find;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import safari.WeChatHelper;

import tools.loading.LoadingDialog;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ShareStoreDialog;
import tools.image.ImageDownloader;
import tools.util.PermissionUtil;

public class ShareImageActivity extends BaseActivity2 {

    private ImageView imageView;
    private ViewGroup moreLayout;

    /**
     * Null until a success message arrives; both listeners check it before opening a dialog.
     */
    private Bitmap bitmap;
    private String imageUrl;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.success:
                    bitmap = (Bitmap) msg.obj;

                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.width = screenWidth;
                    // Fills the screen width and scales the height to keep the aspect ratio, e.g.
                    // width 1080 and a 600x900 bitmap give 1080*900/600 = 1620; the multiplication
                    // comes first so integer division loses little.
                    params.height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                    imageView.setLayoutParams(params);

                    imageView.setImageBitmap(bitmap);
                    imageView.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                    break;

                case R.id.fail:
                    Toast.makeText(ShareImageActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every message, so the loading dialog closes on success, on failure and on
            // any other what value.
            LoadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When permissions are missing, nothing below runs in onCreate; layout, views and download
        // wait for onPermissionGranted.
        if (!PermissionUtil.checkPermissions(permissions, this)) {
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    setContentView(R.layout.find_share_img_layout);

                    imageUrl = getIntent().getStringExtra("imageUrl");
                    initBackButton();
                    initViews();
                    setListeners();
                    loadImage();
                }
            };
        } else {
            setContentView(R.layout.find_share_img_layout);

            imageUrl = getIntent().getStringExtra("imageUrl");
            initBackButton();
            initViews();
            setListeners();
            loadImage();
        }
    }

    public void initViews() {
        imageView = (ImageView) findViewById(R.id.image);
        moreLayout = (ViewGroup) findViewById(R.id.more_layout);
    }

    public void setListeners() {
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    // The dialog reports the chosen target as a position, which goes straight to
                    // WeChatHelper.shareImage as its last argument.
                    final ShareStoreDialog shareDialog = new ShareStoreDialog(ShareImageActivity.this, R.style.VersionAlert);
                    shareDialog.setOnStoreShareListener(new ShareStoreDialog.OnStoreShareListener() {
                        @Override
                        public void onStoreShareAction(final int position) {
                            shareDialog.dismiss();
                            // Cancel gives -1 and shares nothing; 0 and 1 are passed on unchanged.
                            if (position >= 0) {
                                WeChatHelper.shareImage(ShareImageActivity.this, bitmap, position);
                            }
                        }
                    });
                    shareDialog.show();
                    DialogUtils.setBottomSheetWidth(shareDialog);
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (bitmap != null) {
                    final ActionSheetDialog actionSheet = new ActionSheetDialog(ShareImageActivity.this, R.style.VersionAlert);
                    List<ActionSheetDialog.ActionItem> actionList = new ArrayList<>();
                    ActionSheetDialog.ActionItem item1 = new ActionSheetDialog.ActionItem();
                    item1.title = "保存";
                    actionList.add(item1);
                    actionSheet.setActions(actionList);

                    actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
                        @Override
                        public void onActionClick(int position) {
                            actionSheet.dismiss();
                            if (position == 0) {
                                // MediaStore.Images.Media.insertImage returns the new content URI
                                // as a string, or null when the insert fails, which is checked
                                // next.
                                String savedUrl = MediaStore.Images.Media.insertImage(getContentResolver(),
                                        bitmap,
                                        "示例推广",
                                        "移动办公");
                                if (savedUrl == null) {
                                    Toast.makeText(ShareImageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                                intent.setData(uri);
                                sendBroadcast(intent);

                                LoadingDialog.show(ShareImageActivity.this, "保存成功", null);
                            }
                        }
                    });
                    actionSheet.show();
                    DialogUtils.setBottomSheetWidth(actionSheet);
                }
                // Returning false leaves the long press unconsumed, so the action sheet opens
                // while other handling can still run.
                return false;
            }
        });
    }

    public void loadImage() {
        LoadingDialog.show(this, "载入中...", true);

        ImageDownloader downloader = new ImageDownloader(imageUrl, false);
        // The listener only posts Messages to handler, so handleMessage runs on the main thread
        // that created handler, and view changes happen there.
        downloader.setListener(new ImageDownloader.ResultListener() {
            @Override
            public void onSuccess(Bitmap responseBitmap) {
                Message
                        .obtain(handler, R.id.success, responseBitmap)
                        .sendToTarget();
            }

            @Override
            public void onFailure() {
                Message
                        .obtain(handler, R.id.fail, null)
                        .sendToTarget();
            }
        });
    }
}
