/*
 * Collects a new feedback entry and submits it as one JSON request. The entry holds a subject, a
 * type, the content, up to three images and people to copy in. feedbackDraft holds the shared
 * state: its keywords list receives each image id as that upload finishes, and its groups list
 * holds the chosen members. Removing a tile takes its item out of the matching list. Types are
 * fetched on the first tap and then cached in typeList. After a successful submit, a ReviewDraft
 * built from the form is left in RequestCodes.createdFeedback and the screen finishes with
 * RESULT_OK, which FeedbackActivity uses to add the entry to its list.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import member.model.Member;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;

import tools.album.TakePictureActivity;
import tools.camera.TakePhotoActivity;
import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;

import app.config.RequestCodes;

import work.model.CartSection;
import work.model.ReviewDraft;

public class FeedbackCreateActivity extends BaseActivity2 {
    private EditText contentEdit;

    private ViewGroup imageLayout;

    private ImageView addImageButton;

    private TextView submitButton;

    private TextView reasonCount;

    private EditText bugNameEdit;

    private ViewGroup typeClickLayout;
    private TextView typeText;

    private ViewGroup ccLayout;
    private ImageView addCcButton;

    /**
     * Type chosen in the dialog. It stays null until a real type is picked, and submitFeedback
     * refuses to send while it is null.
     */
    private ActionSheetDialog.ActionItem selectedType;
    /**
     * Types from the server, kept after the first successful request so later taps open the dialog
     * without a new request. It may also hold the placeholder item added by showTypeDialog.
     */
    private List<ActionSheetDialog.ActionItem> typeList;

    /**
     * Uploaded image ids are kept in getKeywords and chosen members in getGroups; submitFeedback
     * reads both.
     */
    private CartSection feedbackDraft = new CartSection();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_feedback_create_layout);

        initBackButton();
        initViews();
        setListeners();
        loadData();
    }

    public void initViews() {
        contentEdit = (EditText) findViewById(R.id.content);
        imageLayout = (ViewGroup) findViewById(io.rong.imkit.R.id.image_layout);
        addImageButton = (ImageView) findViewById(R.id.addimage);
        submitButton = (TextView) findViewById(R.id.accept);
        reasonCount = (TextView) findViewById(R.id.reason_count);
        typeText = (TextView) findViewById(R.id.type);
        bugNameEdit = (EditText) findViewById(R.id.bugname);
        typeClickLayout = (ViewGroup) findViewById(R.id.type_layout);
        ccLayout = (ViewGroup) findViewById(R.id.ccman_layout);
        addCcButton = (ImageView) findViewById(R.id.addccman);
    }

    public void setListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            // Caps the content at 1000 characters and shows the count. Pasting 1005 characters
            // cuts the text to 1000. The setText call fires this watcher again, and that second
            // pass takes the else branch and also shows 1000.
            @Override public void afterTextChanged(Editable editable) {
                String content = contentEdit.getText().toString();
                if (content.length() > 1000) {
                    String text = content.substring(0, 1000);
                    contentEdit.setText(text);
                    reasonCount.setText("1000");
                } else {
                    reasonCount.setText("" + content.length());
                }
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The 3-image limit counts the tiles in imageLayout, so images still uploading
                // count too.
                if (imageLayout.getChildCount() < 3) {
                    showImagePicker();
                } else {
                    Toast.makeText(FeedbackCreateActivity.this, "最多只能添加3张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        addCcButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The chosen members come back through RequestCodes.selectedPeople, which
                // onActivityResult reads.
                Intent intent = new Intent(FeedbackCreateActivity.this,ChosePeopleActivity.class);
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_CHOOSE_PEOPLE);
            }
        });
        typeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadTypesAndShow();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    public void loadData() {

    }

    /**
     * Opens the type dialog, first fetching the types when none are cached. The loading dialog is
     * dismissed in onFinished.
     */
    private void loadTypesAndShow() {
        if (typeList != null) {
            showTypeDialog();
        } else {
            LoadingDialog.show(FeedbackCreateActivity.this, "载入中...", true);
            ApiClient.submitJson(this, String.format("{\"Interface\":\"getFeedbacktype\",\"ticket\":\"%s\"}", empInfo.getTicket()),
                    new ApiClient.ResponseCallback() {
                        @Override public void onSuccess(JSONObject json) {
                            try {
                                JSONArray array = json.getJSONArray("data");
                                typeList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    ActionSheetDialog.ActionItem item = new ActionSheetDialog.ActionItem();
                                    // Only each entry's bugtypename is kept, as the dialog title.
                                    item.title = object.getString("bugtypename");
                                    typeList.add(item);
                                }

                                showTypeDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        @Override public void onFinished() {
                            LoadingDialog.dismiss();
                        }
                    });
        }
    }

    private void showTypeDialog() {
        // With an empty list, a grey placeholder is added to the cached list. It is marked by the
        // subtitle "empty" and carries a hint as its title. Because it stays in the list, it is
        // added only once, and later calls show it without adding another.
        if (typeList.size() == 0) {
            ActionSheetDialog.ActionItem item = new ActionSheetDialog.ActionItem();
            item.subtitle = "empty";
            item.title = "请登录后台【移动办公->问题反馈】设置";
            item.textColor = "#999999";
            typeList.add(item);
        }

        final ActionSheetDialog actionSheet = new ActionSheetDialog(this, R.style.VersionAlert);
        actionSheet.setActions(typeList);
        actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override public void onActionClick(int index) {
                actionSheet.dismiss();
                // A negative index selects nothing; the dialog is still dismissed first.
                if (index < 0) return;

                selectedType = typeList.get(index);
                // Picking the placeholder, matched by both its subtitle and its title, resets
                // selectedType to null, so submitting still asks for a type.
                if (!TextUtils.isEmpty(selectedType.subtitle) && selectedType.subtitle.equals("empty")
                        && !TextUtils.isEmpty(selectedType.title) && selectedType.title.equals("请登录后台【移动办公->问题反馈】设置")) {
                    selectedType = null;
                    return;
                } else {
                    typeText.setText(selectedType.title);
                }
            }
        });
        actionSheet.show();
        DialogUtils.setBottomSheetWidth(actionSheet);
    }

    // Escapes text for use inside a quoted JSON string value
    private static String escapeJson(String text) {
        // JSONObject.quote wraps the text in quotes and escapes it. The outer quotes are then cut
        // off so that the caller's format string can supply them. For the input a"b, quote gives
        // "a\"b" and this method returns a\"b; an empty input gives an empty result.
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Checks subject, type and content in that order and stops with a toast at the first missing
     * one. Only after all three pass does it show the loading dialog and send.
     */
    private void submitFeedback() {
        if (TextUtils.isEmpty(bugNameEdit.getText().toString())) {
            Toast.makeText(this, "请填写反馈主题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedType == null) {
            Toast.makeText(this, "请选择反馈类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.show(FeedbackCreateActivity.this, "提交中...", true);
        List<String> images = new ArrayList<>();
        // Each uploaded image id is wrapped in quotes to form a JSON string element. For ids a and
        // b the images field becomes ["a","b"]. Member ids are joined without added quotes.
        for (String image : feedbackDraft.getKeywords()) {
            images.add("\"" + image + "\"");
        }
        List<String> ccs = new ArrayList<>();
        for (Member member : feedbackDraft.getGroups()) {
            ccs.add(member.getId());
        }
        ApiClient.submitJson(this,
                String.format("{\"Interface\":\"submitFeedback\",\"ticket\":\"%s\",\"bugname\":\"%s\",\"bugtypename\":\"%s\",\"content\":\"%s\",\"cc_user\":[%s],\"images\":[%s]}",
                        empInfo.getTicket(), escapeJson(bugNameEdit.getText().toString()), escapeJson(selectedType.title),
                        escapeJson(contentEdit.getText().toString()),
                        StringUtils.join(ccs, ','), StringUtils.join(images,',')),
                new ApiClient.ResponseCallback() {
                    @Override public void onSuccess(JSONObject json) {
                        // On success a timed success dialog is shown. Its callback builds the
                        // local copy of the entry and closes the screen.
                        LoadingDialog.show(FeedbackCreateActivity.this, "提交成功", new LoadingDialog.LoadingCallback() {
                            @Override public void onFinished() {
                                try {
                                    // Fills the fields with the same mapping the list uses: time
                                    // in heading, content in subheading, subject in author, type
                                    // in content, creator name in date.
                                    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                                    ReviewDraft createdFeedback = new ReviewDraft();
                                    // The time is the device's current time in the form yyyy-MM-dd
                                    // HH:mm:ss, not a value from the server.
                                    createdFeedback.heading = formatter.format(new Date());
                                    createdFeedback.subheading = contentEdit.getText().toString();
                                    createdFeedback.author = bugNameEdit.getText().toString();
                                    createdFeedback.content = selectedType.title;
                                    createdFeedback.date = empInfo.getName();
                                    // images refers to the same list as feedbackDraft's keywords,
                                    // not a copy. replies gets member names, while the request
                                    // sent member ids.
                                    createdFeedback.images = feedbackDraft.getKeywords();
                                    List<String> groupsNames = new ArrayList<String>();
                                    for (Member group : feedbackDraft.getGroups()) {
                                        groupsNames.add(group.getName());
                                    }
                                    createdFeedback.replies = groupsNames;

                                    // Set before setResult and finish so that FeedbackActivity
                                    // finds it when it receives RESULT_OK.
                                    RequestCodes.createdFeedback = createdFeedback;

                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    @Override public void onFinished() {
                        // Dismisses the submit loading dialog when the request ends.
                        LoadingDialog.dismiss();
                    }
                });

    }

    /**
     * Offers the camera or the album. The order of the items fixes the indices checked below: 0
     * for camera, 1 for album.
     */
    private void showImagePicker() {
        final ActionSheetDialog actionSheet = new ActionSheetDialog(this, R.style.VersionAlert);

        List<ActionSheetDialog.ActionItem> actions = new ArrayList<ActionSheetDialog.ActionItem>();
        ActionSheetDialog.ActionItem item0 = new ActionSheetDialog.ActionItem();
        item0.title = "拍照";
        actions.add(item0);
        ActionSheetDialog.ActionItem item1 = new ActionSheetDialog.ActionItem();
        item1.title = "从相册选择";
        actions.add(item1);
        actionSheet.setActions(actions);
        actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override public void onActionClick(int which) {
                actionSheet.dismiss();

                if (which == 0) {
                    Intent intent = new Intent(FeedbackCreateActivity.this, TakePhotoActivity.class);
                    // The photo comes back through RequestCodes.cachedImage, which
                    // onActivityResult reads.
                    intent.putExtra("base64", false);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                } else  if (which == 1) {
                    Intent intent = new Intent(FeedbackCreateActivity.this, TakePictureActivity.class);
                    // Lets the album pick only the free slots. With one tile already shown,
                    // pickcount is 3 - 1 = 2.
                    intent.putExtra("pickcount", 3-imageLayout.getChildCount());
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
        actionSheet.show();
        DialogUtils.setBottomSheetWidth(actionSheet);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK. It gathers new images from the camera or the album, or new
        // members from the people picker.
        if (resultCode == RESULT_OK) {
            List<String> images = new ArrayList<>();
            if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
                if (RequestCodes.cachedImage != null) {
                    images.add(RequestCodes.cachedImage);
                } else {
                    // With no cached photo there is nothing to upload, so the method returns
                    // early.
                    return;
                }
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {
                // The album returns its choice as a serializable list under "imagelist".
                images = (List) data.getSerializableExtra("imagelist");
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_CHOOSE_PEOPLE) {
                // Replaces the previous selection with the picker's result, clears the static
                // field and rebuilds the contact tiles in ccLayout. Removing a tile removes that
                // member from the draft. images stays empty on this path, so no upload starts.
                feedbackDraft.setGroups(RequestCodes.selectedPeople);
                RequestCodes.selectedPeople = null;

                ImageGallery.addContactImages(this, feedbackDraft.getGroups(), ccLayout, new ImageGallery.ImageTileListener() {
                    @Override public void onTileRemoved(Object image) {
                        feedbackDraft.getGroups().remove(image);
                    }


                    @Override public void onTileClick() {

                    }
                });
            }

            if (images.size() > 0) {
                // Uploads the new images with the addPostImage request and adds a tile for each
                // one to imageLayout.
                ImageGallery.postImages(this, images,
                        String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}", empInfo.getTicket()),
                        imageLayout, new ImageGallery.UploadTileListener() {
                            @Override public void onUploaded(String image) {
                                // Only ids reported here are submitted. An image whose upload
                                // never reports success is not sent.
                                feedbackDraft.getKeywords().add(image);
                            }


                            @Override public void onTileRemoved(String image) {
                                feedbackDraft.getKeywords().remove(image);
                            }


                            @Override public void onTileClick() {
                                // Opens the viewer at the first image with all uploaded ids. The
                                // cast below requires getKeywords to return an ArrayList.
                                Intent intent = new Intent(FeedbackCreateActivity.this, PhotoViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", 0);
                                bundle.putStringArrayList("imgs", (ArrayList) feedbackDraft.getKeywords());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }


                            // A failed upload records nothing in the draft.
                            @Override public void onUploadFailed() {
                            }
                        });
            }
        }
    }
}
