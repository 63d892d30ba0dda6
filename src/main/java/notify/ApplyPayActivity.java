/*
 * Collects a company's application for payment collection and posts it as one JSON request: legal
 * person name, bank-reserved phone, email, bank card number, opening bank, ID number and three
 * uploaded photos. A "type" extra decides which status banner shows on open. A promotional dialog
 * keeps appearing until its listener stores a preference flag as false. Each photo slot opens a
 * chooser that records the slot in pickTarget, and the camera or cropped album image is uploaded,
 * with the returned URL stored for that slot. submitApply sends nothing until every field and all
 * three URLs are present.
 */
package notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config.RequestCodes;
import base.BaseActivity2;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.dialog.TipDialog;
import tools.album.TakePictureActivity;
import tools.camera.CropperActivity;
import tools.camera.TakePhotoActivity;
import tools.loading.LoadingDialog;
import tools.image.GlideImageLoader;
import tools.image.PostImageUploader;
import tools.util.PrefsUtil;
import net.ApiClient;
import net.ApiClient.ResponseCallback;
import widget.bandcardedittext.BandCardEditText;

/**
 * Relies on BaseActivity2 for initBackButton and for the empInfo whose ticket goes into each
 * request.
 */
public class ApplyPayActivity extends BaseActivity2 {

    private LinearLayout tipLayout;
    private TextView tipText;
    private TextView failTipText;

    private EditText nameEdit;//姓名
    private EditText phoneEdit;//手机号码
    private EditText emailEdit;//电子邮箱
    private BandCardEditText bankNumEdit;//银行卡号
    private EditText openBankEdit;//开户行
    private EditText idNumberEdit;//身份证号码

    private LinearLayout infoLayout;
    private ImageView idFrontImage;
    private ImageView idBackImage;
    private ImageView licenseImage;//营业执照

    private TextView saveButton;

