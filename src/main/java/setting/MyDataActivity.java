/*
 * Shows and edits the user's profile: head image, name, mobile number, ID-card number, two ID-card
 * photos, education and user labels. onCreate finds the views, builds the education choices, wires
 * the listeners and requests the profile, whose reply fills both the views and the userInfo
 * holder. An edit button switches the editable controls and the save button on and off. Image
 * pickers record in currentImageIndex which slot is being changed, and onActivityResult uploads
 * the chosen image and stores its URL in that slot. Saving posts all fields plus the label list as
 * JSON, broadcasts the new name and head image within the app, then closes.
 */
package setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.view.FlowLayout;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.album.TakePictureActivity;
import tools.camera.CropperActivity;
import tools.camera.TakePhotoActivity;
import tools.dialog.ActionSheetDialog;
import tools.dialog.ActionSheetDialog.ActionItem;
import tools.dialog.DialogUtils;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.GlideImageLoader;
import tools.image.PostImageUploader;
import tools.loading.LoadingDialog;
import tools.pickerview.model.PickerItem;

import tools.util.DensityUtil;

// 我的资料
public class MyDataActivity extends BaseActivity2 {

    private ViewGroup educationLayout;
    private ViewGroup headImgLayout;
    private ImageView headImage;
    private EditText nameInput;
    private EditText mobileInput;
    private EditText idCardInput;
    private TextView educationText;
    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;
    private FlowLayout userLabelLayout;
    private FlowLayout recommendLabelLayout;
    private TextView saveButton;
    private TextView addLabButton;
    private TextView editButton;

    /**
     * Image slot being changed: 0 is the head image, 1 the ID-card front, 2 the ID-card back. The
     * pickers set it before launching and the result handler and upload callback read it, so it
     * must not change in between.
     */
    private int currentImageIndex = 0 ;
    /**
     * Filled by initEducationOptions and shown in the education list dialog.
     */
    private ArrayList<PickerItem> educationOptions = new ArrayList<PickerItem>();
    private ArrayList<PickerItem> deleteOptions = new ArrayList<PickerItem>();
    /**
     * Holds the image URLs and labels that saveUserInfo sends; loadUserInfo replaces it with a
     * fresh instance.
     */
    private UserInfo2 userInfo = new UserInfo2();

    /**
     * The edit button's own text doubles as the mode flag: toggleEditMode compares it with
     * editLabel to know which mode it is in.
     */
    private String editLabel = "";
    private String cancelLabel = "";

