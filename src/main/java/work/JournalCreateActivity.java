/*
 * Lets the user compose a work journal with a type, four text sections, up to three uploaded
 * images and a list of copied members, then either keep it as a cached draft or submit it to the
 * server. All edits accumulate in the single Shipment in currentJournal, whose generic fields
 * carry the journal: carrier, receiver, phone and note hold summary, experience, solution and
 * plan, shippingInfo holds the chosen type, lines the copied members, attachments the uploaded
 * image paths and eta the draft's save time. Draft saving and submission both read this object and
 * the cached list under "journalinfo". Picking people, picking a draft or adding images comes back
 * through onActivityResult, which fills the object and its tiles. A successful submission removes
 * the matching cached draft and passes a summary of the new journal back through
 * RequestCodes.createdJournal.
 */
package work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import common.CacheStore;
import app.config.RequestCodes;
import base.BaseActivity2;
import session.UserSession;
import cn.dmuzhi.www.superguide.R;
import member.model.Member;
import net.ApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.album.TakePictureActivity;
import tools.camera.TakePhotoActivity;
import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;
import tools.pickerview.model.PickerItem;

import work.input.NewlineEditorActionListener;
import work.model.Address;
import work.model.Shipment;
import work.model.StatusInfo;

/**
 * 工作日志新增
 */

public class JournalCreateActivity extends BaseActivity2 {
    private ViewGroup typeLayout;
    private TextView typeView;
    private EditText summaryInput; // 工作总结
    private EditText experienceInput; // 工作心得
    private EditText solutionInput; // 如何解决
    private EditText planInput; // 工作计划

    private ViewGroup ccmanLayout;
    private ImageView addCcmanButton;//添加抄送人
    private ImageView addImageButton;//添加图片
    private ViewGroup imageLayout;

    private TextView draftListButton;
    private TextView draftButton;
    private TextView submitButton;

    /**
     * Starts empty and is replaced by the draft object when one is picked from the draft list;
     * every later save, submit and tile listener works on whichever object the field holds at that
     * moment.
     */
    private Shipment currentJournal=new Shipment(); // 当前正在编辑的工作日志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_rizhi_create_layout);

