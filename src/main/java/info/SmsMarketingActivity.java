/*
 * Lists marketing texts with their images by category and shares a chosen entry to WeChat.
 * onCreate builds the list and its empty view, then loadTypes fetches the categories, adds a tab
 * for each and selects the first. Each tab selection animates the indicator and calls loadSmsList
 * for that category. A share click either sends plain text straight to WeChat or, when the entry
 * has images, downloads them one by one in shareImages, re-encodes them in compressAndShare and
 * hands them to shareToWechat. The download and compress steps share loadedCount, imageFiles and
 * resultFiles, which the share click resets before each run.
 */
package info;

import session.UserSession;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import lib.image.compress.ImagePathFilter;
import lib.image.compress.ImagePickCallback;
import lib.image.compress.ImagePicker;

import info.adapter.SmsAdapter;
import info.model.ImageBatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import tools.loading.LoadingDialog;
import tools.pickerview.model.PickerItem;
import tools.util.DensityUtil;

public class SmsMarketingActivity extends BaseActivity2 {
    private ListView listView;
    private SmsAdapter adapter;
    private ViewGroup typeLayout;
    private View linesView;
    private HorizontalScrollView scrollView;
    /**
     * Current translationX of the tab indicator, kept so that the next animation starts where the
     * last one ended.
     */
    private int indicatorX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_layout);
        initBackButton();
        initViews();
        loadTypes();
    }

    private void initViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        linesView = findViewById(R.id.lines);
        typeLayout = (ViewGroup) findViewById(R.id.type_layout);
        adapter = new SmsAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        adapter.setListener(new SmsAdapter.OnShareClickListener() {
            @Override
            public void onShareClick(int id, ImageBatch batch) {
                // Checked first, so nothing is downloaded and no loading dialog opens when WeChat
                // is absent.
                if (!isWeChatInstalled(SmsMarketingActivity.this)) {
                    Toast
                        .makeText(SmsMarketingActivity.this, "您没有安装微信！", Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
                // Entries with images take the download path. The webchat_fenx button maps to mode
                // 1, the timeline screen, and any other button maps to mode 2, ShareImgUI.
                if (batch.imagePaths != null && batch.imagePaths.size() != 0) {
                    // These three fields still hold the previous run's state, so they are reset
                    // here. loadedCount is also the index of the next path to fetch and may still
                    // be -1 after a failed run.
                    imageFiles.clear();
                    resultFiles.clear();
                    loadedCount = 0;
                    LoadingDialog.show(SmsMarketingActivity.this, "载入中...", true);
                    if (id == R.id.webchat_fenx) {
                        shareImages(batch.imagePaths, batch.batchName, 1);
                    } else {
                        shareImages(batch.imagePaths, batch.batchName, 2);
                    }
                } else {
                    // Without images only the text goes out, as ACTION_SEND with text/plain, to
                    // the same WeChat activity that shareToWechat would pick for this button.
                    Intent intent = new Intent();
                    String className = id == R.id.webchat_fenx ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI";
                    intent.setComponent(new ComponentName("com.tencent.mm", className));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra("Kdescription", batch.batchName);
                    intent.putExtra(Intent.EXTRA_TEXT, batch.batchName);
                    startActivity(intent);
                }
            }
        });
        showEmptyView();
    }

    /**
     * The first call wraps layout_empty in a match-parent FrameLayout, attaches it under the group
     * that getTopParent returns and registers it as the list's empty view. ListView then shows it
     * only while the adapter has no items. Later calls reuse that FrameLayout and swap in a
     * freshly inflated layout.
     */
    private void showEmptyView() {
        Context context = this;
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null, false);
        if (listView.getEmptyView() == null) {
            FrameLayout frameLayout = new FrameLayout(listView.getContext());
            frameLayout.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            ViewGroup root = getTopParent((ViewGroup) listView.getParent());
            root.addView(frameLayout);
            listView.setEmptyView(frameLayout);
        } else {
            FrameLayout emptyView1 = (FrameLayout) listView.getEmptyView();
            emptyView1.removeAllViews();
            emptyView1.setVisibility(View.VISIBLE);
            emptyView1.addView(emptyView);
        }
    }


    /**
     * Returns the group's parent when that parent is a ViewGroup, and otherwise the group itself.
     * The recursive call's return value is not used, so only one level is climbed.
     */
    private ViewGroup getTopParent(ViewGroup parent) {
        if (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
            parent = (ViewGroup) parent.getParent();
            getTopParent(parent);
        }
        return parent;
    }
    /**
     * Index of the next path to download and the count of files loaded so far. A value of -1 marks
     * a run stopped by an error or a cancel.
     */
    private int loadedCount = 0;
    /**
     * Downloaded files in path order. Its size is compared with resultFiles to tell when every
     * compressed copy is ready.
     */
    private List<File> imageFiles = new ArrayList<>();
    private List<File> resultFiles = new ArrayList<>();
    // Loads the images one after another; once all are loaded they are compressed and shared.
    private void shareImages(List<String> imagePaths, String content, int id) {
        ImageOptions imageOptions = new ImageOptions.Builder().build();
        // An empty list ends the run here, because get(loadedCount) below would otherwise throw.
        if(imagePaths == null || imagePaths.size() <= 0) {
            return;
        }
        // Each call fetches only path number loadedCount. For example, with three paths the calls
        // fetch indexes 0, 1 and 2, and the third onFinished sees 3 and moves on to
        // compressAndShare.
        x.image().loadFile(imagePaths.get(loadedCount), imageOptions, new Callback.ProxyCacheCallback<File>() {

            @Override
            public boolean onlyCache() {
                return false;
            }

            @Override
            public boolean onCache(File result) {
                // Not trusted: the load goes on and onSuccess counts the file, once.
                return false;
            }

            @Override
            public void onSuccess(File result) {
                // The files keep path order because the next load starts only after this one
                // finishes.
                imageFiles.add(result);
                loadedCount++;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast
                    .makeText(SmsMarketingActivity.this, "分享失败，请重试", Toast.LENGTH_SHORT)
                    .show();
                LoadingDialog.dismiss();
                // The value -1 makes onFinished stop the chain, and the next share click resets it
                // to 0.
                loadedCount = -1;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LoadingDialog.dismiss();
                loadedCount = -1;
            }

            @Override
            public void onFinished() {
                // A failed or cancelled load (loadedCount -1) ends the share. Otherwise either
                // more paths remain, or every file is loaded and compression starts.
                if(loadedCount < 0) {
                    return;
                }
                if(loadedCount < imagePaths.size()) {
                    shareImages(imagePaths, content, id);
                } else {
                    compressAndShare(content, id);
                }
            }

        });
    }

    /**
     * Passes the downloaded files to ImagePicker with a limit of 100 and a filter that rejects
     * empty paths and .gif files. onSuccess fires once per compressed file: the file is decoded
     * and written again as a PNG beside it with ".png" appended, and that copy is collected. Once
     * there are as many copies as downloaded files, the share starts and the dialog closes. A save
     * or compression error only dismisses the loading dialog.
     */
    private void compressAndShare(String content, int id) {
        ImagePicker.with(this)
                .setFiles(imageFiles)
                .setLimit(100)
                .filter(new ImagePathFilter() {
                    @Override
                    public boolean accept(String path) {
                        if (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")) {
                            return true;
                        }
                        return false;
                    }
                })
                .callback(new ImagePickCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        try {
                            Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            saveBitmap(newBitmap, file.getAbsolutePath() + ".png");
                            resultFiles.add(new File(file.getAbsolutePath() + ".png"));

                            // For example, with four downloaded files the share is sent on the
                            // fourth success.
                            if (resultFiles.size() == imageFiles.size()) {
                                shareToWechat(content, id);
                                LoadingDialog.dismiss();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                    }
                })
                .start();
    }

    private void shareToWechat(String content, int id) {
        Intent intent = new Intent();
        String className = id == 1 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI";
        intent.setComponent(new ComponentName("com.tencent.mm", className));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", content);
        intent.putExtra(Intent.EXTRA_SUBJECT, content);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : resultFiles) {
            Uri u = Build.VERSION.SDK_INT >= 24 ? getFileUri(this, f) : Uri.fromFile(f);
            imageUris.add(u);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(intent);
        if (id == 2) {
            ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", content);
            cm.setPrimaryClip(mClipData);
            Toast
                .makeText(this, "分享内容已复制", Toast.LENGTH_SHORT)
                .show();
        }
    }
    // Finds the media store URI of an image file, inserting the file if it is not indexed yet.
    public static Uri getFileUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks for an existing row whose DATA column equals the absolute path, and asks only for
        // its _ID column.
        Cursor cursor = context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[] {filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // Since scoped storage a path (DATA) can't be inserted: the file is added by name
                // and its bytes copied in.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
                Uri uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Both streams close automatically. The bytes are copied in 8 KB chunks, and a
                // copy failure returns null instead of the new row's URI.
                try (OutputStream out = context.getContentResolver().openOutputStream(uri);
                     InputStream in = new FileInputStream(imageFile)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    return null;
                }
                return uri;
            } else {
                return null;
            }
        }
    }

    /**
     * Categories in the same order as the tab views in typeLayout. selectTab walks both by the
     * same index.
     */
    private List<PickerItem> typeList = new ArrayList<>();
    /**
     * Requests getSMSType with the session ticket and puts a leading 全部 entry with an empty id in
     * front of the server's categories. It then builds one clickable tab per entry, 40dp high with
     * 10dp side margins, and selects the first tab, which also triggers the first list load. Parse
     * and view errors are only printed, and the dialog closes in onFinished either way.
     */
    private void loadTypes() {
        LoadingDialog.show(this, "载入中...", true);
        String json = String.format("{\"Interface\":\"getSMSType\",\"ticket\":\"%s\"}",
                UserSession.getTicket());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray data = jsonObject.getJSONArray("data");
                    typeList = new ArrayList<PickerItem>();
                    {
                        PickerItem recordItem = new PickerItem();
                        recordItem.id = "";
                        recordItem.name = "全部";
                        typeList.add(recordItem);
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        PickerItem recordItem = new PickerItem();
                        recordItem.id = jsonObject1.getString("id");
                        recordItem.name = jsonObject1.getString("title");
                        typeList.add(recordItem);
                    }
                    int padding = DensityUtil.dp2px(SmsMarketingActivity.this, 10);
                    int height = DensityUtil.dp2px(SmsMarketingActivity.this, 40);
                    for (int i = 0; i < typeList.size(); i++) {
                        PickerItem recordItem = typeList.get(i);
                        TextView textView = new TextView(SmsMarketingActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                        layoutParams.setMargins(padding, 0, padding, 0);
                        textView.setLayoutParams(layoutParams);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(recordItem.name);
                        textView.setTextSize(16);
                        textView.setTextColor(getResources().getColor(R.color.black_light));
                        // The tag carries the PickerItem, so that selectTab can pass it on to
                        // loadSmsList.
                        textView.setTag(recordItem);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectTab(v);
                            }
                        });
                        typeLayout.addView(textView);
                    }
                    // Child 0 is the leading 全部 tab, because it was added first.
                    selectTab(typeLayout.getChildAt(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Slides the indicator under tab v over 300 ms. When the slide ends, it scrolls the strip,
     * recolours the tabs and loads that tab's list.
     */
    private void selectTab(final View v) {
        // The target is the tab's centre minus half of 40dp. For example, a tab at left 100 px
        // that is 80 px wide, with 40dp = 120 px, gives 100 + 40 - 60 = 80. A result of 0 or less
        // is replaced by 16 px.
        int x = v.getLeft() + v.getWidth() / 2 - DensityUtil.dp2px(SmsMarketingActivity.this, 40) / 2;
        if(x <= 0) {
            x = 16;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(linesView, "translationX", indicatorX, x);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        final int finalX = x;
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                indicatorX = finalX;
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // A tab whose screen x lies past half of screenWidth scrolls the strip right by
                // its own width. A tab starting within its own width of the left edge scrolls it
                // back left by the same amount.
                if (location[0] > screenWidth / 2) {
                    scrollView.smoothScrollBy(v.getWidth(), 0);
                } else if (location[0] <= v.getWidth()) {
                    scrollView.smoothScrollBy(-1 * v.getWidth(), 0);
                }
                // Every tab is reset to black_light before v is highlighted. The cast holds
                // because loadTypes adds only TextViews to typeLayout.
                for (int i = 0; i < typeList.size(); i++) {
                    TextView textView = (TextView)typeLayout.getChildAt(i);
                    textView.setTextColor(getResources().getColor(R.color.black_light));
                }
                ((TextView)v).setTextColor(getResources().getColor(R.color.default_background));
                loadSmsList((PickerItem)v.getTag());
            }
        });
    }

    /**
     * Fetches getSMSList for the tab item's id and maps each entry to an ImageBatch: id becomes
     * batchId, content becomes batchName and the image array becomes imagePaths. The adapter
     * receives the whole new list, and on a parse error it keeps its old items.
     */
    private void loadSmsList(PickerItem recordItem) {
        LoadingDialog.show(this, "载入中...", true);
        String json = String.format("{\"Interface\":\"getSMSList\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                UserSession.getTicket(), recordItem.id);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<ImageBatch> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        ImageBatch recordItem = new ImageBatch();
                        recordItem.batchId = jsonObject1.getString("id");
                        recordItem.batchName = jsonObject1.getString("content");
                        JSONArray pictures = jsonObject1.getJSONArray("image");
                        List<String> picturesList = new ArrayList<>();
                        for (int j = 0; j < pictures.length(); j++) {
                            picturesList.add(pictures.getString(j));
                        }
                        recordItem.imagePaths = picturesList;
                        list.add(recordItem);
                    }
                    adapter.setItems(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * getPackageInfo throws when the package is not installed, which leaves packageInfo null, so
     * the result is false.
     */
    public static boolean isWeChatInstalled(Context context){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Writes the bitmap as a PNG to bitName and creates any missing parent directories. The
     * quality 100 has no effect on the lossless PNG format. The stream is closed in finally, and
     * an IOException reaches the caller.
     */
    public void saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        FileOutputStream fOut = null;
        try {
            File file = new File(bitName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } finally {
            if (fOut != null) {
                fOut.close();
            }
        }
    }
}
