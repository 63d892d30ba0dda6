/*
 * Builds rows of image tiles inside a ViewGroup and uploads local images. The static add methods
 * create one ImageTile per item for display-only, removable or contact tiles, and report clicks
 * and removals through ImageTileListener. postImages checks the phone-state permission, adds the
 * device udid to the caller's JSON, encrypts it and starts one UploadTile per path. Each
 * UploadTile shows a local preview with a progress indicator, posts the file to serverUrl, and
 * reports the returned URL or a failure through UploadTileListener. A response with success -1
 * leads to redirectToLogin.
 */
package tools.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import com.tencent.mm.sdk.platformtools.MMApplicationContext;

import java.io.File;
import java.util.List;

import common.CacheStore;
import common.crypto.Encryptor;
import base.ActivityStack;
import login.LoginActivity;
import member.model.Member;
import net.ApiClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.TimeoutDialog;
import tools.util.DensityUtil;
import tools.util.PermissionUtil;

public class ImageGallery {
    /**
     * Read once when the class loads. Setting the crm.uploadUrl system property replaces the
     * built-in endpoint.
     */
    private static String serverUrl = System.getProperty("crm.uploadUrl", "https://www.uploadserver.example/appdo");
    /**
     * Without the permission, nothing is uploaded and a dialog is shown. Button 0 finishes the
     * activity; any other button opens this app's settings page and then finishes too. Any
     * exception, including invalid jsonObj, is only printed and stops the remaining work.
     */
    public static void postImages(final Activity activity, List<String> imageList, String jsonObj, ViewGroup gallery,UploadTileListener listener) {
        try {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
            };
            if (PermissionUtil.checkPermissions(permissions, activity)) {
                JSONObject obj = new JSONObject(jsonObj);
                // The same encrypted params string, including the udid, is sent with every image
                // in the list.
                obj.put("udid", DensityUtil.getUdid(activity));
                String params = ((Encryptor) null).encrypt(obj.toString());
                for (int i = 0; i < imageList.size(); i++) {
                    // Each path gets its own tile and its own request, so the listener hears about
                    // each image separately.
                    new UploadTile(activity, imageList.get(i), params, gallery,listener).upload();
                }
            } else {
                final IosAlertDialog dialog = new IosAlertDialog(activity, R.style.VersionAlert);
                dialog.setDialogTitle("云帆CRM需要足够的权限才可以正常使用，请到 “应用信息 -> 权限” 中授予！");
                dialog.setAcceptText("去手动授权");
                dialog.setCancelText("放弃使用");
                dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
                    @Override
                    public void onButtonClick(int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            activity.finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            //这里就要在AndroidManifest.xml中申明的包名
                            intent.setData(Uri.parse("package:" + MMApplicationContext.getPackageName()));
                            // NEW_TASK opens the settings screen in its own task. NO_HISTORY and
                            // EXCLUDE_FROM_RECENTS keep that screen off the back stack and out of
                            // the recent-apps list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });
                dialog.show();
                DialogUtils.setDialogWidth(dialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when the upload response reports success -1. On confirm it finishes every activity in
     * ActivityStack, removes the cached empinfo entry, and starts the login screen with a fade
     * transition.
     */
    private static void redirectToLogin(final Activity activity) {
        final TimeoutDialog dialog = new TimeoutDialog(activity);
        dialog.setOnTimeoutListener(new TimeoutDialog.OnTimeoutConfirmListener() {
            @Override
            public void onConfirm() {
                ActivityStack.finishAll();
                ((CacheStore) null).remove("empinfo", activity);
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        dialog.show();
        DialogUtils.setDialogWidthRatio(dialog, 0.8f);
    }

    public interface ImageTileListener {
        void onTileRemoved(Object tag);
        void onTileClick();
    }

    /**
     * One tile for either an image path or a Member, depending on the constructor. Path tiles must
     * use showImage or showRemovableImage, and Member tiles must use showContact, since each
     * method reads only the field its constructor sets. Every show method inflates a view, wires
     * click handlers that call the listener directly, and appends the view to the container.
     */
    public static class ImageTile {
        private Activity activity;
        private String imagePath;
        private Member contact;
        private ViewGroup container;
        private View tileView;
        private ImageView closeButton;
        private ImageTileListener listener;

        public ImageTile(Activity activity, String imagePath, ViewGroup container,ImageTileListener listener) {
            this.activity = activity;
            this.imagePath = imagePath;
            this.container = container;
            this.listener = listener;
        }

        public ImageTile(Activity activity, Member contact, ViewGroup container,ImageTileListener listener) {
            this.activity = activity;
            this.contact = contact;
            this.container = container;
            this.listener = listener;
        }

        public void showImage() {
            // Inflated with no parent so that the addView at the end is what attaches it. The
            // listener must be non-null before any tap.
            tileView = View.inflate(activity, R.layout.work_image_show_layout, null);
            ImageView imageview = (ImageView) tileView.findViewById(R.id.image);
            GlideImageLoader.loadImage(activity,imagePath,imageview,R.drawable.image_background);
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTileClick();
                }
            });
            container.addView(tileView);
        }

        public void showRemovableImage() {
            tileView = View.inflate(activity, R.layout.work_image_layout, null);
            ImageView imageview = (ImageView) tileView.findViewById(R.id.image);
            closeButton = (ImageView) tileView.findViewById(R.id.close);
            // The local path stored as the tag is the value onTileRemoved receives when the close
            // button is tapped, just before the tile removes itself.
            closeButton.setTag(imagePath);
            GlideImageLoader.loadImage(activity,imagePath,imageview,R.drawable.image_background);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTileRemoved(((View) v).getTag().toString());
                    container.removeView(tileView);
                }
            });
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTileClick();
                }
            });
            container.addView(tileView);
        }

        public void showContact() {
            tileView = View.inflate(activity, R.layout.work_image_layout, null);
            ImageView imageview = (ImageView) tileView.findViewById(R.id.image);
            TextView nameText = (TextView) tileView.findViewById(R.id.name);
            closeButton = (ImageView) tileView.findViewById(R.id.close);
            // Here the tag is the Member object itself, and onTileRemoved receives it as is, not
            // as a string.
            closeButton.setTag(contact);
            nameText.setText(contact.getName());
            GlideImageLoader.loadImage(activity, contact.getAvatar(), imageview, R.drawable.headimgurl_black_background);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTileRemoved(((View) v).getTag());
                    container.removeView(tileView);
                }
            });
            tileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTileClick();
                }
            });
            container.addView(tileView);
        }
    }

    /**
     * onUploaded gets the server URL of each successful image. onUploadFailed is called after a
     * failed tile has been removed. onTileRemoved gets the server URL when the user closes a tile
     * that uploaded successfully.
     */
    public interface UploadTileListener {
        void onUploaded(String path);
        void onUploadFailed();
        void onTileRemoved(String path);
        void onTileClick();
    }

    /**
     * Shows one local image while uploading it. The close button's tag holds the server URL only
     * after a successful response, so that URL is what a later removal reports.
     */
    public static class UploadTile {
        private Activity activity;
        private String imagePath;
        private String params;
        private ViewGroup container;
        private View tileView;
        private ImageView closeButton;
        private NumberCircleProgressBar progressBar;
        private UploadTileListener listener;

        public UploadTile(Activity activity, String imagePath, String params, ViewGroup container,UploadTileListener listener) {
            this.activity = activity;
            this.imagePath = imagePath;
            this.params = params;
            this.container = container;
            this.listener = listener;
        }

        public void upload() {
            try {
                tileView = View.inflate(activity, R.layout.work_image_layout, null);
                ImageView imageview = (ImageView) tileView.findViewById(R.id.image);
                closeButton = (ImageView) tileView.findViewById(R.id.close);
                progressBar = (NumberCircleProgressBar) tileView.findViewById(R.id.progress);
                // The close button stays hidden while the request runs. The finishing handler
                // below shows it again.
                closeButton.setVisibility(View.GONE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is null unless the server returned a URL. Closing such a tile
                        // therefore only removes the view and does not notify the listener.
                        if (((View) v).getTag() != null) {
                            listener.onTileRemoved(((View) v).getTag().toString());
                        }
                        container.removeView(tileView);
                    }
                });
                tileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTileClick();
                    }
                });
                container.addView(tileView);

                File file = new File(imagePath);

                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
                // memory is allocated.
                BitmapFactory.decodeFile(imagePath, bounds);
                // For a 6000x4000 image, the region spans x 2900 to 3100 and y 1900 to 2100.
                // RGB_565 uses two bytes per pixel instead of four, which halves the memory the
                // region needs.
                if (bounds.outWidth > 4096 || bounds.outHeight > 4096) {
                    // too large to display whole: show only a 200x200 region around the centre
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(imagePath, false);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap cropBitmap = decoder.decodeRegion(new Rect(
                            bounds.outWidth / 2 - 100,
                            bounds.outHeight / 2 - 100,
                            bounds.outWidth / 2 + 100,
                            bounds.outHeight / 2 + 100), options);
                    imageview.setImageBitmap(cropBitmap);
                } else {
                    imageview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }

                com.a.a.a.g_2 params = new com.a.a.a.g_2();
                params.a("data", this.params);
                params.a("uploadfile0", file);
                ApiClient.httpClient.a(serverUrl, params, new com.a.a.a.c_2() {
                    @Override
                    public void a(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The body is parsed as JSON with an integer success field. With 0,
                            // data.msg is shown as a toast and the tile stays. With 1, the url of
                            // the first element of the data array is used. With -1, the login
                            // prompt appears. Other values do nothing. A parse error or a missing
                            // field removes the tile and calls onUploadFailed.
                            JSONObject resultObj = new JSONObject(new String(responseBody));
                            final int success = resultObj.getInt("success");
                            if (success == 0) {
                                JSONObject dataObj = resultObj.getJSONObject("data");
                                String message = dataObj.getString("msg");
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (success == 1) {
                                JSONArray dataArray = resultObj.getJSONArray("data");
                                // An empty data array is treated like a malformed response: a
                                // toast is shown, the tile is removed and onUploadFailed is
                                // called.
                                if (dataArray.length() > 0) {
                                    JSONObject dataObj = dataArray.getJSONObject(0);
                                    // Stores the server URL as the close button's tag, so removing
                                    // the tile later reports this URL rather than the local path.
                                    listener.onUploaded(dataObj.getString("url"));
                                    closeButton.setTag(dataObj.getString("url"));
                                } else {
                                    Toast.makeText(activity, "返回数据格式有误", Toast.LENGTH_SHORT).show();
                                    container.removeView(tileView);
                                    listener.onUploadFailed();
                                }
                            } else if (success == -1) {
                                ImageGallery.redirectToLogin(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "返回数据格式有误", Toast.LENGTH_SHORT).show();
                            container.removeView(tileView);
                            listener.onUploadFailed();
                        }
                    }

                    @Override
                    public void a(int currentSize, int totalSize) {
                        // The percentage is computed in long because currentSize * 100 overflows
                        // an int once currentSize exceeds 21474836. For example, 512 of 2048 gives
                        // 25. A total of zero or less shows 0.
                        progressBar.setProgress(totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0);
                    }

                    @Override
                    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.a(statusCode, headers, responseBody, error);
                        Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                        container.removeView(tileView);
                        listener.onUploadFailed();
                    }

                    @Override
                    public void d() {
                        super.d();
                        // Makes the tile removable and hides the progress indicator once this
                        // handler runs.
                        closeButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // An exception while building the tile, decoding the preview or starting the
                // request removes the tile and calls onUploadFailed.
                e.printStackTrace();
                container.removeView(tileView);
                listener.onUploadFailed();
            }
        }
    }

    /**
     * Creates one removable tile per path, in list order, all sharing the container and listener.
     * An empty list adds nothing.
     */
    public static void addRemovableImages(final Activity activity, List<String> imageList, ViewGroup images,ImageTileListener listener) {
        for (int i = 0; i < imageList.size(); i++) {
            new ImageTile(activity, imageList.get(i), images,listener).showRemovableImage();
        }
    }

    /**
     * Creates one display-only tile per path; these tiles report only clicks.
     */
    public static void addImages(final Activity activity, List<String> imageList, ViewGroup images,ImageTileListener listener) {
        for (int i = 0; i < imageList.size(); i++) {
            new ImageTile(activity, imageList.get(i), images,listener).showImage();
        }
    }

    /**
     * Creates one contact tile per Member, and each tile passes its Member to onTileRemoved.
     */
    public static void addContactImages(final Activity activity, List<Member> contactList, ViewGroup contacts,ImageTileListener listener) {
        for (int i = 0; i < contactList.size(); i++) {
            new ImageTile(activity, contactList.get(i), contacts,listener).showContact();
        }
    }
}