        bindViews();
        setListeners();
    }

    public void bindViews(){
        typeLayout=(ViewGroup)findViewById(R.id.type_layout);
        typeView=(TextView)findViewById(R.id.type);

        ccmanLayout=(ViewGroup)findViewById(R.id.ccman_layout);
        addCcmanButton=(ImageView)findViewById(R.id.addccman);
        summaryInput=(EditText)findViewById(R.id.summary);
        experienceInput=(EditText)findViewById(R.id.experience);
        solutionInput=(EditText)findViewById(R.id.solution);
        planInput=(EditText)findViewById(R.id.plan);
        addImageButton=(ImageView)findViewById(R.id.addimage);
        imageLayout=(ViewGroup)findViewById(io.rong.imkit.R.id.image_layout);

        draftButton=(TextView)findViewById(R.id.draft);
        submitButton=(TextView)findViewById(R.id.submit);
        draftListButton=(TextView)findViewById(R.id.draft_list);
    }

    public void setListeners(){
        summaryInput.setOnEditorActionListener(new NewlineEditorActionListener(summaryInput));
        experienceInput.setOnEditorActionListener(new NewlineEditorActionListener(experienceInput));
        solutionInput.setOnEditorActionListener(new NewlineEditorActionListener(solutionInput));
        planInput.setOnEditorActionListener(new NewlineEditorActionListener(planInput));

        // 选择日志类型
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePicker();
            }
        });

        //选择抄送人
        addCcmanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked members come back through the static RequestCodes.selectedPeople
                // rather than the result intent; onActivityResult reads that field and then clears
                // it.
                Intent intent = new Intent(JournalCreateActivity.this, ChosePeopleActivity.class);
                JournalCreateActivity.this.startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_CHOOSE_PEOPLE);
            }
        });

        //添加图片
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //限制上传图片个数（最多上传3张）, counting the tiles so uploads in progress count
                if(imageLayout.getChildCount()>=3){
                    Toast.makeText(JournalCreateActivity.this, "最多只能添加3张图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                showImageSourceDialog();
            }
        });

        // 暂存草稿
        draftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSaveDraft(false);
            }
        });

        // 直接提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJournal();
            }
        });

        // 浏览草稿
        draftListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JournalCreateActivity.this, JournalDraftActivity.class);
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_JOURNAL_DRAFT);
            }
        });

        // 返回 将当前日志暂存
        ViewGroup backbutton = (ViewGroup) findViewById(R.id.back_layout);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no summary the screen closes without asking; otherwise the draft prompt
                // opens with finishOnCancel true, so declining to save also leaves the screen.
                if(TextUtils.isEmpty(summaryInput.getText().toString()))
                    finish();
                else
                    confirmSaveDraft(true);
            }
        });
    }

    // 提交工作日志
    private void submitJournal(){
        // The checks run in this order and the first missing item stops with a toast before any
        // loading dialog appears: type, summary, experience, plan, then solution.
        if(currentJournal.getShippingInfo()==null) {
            Toast.makeText(JournalCreateActivity.this, "请选择日志类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(summaryInput.getText().toString())) {
            Toast.makeText(JournalCreateActivity.this, "请填写工作总结", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(experienceInput.getText().toString())) {
            Toast.makeText(JournalCreateActivity.this, "请填写工作心得", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(planInput.getText().toString())) {
            Toast.makeText(JournalCreateActivity.this, "请填写工作计划", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(solutionInput.getText().toString())) {
            Toast.makeText(JournalCreateActivity.this, "请填写如何解决这些问题", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog is closed in onFinished, not in onSuccess.
        LoadingDialog.show(this, "载入中...", true);

        // The inputs are copied with the same field mapping that confirmSaveDraft uses, so a draft
        // reloaded later fills the same boxes.
        currentJournal.setReceiver(experienceInput.getText().toString()); // 工作心得
        currentJournal.setNote(planInput.getText().toString()); // 工作计划
        currentJournal.setPhone(solutionInput.getText().toString()); // 如何解决这些问题
        currentJournal.setCarrier(summaryInput.getText().toString()); // 工作总结

        // 图片
        List<String> sources = new ArrayList<>();
        // Each uploaded path is wrapped in double quotes so the joined list forms JSON string
        // elements; for paths a.jpg and b.jpg the request carries "image":["a.jpg","b.jpg"].
        for(String s : currentJournal.getAttachments())
            sources.add("\""+s+"\"");

        // 抄送人
        List<String> cc = new ArrayList<>();
        // Only the id of each copied member is sent.
        for(Member p : currentJournal.getLines())
            cc.add(p.getId());

        // 用户输入的文本经 JSONObject.quote 转义并加引号
        String jsonStr = String.format("{\"Interface\":\"submitJournal\"," +
                "\"ticket\":\"%s\"," +
                "\"experience\":%s," +
                "\"plan\":%s," +
                "\"solution\":%s," +
                "\"summary\":%s," +
                "\"image\":[%s]," +
                "\"ccman\":[%s]," +
                "\"type\":\"%s\"}",
                UserSession.getTicket(),
                JSONObject.quote(currentJournal.getReceiver()),
                JSONObject.quote(currentJournal.getNote()),
                JSONObject.quote(currentJournal.getPhone()),
                JSONObject.quote(currentJournal.getCarrier()),
                StringUtils.join(sources, ','),//图片
                StringUtils.join(cc, ','),//抄送人
                currentJournal.getShippingInfo().getStreet());
        // The type value in the request is the picked type id, which showTypePicker stores in the
        // street of shippingInfo.
        ApiClient.submitJson(this, jsonStr, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject response) {
                // Success first shows a short notice; the draft cleanup and the exit run only in
                // its onFinished callback.
                LoadingDialog.show(JournalCreateActivity.this, "提交成功", new LoadingDialog.LoadingCallback() {
                    @Override
                    public void onFinished() {
                        try {
                            // 把草稿箱里对应的日志清理
                            List<Shipment> journals = loadJournalList();
                            // The draft this journal was loaded from, if any, is found by its eta
                            // and removed, and the loop stops straight after the removal so the
                            // iterator never moves on over the changed list.
                            for (Shipment draft : journals) {
                                if (draft.getEta() == currentJournal.getEta()) {
                                    journals.remove(draft);
                                    break;
                                }
                            }
                            // The trimmed list is written back before the response is parsed, so a
                            // parse failure below still leaves the draft removed while the form
                            // stays open.
                            CacheStore.save("journalinfo", journals, JournalCreateActivity.this);

                            //返回日志Id给列表页面
                            JSONObject json = response.getJSONObject("data");
                            // The fields of the response data are copied across as id to code,
                            // flag to level, name to title, headimgurl to subtitle, time to
                            // iconUrl and type to link.
                            StatusInfo s = new StatusInfo(); //创建日志对象
                            s.code = json.getString("id"); //日志id
                            s.level = json.getInt("flag");
                            s.title = json.getString("name");
                            s.subtitle = json.getString("headimgurl");
                            s.iconUrl = json.getString("time"); //日志提交时间
                            s.link = json.getString("type"); //日志类型
                            // The list page gets the new entry through this static field, not
                            // through the result intent.
                            RequestCodes.createdJournal = s;

                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } catch (Exception e) {
                            // Any failure in cleanup or parsing is only printed; setResult and
                            // finish are then skipped and the user stays on the form.
                            e.printStackTrace();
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

    // 是否暂存日志
    private void confirmSaveDraft(final boolean finishOnCancel){
        // An empty summary blocks the prompt on both the draft-button and the back-button path.
        if(TextUtils.isEmpty(summaryInput.getText().toString())) {
            Toast.makeText(JournalCreateActivity.this, "您还未填写工作报告", Toast.LENGTH_SHORT).show();
            return;
        }

        final IosAlertDialog dialog=new IosAlertDialog(this, R.style.VersionAlert);
        dialog.setDialogTitle("亲，确定现在保存草稿，下次再提交日志？");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int arg1) {
                dialog.dismiss();
                // Button 1 saves; button 0 cancels and closes the screen only when the prompt came
                // from the back button.
                if (arg1 == 1) {
                    // Same field mapping as submitJournal and as the draft restore in
                    // onActivityResult.
                    currentJournal.setReceiver(experienceInput.getText().toString());
                    currentJournal.setNote(planInput.getText().toString());
                    currentJournal.setPhone(solutionInput.getText().toString());
                    currentJournal.setCarrier(summaryInput.getText().toString());
                    // This save time becomes the draft's key and is matched again when the journal
                    // is later submitted.
                    // 加入保存的缓存文件
                    List<Shipment> journals = loadJournalList();
                    // The old copy is removed using its previous eta before the new time is
                    // stamped; stamping first would leave the old copy in the list as a duplicate.
                    for (Shipment draft : journals) {
                        if (draft.getEta() == currentJournal.getEta()) {
                            journals.remove(draft);
                            break;
                        }
                    }
                    currentJournal.setEta(new Date().getTime());

                    // Each save replaces the draft it was loaded from, then appends the entry to the cached list.
                    journals.add(currentJournal);
                    CacheStore.save("journalinfo", journals, JournalCreateActivity.this);

                    // The screen closes only after the saved notice finishes, whether the save
                    // came from the draft button or the back button.
                    LoadingDialog.show(JournalCreateActivity.this, "保存成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            finish();
                        }
                    });
                } else if (arg1 == 0 && finishOnCancel) {
                    finish();
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

    // 加载可选择日志类型
    private void showTypePicker(){
        // Types are fetched from the server each time the row is tapped; the spinner is dismissed
        // in onFinished whether or not the list parses.
        LoadingDialog.show(this, "载入中...", true);

        String jsonStr = String.format("{\"Interface\":\"getJournalType\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(this, jsonStr, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsons = response.getJSONArray("data");
                    final ArrayList<PickerItem> types= new ArrayList<>();
                    for (int i = 0; i < jsons.length(); i++) {
                        JSONObject json = jsons.getJSONObject(i);
                        PickerItem item = new PickerItem();
                        item.id = json.getString("id");
                        item.name = json.getString("name");
                        types.add(item);
                    }
                    // An empty list still opens the picker, with one placeholder entry that tells
                    // the user where types are configured and carries the id "empty".
                    if(types.size()==0){
                        PickerItem empty=new PickerItem();
                        empty.id="empty";
                        empty.name="请登录后台【移动办公->工作日志】设置";
                        types.add(empty);
                    }
                    final ItemListDialog pickerDialog = new ItemListDialog(JournalCreateActivity.this, types);
                    pickerDialog.setOnResultListener(new OnDialogResultListener() {
                        @Override
                        public void onResult(int i, Object o) {
                            // A negative index is ignored, leaving the current type unchanged.
                            if (i >= 0) {
                                PickerItem item = (PickerItem) o;
                                // Picking the placeholder, recognised by both its id and its text,
                                // sets no type, so submitJournal keeps rejecting until a real type
                                // is chosen.
                                if(!TextUtils.isEmpty(item.id) && item.id.equals("empty") && !TextUtils.isEmpty(item.name) && item.name.equals("请登录后台【移动办公->工作日志】设置"))
                                    return;
                                // The type id goes into street and its name into city;
                                // submitJournal sends street, while the label and the draft
                                // restore show city.
                                Address info = new Address();
                                info.setStreet(item.id);
                                info.setCity(item.name);
                                typeView.setText(info.getCity());
                                currentJournal.setShippingInfo(info);
                            }
                        }
                    });
                    pickerDialog.show();
                    DialogUtils.setBottomSheetWidth(pickerDialog);
                } catch (Exception ex) {
                    // A malformed response is only printed, and no picker is shown.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    // 添加图片
    private void showImageSourceDialog(){
        final ActionSheetDialog dialog=new ActionSheetDialog(this, R.style.VersionAlert);
        List<ActionSheetDialog.ActionItem> items = new ArrayList<>();
        ActionSheetDialog.ActionItem item = new ActionSheetDialog.ActionItem();
        item.title = "拍照";
        items.add(item);
        item = new ActionSheetDialog.ActionItem();
        item.title = "从相册选择";
        items.add(item);
        dialog.setActions(items);
        dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int i) {
                dialog.dismiss();
                // Index 0 is the camera and index 1 the album, matching the order in which the two
                // items were added.
                if (i == 0) {
                    // The photo comes back through RequestCodes.cachedImage, not through the
                    // returned intent.
                    Intent intent = new Intent(JournalCreateActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64",false);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                } else if (i == 1) {
                    Intent intent = new Intent(JournalCreateActivity.this, TakePictureActivity.class);
                    // Only the remaining slots can be picked. With 1 image tile, pickcount is
                    // 2.
                    intent.putExtra("pickcount", 3-imageLayout.getChildCount());
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled picker, changes nothing.
        if (resultCode == RESULT_OK) {
            // Only the camera and album branches fill this list; the people and draft branches
            // leave it empty, so the upload step below is skipped for them.
            List<String> attachments = new ArrayList<>();

            if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO) {
                // When no camera image was stored, the method returns at once, before the upload
                // step.
                if (RequestCodes.cachedImage == null)
                    return;
                attachments.add(RequestCodes.cachedImage);
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE) {
                // The album screen returns its chosen paths in the imagelist extra.
                attachments = (List<String>) data.getSerializableExtra("imagelist");
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_CHOOSE_PEOPLE) {
                this.currentJournal.setLines(RequestCodes.selectedPeople); // 抄送人
                // Clearing the static selection keeps a later result from reusing it.
                RequestCodes.selectedPeople = null;

                // Removing a contact tile removes that member from the lines that are sent as
                // ccman.
                ImageGallery.addContactImages(this, this.currentJournal.getLines(), ccmanLayout, new ImageGallery.ImageTileListener() {
                    @Override
                    public void onTileRemoved(Object userData) {
                        currentJournal.getLines().remove(userData);
                    }

                    @Override
                    public void onTileClick() {} // ignore
                });
            } else if (requestCode == RequestCodes.ACTIVITY_CODE_JOURNAL_DRAFT) {
                // The chosen draft replaces the whole journal, including its eta, so the next save
                // or submit removes this draft from the cache.
                currentJournal = RequestCodes.draftJournal; // 草稿日志
                // When a draft was saved before any type was chosen, the type label is left as it
                // is.
                if (currentJournal.getShippingInfo() != null)
                    typeView.setText(currentJournal.getShippingInfo().getCity());
                // Each box is restored from the field it was saved to: carrier to summary,
                // receiver to experience, phone to solution and note to plan.
                summaryInput.setText(currentJournal.getCarrier());
                experienceInput.setText(currentJournal.getReceiver());
                solutionInput.setText(currentJournal.getPhone());
                planInput.setText(currentJournal.getNote());

                ImageGallery.addContactImages(this, this.currentJournal.getLines(), ccmanLayout, new ImageGallery.ImageTileListener() {
                    @Override
                    public void onTileRemoved(Object userData) {
                        currentJournal.getLines().remove(userData);
                    }

                    @Override
                    public void onTileClick() {
                    } // ignore
                });

                // 已经上传的图片
                ImageGallery.addRemovableImages(this, currentJournal.getAttachments(), imageLayout, new ImageGallery.ImageTileListener() {
                    @Override
                    public void onTileRemoved(Object userData) {
                        // Removing a tile drops its path from attachments, so it is neither
                        // submitted nor kept in the next draft.
                        currentJournal.getAttachments().remove(userData);
                    }

                    @Override
                    public void onTileClick() {
                        Intent intent = new Intent(JournalCreateActivity.this, PhotoViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The viewer always opens at the first image, whichever tile was tapped.
                        bundle.putInt("position", 0);
                        bundle.putStringArrayList("imgs", (ArrayList<String>) currentJournal.getAttachments());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            // Camera or album paths are uploaded with the addPostImage request, and their tiles go
            // into imageLayout, which is why the three-image limit counts uploads still in
            // progress.
            if (attachments.size() > 0) {
                //上传图片
                ImageGallery.postImages(this, attachments, String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}", UserSession.getTicket()), imageLayout, new ImageGallery.UploadTileListener() {
                    @Override
                    public void onUploaded(String attachment) {
                        // A path joins the submission only after its upload succeeds. A failed
                        // upload adds nothing.
                        currentJournal.getAttachments().add(attachment);
                    }

                    @Override
                    public void onUploadFailed() {
                    }

                    @Override
                    public void onTileRemoved(String attachment) {
                        // Removing a tile drops the uploaded path so it is not submitted.
                        currentJournal.getAttachments().remove(attachment);
                    }

                    @Override
                    public void onTileClick() {
                        Intent intent = new Intent(JournalCreateActivity.this, PhotoViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", 0);
                        bundle.putStringArrayList("imgs", (ArrayList<String>) currentJournal.getAttachments());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
