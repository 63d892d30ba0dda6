/*
 * Composes a new question with a title, a body and up to three images, then posts it. Picked or
 * captured images are uploaded right away through ImageGallery.postImages, whose callbacks add or
 * remove each returned URL in imagePaths. submitQuestion checks the title and body and sends a
 * pushAnswer request with the URLs. After the success message it builds a QuestionItem from the
 * response, leaves it in RequestCodes.pendingQuestion and finishes with RESULT_OK.
 */
package qa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config.RequestCodes;
import base.BaseActivity2;
import net.ApiClient;
import qa.model.QuestionItem;
import tools.album.TakePictureActivity;
import tools.loading.LoadingDialog;
import tools.camera.TakePhotoActivity;
import tools.util.text.StringUtils;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;

public class QAAnswerActivity extends BaseActivity2 {
    private EditText contentInput, titleInput;
    private TextView submitButton;
    private ImageView addImageButton;
    private ViewGroup imageLayout;
    /**
     * URLs of finished uploads, in the order they finish; this is what is submitted as the images
     * array, so an image still uploading is not sent.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * This cap is checked against the tile count before the picker opens and is used to size the
     * album request.
     */
    private int     maxImageCount = 3;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.qa_answer_layout);
        initViews();
        initListeners();
        initBackButton();
    }

    public void initViews() {
        contentInput = (EditText) findViewById(R.id.content);
        titleInput = (EditText) findViewById(R.id.titles);
        submitButton = (TextView) findViewById(R.id.accept);
        imageLayout = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);
        addImageButton = (ImageView) findViewById(R.id.addimage);
    }

    public void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuestion();
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imagePaths grows only when an upload reports its URL, so the count is taken
                // from imageLayout, which also holds a tile for each upload still in progress.
                if (imageLayout.getChildCount() >= maxImageCount) {
                    Toast.makeText(QAAnswerActivity.this, "最多只能添加" + maxImageCount + "张图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showImagePicker();
            }
        });
    }

    private void submitQuestion() {
        // The title is checked before the body, so with both empty only the title prompt shows;
        // text made only of spaces passes isEmpty.
        if (TextUtils.isEmpty(titleInput.getText().toString())) {
            Toast.makeText(this, "请填写提问标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentInput.getText().toString())) {
            Toast.makeText(this, "请填写这一刻的疑问", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after validation passes; the request's onFinished dismisses it.
        LoadingDialog.show(this, "载入中...", true);
        final List<String> imageQuotes = new ArrayList<>();
        for (String img : imagePaths) {
            // URLs are wrapped in quotes without escaping, so a URL u becomes "u", and the joined
            // list sits between the brackets of images.
            imageQuotes.add("\"" + img + "\"");
        }
        // The title and body go through JSONObject.quote, which supplies their quotes, while the
        // ticket is placed raw inside literal quotes.
        ApiClient.submitJson(this, String.format("{\"Interface\":\"pushAnswer\",\"ticket\":\"%s\",\"title\":%s,\"content\":"+
                "%s,\"images\":[%s]}", empInfo.getTicket(), JSONObject.quote(titleInput.getText().toString()),
                JSONObject.quote(contentInput.getText().toString()), StringUtils.join(imageQuotes, ',')), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                // The item is built only when this success message finishes, so the screen closes
                // after the message rather than at once.
                LoadingDialog.show(QAAnswerActivity.this, "提交成功", new LoadingDialog.LoadingCallback() {
                    @Override
                    public void onFinished() {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            QuestionItem item = new QuestionItem();
                            // A new question starts with an answer count of "0"; id and time come
                            // from the response data, and the rest from the current user and the
                            // title field.
                            item.answer = "0";
                            item.question = titleInput.getText().toString();
                            item.avatarUrl = empInfo.getHeadImgUrl();
                            item.id = data.getString("id");
                            item.time = data.getString("time");
                            item.name = empInfo.getName();
                            // The item is passed back through a static field; setResult runs
                            // before finish so the caller sees RESULT_OK with the launching
                            // intent.
                            RequestCodes.pendingQuestion = item;
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } catch (Exception ex) {
                            // If data, id or time is missing, no result is set and the screen
                            // stays open.
                            ex.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void showImagePicker() {
        final ActionSheetDialog apd = new ActionSheetDialog(this, R.style.VersionAlert);
        List<ActionSheetDialog.ActionItem> actionItems = new ArrayList<>();
        ActionSheetDialog.ActionItem actionItem = new ActionSheetDialog.ActionItem();
        actionItem.title = "拍照";
        actionItems.add(actionItem);
        ActionSheetDialog.ActionItem actionItem1 = new ActionSheetDialog.ActionItem();
        actionItem1.title = "从相册选择";
        actionItems.add(actionItem1);
        apd.setActions(actionItems);
        apd.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int pos) {
                apd.dismiss();
                // pos follows the order the actions were added: 0 for the camera, 1 for the album.
                if (pos == 0) {
                    Intent intent = new Intent(QAAnswerActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", false);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                } else if (pos == 1) {
                    Intent intent = new Intent(QAAnswerActivity.this, TakePictureActivity.class);
                    // Asks for only the remaining slots: with one tile present, pickcount is 3 - 1
                    // = 2. The click guard keeps this at least 1.
                    intent.putExtra("pickcount", maxImageCount - imageLayout.getChildCount());
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
        apd.show();
        DialogUtils.setBottomSheetWidth(apd);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK)
        {
            List cachedImages = new ArrayList<>();
            if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
                // A camera result arrives through the static RequestCodes.cachedImage rather than
                // the intent; if it is null there is nothing to upload.
                if (RequestCodes.cachedImage == null) {
                    return;
                }
                cachedImages.add(RequestCodes.cachedImage);
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {
                // The album result replaces the empty list with the picker's serialised image
                // list.
                cachedImages = (List) data.getSerializableExtra("imagelist");
            }
            // Any other request code leaves the list empty, so nothing is uploaded.
            if (cachedImages.size() > 0) {
                ImageGallery.postImages(this, cachedImages, String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}",
                        empInfo.getTicket()), imageLayout, new ImageGallery.UploadTileListener() {
                    @Override
                    public void onUploaded(String url) {
                        imagePaths.add(url);
                    }

                    @Override
                    public void onUploadFailed() {

                    }

                    @Override
                    public void onTileRemoved(String obj) {
                        // remove drops the first equal URL, keeping imagePaths in step with the
                        // tiles shown.
                        imagePaths.remove(obj);
                    }

                    @Override
                    public void onTileClick() {
                        Intent intent = new Intent(QAAnswerActivity.this, PhotoViewActivity.class);
                        Bundle b = new Bundle();
                        // Always opens at the first image and shows only uploaded URLs, not images
                        // still uploading.
                        b.putInt("position", 0);
                        b.putStringArrayList("imgs", (ArrayList)imagePaths);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