    /**
     * Recommended labels from the server, passed to MyLabActivity for choosing.
     */
    private ArrayList<String> recommendLabels = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_data_layout);
        initBackButton();
        initViews();
        initEducationOptions();
        setListeners();
        // Runs last because its callback writes into the views found by initViews.
        loadUserInfo();
    }

    public void initViews() {

        editLabel = getResources().getString(R.string.edit);
        cancelLabel = getResources().getString(R.string.cancel);

        educationLayout = (ViewGroup) findViewById(R.id.eduction_layout);
        headImgLayout = (ViewGroup) findViewById(R.id.headimgurl_layout);
        headImage = (ImageView) findViewById(R.id.headimgurl);
        nameInput = (EditText) findViewById(R.id.name);
        mobileInput = (EditText) findViewById(R.id.mobile);
        idCardInput = (EditText) findViewById(R.id.shenfenzheng);
        educationText = (TextView) findViewById(R.id.eduction);
        idCardFrontImage = (ImageView) findViewById(R.id.image_shenfenzheng);
        idCardBackImage = (ImageView) findViewById(R.id.image_shenfenzheng1);
        userLabelLayout = (FlowLayout) findViewById(R.id.user_lab_layout);
        recommendLabelLayout = (FlowLayout) findViewById(R.id.recommend_lab_layout);
        saveButton = (TextView) findViewById(R.id.save);
        addLabButton = (TextView) findViewById(R.id.addLab);
        editButton = (TextView) findViewById(R.id.tv_edit);

        // Each ID-card image takes half the screen width less 15dp, with a 280:180 shape; e.g. a
        // 1080px screen at density 3 gives 540 - 45 = 495px wide and 495 * 180 / 280 = 318px high
        // after integer division.
        int width = (screenWidth / 2) - DensityUtil.dp2px(this, 15.0F);
        ViewGroup.LayoutParams params = idCardFrontImage.getLayoutParams();
        params.width = width;
        params.height = (width * 180) / 280;
        idCardFrontImage.setLayoutParams(params);
        // Both images are given the same params object, so they share one size.
        idCardBackImage.setLayoutParams(params);

        // The screen opens read-only; only toggleEditMode enables these controls.
        headImgLayout.setEnabled(false);
        nameInput.setEnabled(false);
        mobileInput.setEnabled(false);
        idCardInput.setEnabled(false);
        idCardFrontImage.setEnabled(false);
        idCardBackImage.setEnabled(false);
        educationLayout.setEnabled(false);
        addLabButton.setEnabled(false);
    }

    public void setListeners() {
        headImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadImagePicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });

        idCardFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks the ID-card front slot; the back image below uses 2.
                showImagePicker(1);
            }
        });

        idCardBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker(2);
            }
        });

        educationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ItemListDialog dialog = new ItemListDialog(MyDataActivity.this, educationOptions);
                dialog.setOnResultListener(new OnDialogResultListener() {
                    @Override
                    public void onResult(int index,  Object data) {
                        // A negative index means nothing was chosen. Only the item's name is kept,
                        // as the label text that saveUserInfo later sends as education.
                        if (index >= 0) {
                            final PickerItem pickerItem = (PickerItem)data;
                            educationText.setText(pickerItem.name);
                        }
                    }
                });
                dialog.show();
                DialogUtils.setBottomSheetWidth(dialog);
            }
        });

        addLabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDataActivity.this, MyLabActivity.class);
                // The recommended labels and a reference to the current user labels go to the
                // label editor.
                intent.putStringArrayListExtra("label", recommendLabels);
                intent.putStringArrayListExtra("user_label", userInfo.userLabels);
                // The edited list comes back in onActivityResult under the key lab.
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_EDIT_LAB);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

    }

    public void loadUserInfo() {
        LoadingDialog.show(MyDataActivity.this, "载入中...", true);
        ApiClient.submitJson(this, String.format("{\"Interface\":\"getUserInformation\",\"ticket\":\"%s\"}", empInfo.getTicket()), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    final JSONObject record = response.getJSONObject("data");
                    // A fresh holder starts with an empty label list, so labels are not added
                    // twice to the data. getString throws if a key is missing, and the catch below
                    // then leaves every field filled before that point as it is.
                    userInfo = new UserInfo2();
                    userInfo.idCardFrontUrl = record.getString("idcard_img1");
                    userInfo.idCardBackUrl = record.getString("idcard_img2");
                    userInfo.headImgUrl = record.getString("head_img");
                    GlideImageLoader.loadRoundedImage(MyDataActivity.this, record.getString("head_img"), headImage, 10, R.drawable.headimgurl_black_background);
                    nameInput.setText(record.getString("name"));
                    mobileInput.setText(record.getString("mobile"));
                    idCardInput.setText(record.getString("idcard_num"));
                    educationText.setText(record.getString("education"));

                    // An empty URL leaves the layout's placeholder background in place.
                    if (!TextUtils.isEmpty(record.getString("idcard_img1"))) {
                        GlideImageLoader.loadImage(MyDataActivity.this, record.getString("idcard_img1"), idCardFrontImage, R.drawable.ic_id_background);
                    }

                    if (!TextUtils.isEmpty(record.getString("idcard_img2"))) {
                        GlideImageLoader.loadImage(MyDataActivity.this, record.getString("idcard_img2"), idCardBackImage, R.drawable.ic_id_background1);
                    }

                    // One 5dp value serves as both margin and padding of each label chip, e.g.
                    // 15px at density 3.
                    int margin = DensityUtil.dp2px(MyDataActivity.this, 5.0F);

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(margin, margin, margin, margin);

                    // Each label is stored in userInfo and shown as a selected, single-line white
                    // chip whose tag holds the label text.
                    JSONArray data = record.getJSONArray("userlabel");
                    for (int i = 0; i < data.length(); i++) {
                        final JSONObject obj = data.getJSONObject(i);
                        userInfo.userLabels.add(obj.getString("label"));
                        TextView textView = new TextView(MyDataActivity.this);
                        textView.setText(obj.getString("label"));
                        textView.setBackgroundResource(R.drawable.user_lab_background);
                        textView.setTextColor(getResources().getColor(R.color.white));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(margin, margin, margin, margin);
                        textView.setLines(1);
                        textView.setSelected(true);
                        textView.setTag(obj.getString("label"));
                        userLabelLayout.addView(textView, params1);
                    }

                    JSONArray data2 = record.getJSONArray("RecommendLabel");
                    // Cleared before refilling so the list matches the latest reply.
                    recommendLabels.clear();
                    for (int i = 0; i < data2.length(); i++) {
                        final JSONObject obj = data2.getJSONObject(i);
                        recommendLabels.add(obj.getString("label"));
                    }

                    // 刷新labels
                    userLabelLayout.refresh();
                    recommendLabelLayout.refresh();

                } catch (Exception e) {
                    // Any JSON error stops filling at that point and is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });

    }

    private void toggleEditMode() {
        // Text equal to editLabel means read-only mode, so this click enters edit mode and the
        // button then offers cancel.
        if (editButton.getText().toString().equals(editLabel)) {
            editButton.setText(cancelLabel);
            headImgLayout.setEnabled(true);
            // Name and mobile are not switched in either branch, so they stay disabled.
            idCardInput.setEnabled(true);
            idCardFrontImage.setEnabled(true);
            idCardBackImage.setEnabled(true);
            educationLayout.setEnabled(true);
            addLabButton.setEnabled(true);
            // The save button is visible only in edit mode.
            saveButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setText(editLabel);
            headImgLayout.setEnabled(false);
            idCardInput.setEnabled(false);
            idCardFrontImage.setEnabled(false);
            idCardBackImage.setEnabled(false);
            educationLayout.setEnabled(false);
            addLabButton.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }
    }

    public void initEducationOptions() {
        // Five fixed levels with ids 1 to 5; only the name is shown and later sent.
        educationOptions = new ArrayList<PickerItem>();
        PickerItem item = new PickerItem();
        item.id = "1";
        item.name = "小学/初中";
        educationOptions.add(item);

        PickerItem item1 = new PickerItem();
        item1.id = "2";
        item1.name = "中专/高中";
        educationOptions.add(item1);

        PickerItem item2 = new PickerItem();
        item2.id = "3";
        item2.name = "专科/本科";
        educationOptions.add(item2);
        PickerItem item3 = new PickerItem();
        item3.id = "4";
        item3.name = "硕士";
        educationOptions.add(item3);
        PickerItem item4 = new PickerItem();
        item4.id = "5";
        item4.name = "博士";
        educationOptions.add(item4);

        deleteOptions = new ArrayList<PickerItem>();
        PickerItem deletePickerItem = new PickerItem();
        deletePickerItem.id = "1";
        deletePickerItem.name = "删除";
        deleteOptions.add(deletePickerItem);
    }

    private void showHeadImagePicker() {
        // 0 selects the head-image slot for the result handler.
        currentImageIndex = 0;

        List<ActionItem> actions = new ArrayList<ActionItem>();
        ActionItem takeActionItem = new ActionItem();
        takeActionItem.title = "拍照";
        actions.add(takeActionItem);
        ActionItem pickActionItem = new ActionItem();
        pickActionItem.title = "从相册选择";
        actions.add(pickActionItem);

        final ActionSheetDialog actionSheet = new ActionSheetDialog(this, R.style.VersionAlert);
        actionSheet.setActions(actions);
        actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int index) {
                actionSheet.dismiss();
                if (index == 0) {
                    Intent intent = new Intent(MyDataActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", false);
                    // The head photo is cropped square (1:1).
                    intent.putExtra("aspectratiox", 1);
                    intent.putExtra("aspectratioy", 1);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                } else if (index == 1) {
                    Intent intent = new Intent(MyDataActivity.this, TakePictureActivity.class);
                    intent.putExtra("pickcount", 1);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
        actionSheet.show();
        DialogUtils.setBottomSheetWidth(actionSheet);
    }

    private void showImagePicker(int index) {
        // Stores 1 or 2 so the result handler knows which ID-card image to replace.
        currentImageIndex = index;

        List<ActionItem> actions = new ArrayList<ActionItem>();
        ActionItem takeActionItem = new ActionItem();
        takeActionItem.title = "拍照";
        actions.add(takeActionItem);
        ActionItem pickActionItem = new ActionItem();
        pickActionItem.title = "从相册选择";
        actions.add(pickActionItem);

        final ActionSheetDialog actionSheet = new ActionSheetDialog(this, R.style.VersionAlert);
        actionSheet.setActions(actions);
        actionSheet.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int index) {
                actionSheet.dismiss();
                if (index == 0) {
                    Intent intent = new Intent(MyDataActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", false);
                    // ID-card photos use a 2:1 shape, the same ratio the cropper gets for slots 1
                    // and 2 after an album pick.
                    intent.putExtra("aspectratiox", 2);
                    intent.putExtra("aspectratioy", 1);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                } else if (index == 1) {
                    Intent intent = new Intent(MyDataActivity.this, TakePictureActivity.class);
                    // Only one image may be picked.
                    intent.putExtra("pickcount", 1);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
        actionSheet.show();
        DialogUtils.setBottomSheetWidth(actionSheet);
    }

    private void saveUserInfo() {
        // Fields are checked in order name, mobile, ID-card number; the first empty one shows a
        // toast and stops. Education, images and labels are not checked.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idCardInput.getText().toString())) {
            Toast.makeText(this, "请输入您的身份证号码", Toast.LENGTH_SHORT).show();
        } else {
            final List<String> labels = new ArrayList<String>();
            // The labels are copied into a new list that JSONArray turns into the request's label
            // array.
            labels.addAll(userInfo.userLabels);

            LoadingDialog.show(MyDataActivity.this, "载入中...", true);
            // Text values are escaped and placed inside quotes, while userlabel is inserted as raw
            // JSON array text, e.g. ["a","b"].
            ApiClient.submitJson(this, String.format("{\"Interface\":\"saveUserInformation\",\"ticket\":\"%s\",\"name\":\"%s\",\"mobile\":\"%s\",\"idcard_num\":\"%s\",\"idcard_img1\":\"%s\",\"idcard_img2\":\"%s\",\"head_img\":\"%s\",\"education\":\"%s\",\"userlabel\":%s}", empInfo.getTicket(), escapeJson(nameInput.getText().toString()), escapeJson(mobileInput.getText().toString()), escapeJson(idCardInput.getText().toString()), escapeJson(userInfo.idCardFrontUrl), escapeJson(userInfo.idCardBackUrl), escapeJson(userInfo.headImgUrl), escapeJson(educationText.getText().toString()), new JSONArray(labels).toString()), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        LoadingDialog.show(MyDataActivity.this, "修改成功", new LoadingDialog.LoadingCallback() {
                            @Override
                            public void onFinished() {
                                Intent intent=new Intent();
                                // setPackage limits delivery of this broadcast to receivers inside
                                // this app.
                                intent.setAction("MyInfoReiceiver");
                                intent.setPackage(getPackageName());
                                intent.putExtra("Name", nameInput.getText().toString());
                                intent.putExtra("Headimgurl", userInfo.headImgUrl);
                                sendBroadcast(intent);
                                finish();
                            }
                        });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    LoadingDialog.dismiss();
                }
            });

        }
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // A null URL becomes the text null, which then sits inside the format's quotes as the
        // string "null".
        if (value == null) {
            return "null";
        }
        // quote escapes the text and adds outer quotes, which the substring strips, e.g. a"b
        // becomes a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            final List<String> images = new ArrayList<String>();
            // 编辑标签
            if (requestCode == RequestCodes.ACTIVITY_CODE_EDIT_LAB) {
                // The returned list replaces the stored labels, and the chips are rebuilt from
                // scratch so none remain from before.
                final ArrayList<String>  labArray = data.getStringArrayListExtra("lab");
                userInfo.userLabels.clear();
                userInfo.userLabels.addAll(labArray);
                userLabelLayout.removeAllViews();
                int margin = DensityUtil.dp2px(this, 5.0F);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);

                for (int i = 0; i < userInfo.userLabels.size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setText(userInfo.userLabels.get(i));
                    textView.setBackgroundResource(R.drawable.user_lab_background);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(margin, margin, margin, margin);
                    textView.setLines(1);
                    textView.setSelected(true);
                    textView.setTag(userInfo.userLabels.get(i));
                    userLabelLayout.addView(textView, params);
                }
            }
            else if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
                // The photo or cropped image path arrives through the shared
                // RequestCodes.cachedImage; when it is null nothing is uploaded.
                if (RequestCodes.cachedImage == null) {
                    return;
                }
                images.add(RequestCodes.cachedImage);
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {
                // The first picked path is handed to the cropper as a file URI.
                List<String> imageList = (List<String>) data.getSerializableExtra("imagelist");

                Intent intent = new Intent(this, CropperActivity.class);
                intent.putExtra("uri", "file://" + imageList.get(0));
                intent.putExtra("base64", false);
                intent.putExtra("fixedAspectratio", true);
                intent.putExtra("aspectratioy", 1);
                // Slot 0 (head) is cropped 1:1 and the ID-card slots 2:1, matching the camera
                // ratios.
                if (currentImageIndex == 0) {
                    intent.putExtra("aspectratiox", 1);
                } else {
                    intent.putExtra("aspectratiox", 2);
                }
                // The cropper is started with the take-photo code, so its result comes back
                // through the cachedImage branch above and is then uploaded.
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
            }
            // Only the take-photo branch adds an image, so label edits and album picks do not
            // start an upload here.
            if (images.size() > 0) {
                LoadingDialog.show(this, "获取图片中...", true);
                PostImageUploader.uploadImages(MyDataActivity.this, empInfo, images, new PostImageUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(List<String> uploadedImgUrls) {
                        // An empty result leaves the slot unchanged; only the first URL is used.
                        if (uploadedImgUrls.size() > 0) {
                            final String imgUrl = uploadedImgUrls.get(0);
                            // currentImageIndex, set when the picker was opened, decides whether
                            // the head image or one of the ID-card images gets the new URL.
                            if (currentImageIndex == 0) {
                                userInfo.headImgUrl = imgUrl;
                                GlideImageLoader.loadRoundedImage(MyDataActivity.this, imgUrl, headImage,10, R.drawable.headimgurl_black_background);
                            } else if (currentImageIndex == 1) {
                                userInfo.idCardFrontUrl = imgUrl;
                                GlideImageLoader.loadImage(MyDataActivity.this, imgUrl, idCardFrontImage, R.drawable.ic_id_background);
                            } else if (currentImageIndex == 2) {
                                userInfo.idCardBackUrl = imgUrl;
                                GlideImageLoader.loadImage(MyDataActivity.this, imgUrl, idCardBackImage, R.drawable.ic_id_background1);
                            }

                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Holds the profile values that are not read from text fields. The constructor creates an
     * empty label list, while the URLs stay null until the profile loads or an upload sets them.
     */
    public class UserInfo2 {

        public UserInfo2() {
            userLabels = new ArrayList<String>();
        }

        public String headImgUrl;
        public String idCardFrontUrl;
        public String idCardBackUrl;
        public ArrayList<String> userLabels;
    }
}