    /**
     * Which photo slot the next image result fills: 0 is the ID front, 1 the ID back, 2 the
     * licence. It is set when a chooser opens and read only when an upload succeeds, so it decides
     * the slot at reply time.
     */
    private int pickTarget=0;
    /**
     * Server URLs of the uploaded photos. Each stays null until its own upload succeeds, and
     * submitApply stops while any of them is empty.
     */
    private String idFrontUrl;
    private String idBackUrl;
    private String licenseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_apply_pay);
        initBackButton();
        // initViews must run before bindClicks and showStatusTip, because both use the view fields
        // it fills.
        initViews();
        bindClicks();
        showStatusTip();
    }

    public void initViews(){
        tipLayout = (LinearLayout) findViewById(R.id.layout_tip);
        tipText = (TextView)findViewById(R.id.tv_tip);
        failTipText = (TextView)findViewById(R.id.tv_fail_tip);

        nameEdit = (EditText)findViewById(R.id.et_name);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        emailEdit = (EditText)findViewById(R.id.et_email);
        bankNumEdit = (BandCardEditText)findViewById(R.id.et_bank_num);
        openBankEdit = (EditText)findViewById(R.id.et_open_bank);
        idNumberEdit = (EditText)findViewById(R.id.et_id_number);

        infoLayout = (LinearLayout)findViewById(R.id.layout1);
        idFrontImage = (ImageView)findViewById(R.id.image_shenfenzheng);
        idBackImage = (ImageView)findViewById(R.id.image_shenfenzheng1);
        licenseImage = (ImageView)findViewById(R.id.image_zhizhao);

        saveButton = (TextView)findViewById(R.id.save);
    }

    public void bindClicks(){
        idFrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoChooser(0);
            }
        });
        idBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoChooser(1);
            }
        });
        licenseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoChooser(2);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitApply();
            }
        });
    }

    //显示状态提示
    public void showStatusTip(){
        Intent intent=getIntent();
        // A missing "type" extra reads as 0, which hides the banner. Values other than 0 to 3
        // leave the layout's default visibility as it is.
        int tipType = intent.getIntExtra("type",0);
        if(tipType==0){
            tipLayout.setVisibility(View.GONE);
        }else if(tipType==1){
            tipLayout.setVisibility(View.GONE);
            // Type 1 keeps the banner hidden and shows the separate failure text instead.
            failTipText.setVisibility(View.VISIBLE);
        }else if(tipType==2){
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText("贵公司未开通收款功能，请联系管理员开通");
        }else if(tipType==3){
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText("贵公司申请的收款功能正在审核，请耐心等待");
        }
        // The promotional dialog check runs for every type, after the banner is set.
        showPayTip();
    }

    private void showPayTip(){
        // An absent preference counts as true, so the dialog shows on first open and on every
        // later open until the listener below stores false.
        if(PrefsUtil.getBoolean(this,"isPayTheOne", true)){
            TipDialog tipDialog = new TipDialog(this, R.style.VersionAlert);
            tipDialog.setTip(R.drawable.img_info_tip_top, "移动收款", "●  D + 1到账，支持信用卡\n\n●  上万家企业正通过用移动收银省钱\n\n●  与银行签订协议，安全、放心", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PrefsUtil.putBoolean(ApplyPayActivity.this,"isPayTheOne",false);
                        }
                    });
                    tipDialog.show();
            DialogUtils.setDialogWidth(tipDialog);
        }
    }

    private void showPhotoChooser(int target) {
        // The slot is stored now because the photo returns later through onActivityResult, which
        // has no other way to tell the three slots apart.
        pickTarget=target;
        final List<ActionSheetDialog.ActionItem> list4 = new ArrayList<>();

        ActionSheetDialog.ActionItem item = new ActionSheetDialog.ActionItem();
        item.title = "拍照";

        list4.add(item);

        ActionSheetDialog.ActionItem item1 = new ActionSheetDialog.ActionItem();
        item1.title = "从相册选择";
        list4.add(item1);

        final ActionSheetDialog dialog3 = new ActionSheetDialog(ApplyPayActivity.this, R.style.VersionAlert);
        dialog3.setActions(list4);
        dialog3.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int position) {
                dialog3.dismiss();
                // Position 0 is the camera item and 1 the album item, following the order in which
                // they were added to list4.
                if (position == 0) {
                    Intent intent = new Intent(ApplyPayActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", false);
                    // Camera capture asks for a 2:1 aspect, the same ratio the album path passes
                    // to the cropper.
                    intent.putExtra("aspectratiox",2);
                    intent.putExtra("aspectratioy",1);
                    ApplyPayActivity.this.startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                } else if (position == 1) {
                    Intent intent = new Intent(ApplyPayActivity.this, TakePictureActivity.class);
                    // Album picking is limited to one image, and onActivityResult reads only the
                    // first path.
                    intent.putExtra("pickcount",1);
                    ApplyPayActivity.this.startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });

        dialog3.show();
        DialogUtils.setBottomSheetWidth(dialog3);
    }

    //转义输入内容，避免破坏JSON结构
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void submitApply(){
        final String userName = nameEdit.getText().toString();
        final String phone = phoneEdit.getText().toString();
        final String email = emailEdit.getText().toString();
        // Spaces are removed before the empty check, so a card number made only of spaces counts
        // as empty, and the request carries the digits without spaces.
        final String bankNum = bankNumEdit.getText().toString().replace(" ", "");
        final String openBank = openBankEdit.getText().toString();

        // Checks run in the order below and stop at the first gap with a toast, so each tap shows
        // one message. The image checks come last.
        if(TextUtils.isEmpty(userName)){
            Toast.makeText(this, "请输入法人名字", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this, "请输入银行预留手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(email)){
            Toast.makeText(this, "请输入联系人电子邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(bankNum)){
            Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(openBank)){
            Toast.makeText(this, "请输入开户行", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(idNumberEdit.getText().toString())){
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(idFrontUrl)){
            Toast.makeText(this, "请添加法人身份证正面照", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(idBackUrl)){
            Toast.makeText(this, "请添加法人身份证反面照", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(licenseUrl)){
            Toast.makeText(this, "请添加营业执照照", Toast.LENGTH_SHORT).show();
            return;
        }
        // onFinished dismisses this loader. On success the activity closes only when the success
        // message is closed.
        LoadingDialog.show(this, "载入中...", true);
        // Typed values go through escapeJson before entering the hand-built JSON, so a quote in a
        // name or bank cannot end its string early.
        ApiClient.submitJson(ApplyPayActivity.this,String.format("{\"Interface\":\"ApplyMinshengBankPay\",\"ticket\":\"%s\",\"acctName\":\"%s\",\"idtCard\":\"%s\",\"telephone\":\"%s\",\"email\":\"%s\",\"account\":\"%s\",\"openbank\":\"%s\",\"idcard_img1\":\"%s\",\"idcard_img2\":\"%s\",\"yyzz_img\":\"%s\"}", empInfo.getTicket(), escapeJson(userName),escapeJson(idNumberEdit.getText().toString()),escapeJson(phone),escapeJson(email),escapeJson(bankNum),escapeJson(openBank),idFrontUrl,idBackUrl,licenseUrl), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    LoadingDialog.show(ApplyPayActivity.this, "申请成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            finish();
                        }
                    });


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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the slot keeps its earlier image and URL.
        if (resultCode == Activity.RESULT_OK) {
            List<String> list2=new ArrayList<>();
            if (requestCode== RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
                // The camera and cropper return the image through the static
                // RequestCodes.cachedImage, not the Intent. When it is null there is nothing to
                // upload.
                if (RequestCodes.cachedImage==null) {
                    return;
                }
                list2.add(RequestCodes.cachedImage);
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {
                List<String> images = (List<String>) data.getSerializableExtra("imagelist");


                Intent intent = new Intent(this, CropperActivity.class);
                intent.putExtra("uri", "file://" + images.get(0));
                intent.putExtra("base64", false);
                intent.putExtra("fixedAspectratio",true);
                intent.putExtra("aspectratioy", 1);
                if(pickTarget==0) {
                    intent.putExtra("aspectratiox", 2);
                }else{
                    intent.putExtra("aspectratiox", 2);
                }
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);

            }
            // Only the take-photo branch fills list2, so an album result skips the upload at this
            // step.
            if(list2.size()>0) {
                LoadingDialog.show(this, "获取图片中...", true);
                // Uploads the single image with the base activity's employee info. The callback
                // reads pickTarget when the reply arrives.
                PostImageUploader.uploadImages(this, empInfo,list2, new PostImageUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(List<String> list) {
                        // Only the first returned URL is used. An empty list leaves the slot
                        // unchanged.
                        if(list.size()>0){
                            String url = list.get(0);

                            if(pickTarget==0){
                                idFrontUrl=url;
                                // The ID front preview uses rounded corners of radius 10. The
                                // other two slots load without rounding, each with its own
                                // placeholder drawable.
                                GlideImageLoader.loadRoundedImage(ApplyPayActivity.this, url, idFrontImage, 10,R.drawable.ic_id_background);
                            }else if(pickTarget==1){
                                idBackUrl=url;
                                GlideImageLoader.loadImage(ApplyPayActivity.this, url, idBackImage,R.drawable.ic_id_background1);
                            }else if(pickTarget==2){
                                licenseUrl=url;
                                GlideImageLoader.loadImage(ApplyPayActivity.this, url, licenseImage,R.drawable.ic_add_bl);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Runs after every reply; on failure the previous URL for the slot is kept.
                        LoadingDialog.dismiss();
                    }
                });
            }
        }
    }
}
