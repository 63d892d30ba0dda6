/*
 * Collects a leave request and submits it. The type comes from a getQinJiaType list and the start
 * and end times from two pickers. Once both times are set, getPaibanTime fills the day, hour and
 * minute fields and supplies the approver. Photos are uploaded as soon as they are taken or
 * picked, and their URLs are kept; cc people arrive from ChosePeopleActivity through the static
 * RequestCodes.selectedPeople. All choices accumulate in leaveInfo, and submitLeave checks them
 * and posts submitQinJia. On success the returned leave is handed back through
 * RequestCodes.cachedLeaveDetail before the screen finishes.
 */
package work;

import android.app.Activity;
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

import app.config.RequestCodes;
import base.BaseActivity2;
import member.model.Member;
import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.album.TakePictureActivity;
import tools.camera.TakePhotoActivity;
import tools.dialog.ActionSheetDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.image.ImageGallery;
import tools.loading.LoadingDialog;
import tools.photoview.PhotoViewActivity;
import tools.pickerview.model.PickerItem;
import tools.pickerview.model.PickerType;
import tools.util.text.StringUtils;

import work.model.LabeledValue;
import work.model.LeaveDetail;
import work.model.OrderDetail;

public class QinJiaCreateActivity extends BaseActivity2 {

    private ViewGroup typeLayout;       //请假类别
    private TextView typeView;          //显示类型
    private ViewGroup startDateLayout;  //请假开始时间
    private TextView startDateView;
    private ViewGroup endDateLayout;    //请假结束时间
    private TextView endDateView;
    private EditText dayEdit;           //请假天数
    private EditText hourEdit;          //请假小时
    private EditText minuteEdit;        //请假分钟
    private EditText reasonEdit;        //请假事由
    private TextView reasonCount;
    private ViewGroup imageLayout;      //显示配图
    private ImageView addImageButton;   //添加配图
    private ViewGroup ccLayout;
    private ImageView addCcButton;      //抄送人
    private TextView submitButton;      //提交

    /**
     * Holds every choice on the form in OrderDetail fields. header carries the type (label is its
     * id, value its name), and the start and end times are epoch milliseconds with 0 meaning not
     * chosen. name, code and note keep the day, hour and minute strings, spec carries the approver
     * in its label, specs the cc people and photos the uploaded image URLs.
     */
    private OrderDetail leaveInfo = new OrderDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_qinjia_create_layout);
        initBackButton();
        initViews();
        initListeners();
    }

    public void initViews() {
        typeLayout = findViewById(R.id.type_layout);
        typeView = findViewById(R.id.type);
        startDateLayout = findViewById(R.id.startdate_layout);
        startDateView = findViewById(R.id.startdate);
        endDateLayout = findViewById(R.id.enddate_layout);
        endDateView = findViewById(R.id.enddate);
        dayEdit = findViewById(R.id.day);
        hourEdit = findViewById(R.id.hour);
        minuteEdit = findViewById(R.id.minute);
        reasonEdit = findViewById(R.id.reason);
        reasonCount = findViewById(R.id.reason_count);
        // This layout's child count is the number of photos shown, and it drives the limit of 3.
        imageLayout = findViewById(io.rong.imkit.R.id.image_layout);
        addImageButton = findViewById(R.id.addimage);
        ccLayout = findViewById(R.id.ccman_layout);
        addCcButton = findViewById(R.id.addccman);
        submitButton = findViewById(R.id.submit);
    }

    public void initListeners() {

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLeaveTypes();
            }
        });

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartPicker();
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndPicker();
            }
        });

        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Setting the truncated text fires this watcher again, and that second pass sees
                // exactly 1000 characters and takes the else branch. For example, pasting up to
                // 1005 characters keeps the first 1000 and the counter reads 1000.
                String text = reasonEdit.getText().toString();
                if(text.length() > 1000){
                    String temp = text.substring(0,1000);
                    reasonEdit.setText(temp);
                    reasonCount.setText("1000");
                }else{
                    reasonCount.setText(""+text.length());
                }
            }
        });

        addCcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QinJiaCreateActivity.this,ChosePeopleActivity.class);
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_CHOOSE_PEOPLE);
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap counts tiles already in imageLayout, so with 3 photos shown the source
                // sheet is not opened.
                if (imageLayout.getChildCount() < 3) {
                    showImageSourceDialog();
                } else {
                    Toast.makeText(QinJiaCreateActivity.this, "最多只能添加3张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLeave();
            }
        });
    }

    /** Camera or album; the result comes back to onActivityResult. */
    private void showImageSourceDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this, R.style.VersionAlert);
        List<ActionSheetDialog.ActionItem> actions = new ArrayList<>();
        for (String title : new String[]{"拍照", "从相册选择"}) {
            ActionSheetDialog.ActionItem action = new ActionSheetDialog.ActionItem();
            action.title = title;
            actions.add(action);
        }
        dialog.setActions(actions);
        dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
            @Override
            public void onActionClick(int which) {
                dialog.dismiss();
                Intent intent;
                // Index 0 is the first action, taking a photo; any other index opens the album.
                if (which == 0) {
                    intent = new Intent(QinJiaCreateActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", false);
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                } else {
                    intent = new Intent(QinJiaCreateActivity.this, TakePictureActivity.class);
                    // The album may return only as many images as fit under the cap, for example 2
                    // when one photo is already shown.
                    intent.putExtra("pickcount", 3 - imageLayout.getChildCount());
                    startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                }
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
            }
        });
        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    /**
     * The leave types are fetched again every time the type row is tapped. The loading dialog
     * stays up until onFinished runs.
     */
    private void loadLeaveTypes(){
        // The loading dialog opened here is closed by the request's onFinished, whether or not the
        // list parses.
        LoadingDialog.show(QinJiaCreateActivity.this,"载入中...",true);
        final String ticket = empInfo.getTicket();
        String requestJson = String.format("{\"Interface\":\"getQinJiaType\",\"ticket\":\"%s\"}",ticket);
        ApiClient.submitJson(QinJiaCreateActivity.this, requestJson, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    ArrayList<PickerItem> items = new ArrayList<>();
                    for(int i = 0; i < array.length(); i ++){
                        JSONObject object = array.getJSONObject(i);
                        PickerItem item = new PickerItem();
                        // A missing id or name in any entry aborts the whole list and no dialog
                        // appears.
                        item.id = object.getString("id");
                        item.name = object.getString("name");
                        items.add(item);
                    }
                    // placeholder entry shown when no leave types are configured
                    if(items.size() == 0){
                        PickerItem item = new PickerItem();
                        item.id = "empty";
                        item.name = "请登录后台【移动办公->请假】设置";
                        items.add(item);
                    }

                    ItemListDialog dialog = new ItemListDialog(QinJiaCreateActivity.this,items);
                    dialog.setOnResultListener(new OnDialogResultListener() {
                        @Override
                        public void onResult(int btn, Object entity) {
                            // Negative button values are ignored, so nothing changes unless an
                            // entry was chosen.
                            if(btn >= 0) {
                                PickerItem item = (PickerItem)entity;
                                // Choosing the placeholder, matched by both its id and its text,
                                // leaves the type unset, so submitLeave still asks for a type.
                                if(!TextUtils.isEmpty(item.id) && item.id.equals("empty")
                                    && !TextUtils.isEmpty(item.name) && item.name.equals("请登录后台【移动办公->请假】设置")){

                                }else{
                                    typeView.setText(item.name);
                                    LabeledValue header = new LabeledValue();
                                    header.setLabel(item.id);
                                    header.setValue(item.name);
                                    // The header's label, the type id, is what submitLeave sends
                                    // as type.
                                    leaveInfo.setHeader(header);
                                }
                            }
                        }
                    });
                    dialog.show();
                    DialogUtils.setBottomSheetWidth(dialog);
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

    private void showStartPicker(){
        long time = leaveInfo.getStartTime();
        // An unset start time (0) opens the picker at the current moment.
        Date date = time == 0 ? new Date() : new Date(time);

        DatePickerDialog dialog = new DatePickerDialog(QinJiaCreateActivity.this, PickerType.MONTH_DAY_HOUR_MIN,date,new OnDialogResultListener() {
            @Override
            public void onResult(int btn, Object entity) {
                // Only button 1 applies the picked date; other results leave the start time as it
                // was.
                if(btn == 1) {
                    Date date1 = (Date) entity;
                    // The start must be strictly earlier than a chosen end. With an end of 10:00,
                    // a start of 10:00 is rejected as well as one of 10:30. With no end yet, any
                    // start is accepted.
                    if(leaveInfo.getEndTime() > 0 && date1.getTime() >= leaveInfo.getEndTime()){
                        Toast.makeText(QinJiaCreateActivity.this,"请假开始时间不能晚于结束时间",Toast.LENGTH_SHORT).show();
                    }else {
                        // The shown text drops the year and seconds, while leaveInfo keeps the
                        // full millisecond value.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        startDateView.setText(sdf.format(date1));
                        leaveInfo.setStartTime(date1.getTime());
                        // Each accepted change fetches the schedule again once both times are set,
                        // which overwrites the day, hour and minute fields.
                        if(leaveInfo.getStartTime() > 0 && leaveInfo.getEndTime() > 0) {
                            loadPaibanTime();
                        }
                    }
                }
            }
        });

        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    private void showEndPicker(){
        long time = leaveInfo.getEndTime();
        Date date = time == 0 ? new Date() : new Date(time);

        DatePickerDialog dialog = new DatePickerDialog(QinJiaCreateActivity.this, PickerType.MONTH_DAY_HOUR_MIN,date,new OnDialogResultListener() {
            @Override
            public void onResult(int btn, Object entity) {
                if(btn == 1) {
                    Date date2 = (Date) entity;
                    // Mirrors the start check: the end must be strictly later than a chosen start,
                    // so equal times are rejected.
                    if(leaveInfo.getStartTime() > 0 && date2.getTime() <= leaveInfo.getStartTime()){
                        Toast.makeText(QinJiaCreateActivity.this,"请假结束时间不能早于开始时间",Toast.LENGTH_SHORT).show();
                    }else {
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        endDateView.setText(sdf.format(date2));
                        leaveInfo.setEndTime(date2.getTime());
                        if(leaveInfo.getStartTime() > 0 && leaveInfo.getEndTime() > 0) {
                            loadPaibanTime();
                        }
                    }
                }
            }
        });

        dialog.show();
        DialogUtils.setBottomSheetWidth(dialog);
    }

    private void loadPaibanTime(){
        LoadingDialog.show(QinJiaCreateActivity.this,"载入中...",true);
        final String ticket = empInfo.getTicket();
        // The server receives full dates with year and seconds, unlike the MM-dd HH:mm shown on
        // screen.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startTime = sdf.format(new Date(leaveInfo.getStartTime()));
        String endTime = sdf.format(new Date(leaveInfo.getEndTime()));
        String requestJson = String.format("{\"Interface\":\"getPaibanTime\",\"ticket\":\"%s\",\"startdate\":\"%s\",\"enddate\":\"%s\"}",ticket,startTime,endTime);
        ApiClient.submitJson(QinJiaCreateActivity.this, requestJson, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject object = response.getJSONObject("data");
                    // The answer replaces anything the user typed in these three fields. The user
                    // may still edit them afterwards, and submitLeave sends the field text, not
                    // the copies kept in leaveInfo.
                    dayEdit.setText(object.getString("day"));
                    hourEdit.setText(object.getString("hour"));
                    minuteEdit.setText(object.getString("minute"));
                    leaveInfo.setName(object.getString("day"));
                    leaveInfo.setCode(object.getString("hour"));
                    leaveInfo.setNote(object.getString("minute"));
                    // The answer also names who approves this leave; submitLeave sends it.
                    LabeledValue approver = new LabeledValue();
                    // If any getString throws, the fields already set keep their new values and
                    // spec keeps its previous value. When no fetch has succeeded yet, spec stays
                    // null and submitLeave refuses to send.
                    approver.setLabel(object.getString("approver"));
                    leaveInfo.setSpec(approver);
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

    private void submitLeave(){
        // Checks run in this order and only the first failing one is reported: type, start, end,
        // reason, approver.
        if(leaveInfo.getHeader() == null){
            Toast.makeText(QinJiaCreateActivity.this,"请选择请假类型",Toast.LENGTH_SHORT).show();
        }else if(leaveInfo.getStartTime() == 0){
            Toast.makeText(QinJiaCreateActivity.this,"请选择请假起始时间",Toast.LENGTH_SHORT).show();
        }else if(leaveInfo.getEndTime() == 0){
            Toast.makeText(QinJiaCreateActivity.this,"请选择请假结束时间",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(reasonEdit.getText().toString())){
            Toast.makeText(QinJiaCreateActivity.this,"请输入请假事由",Toast.LENGTH_SHORT).show();
        }else if(leaveInfo.getSpec() == null){
            Toast.makeText(QinJiaCreateActivity.this,"未获取到审批人，请重新选择请假时间",Toast.LENGTH_SHORT).show();
        }else {
            // This dialog stays up until the submit request's onFinished dismisses it.
            LoadingDialog.show(QinJiaCreateActivity.this,"提交中...",true);
            final String ticket = empInfo.getTicket();
            List<String> imgList = new ArrayList<>();
            // Each photo URL keeps its surrounding quotes because it becomes an element of the
            // image array. For two URLs u1 and u2 the array text is "u1","u2".
            for(String url : leaveInfo.getPhotos()){
                imgList.add(JSONObject.quote(url));
            }
            List<String> ccmanList = new ArrayList<>();
            // Member ids are joined without quotes, so ids 12 and 34 give ccman [12,34]; with no
            // cc people the array is empty.
            for(Member member : leaveInfo.getSpecs()){
                ccmanList.add(member.getId());
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTime = sdf.format(new Date(leaveInfo.getStartTime()));
            String endTime = sdf.format(new Date(leaveInfo.getEndTime()));
            // escape the user's text so it stays a valid JSON string value
            String quotedReason = JSONObject.quote(reasonEdit.getText().toString());
            // type is the type id from the header label and approver is the label stored by
            // loadPaibanTime. The reason, day, hour and minute text are escaped to sit between the
            // template's quotes.
            String requestJson = String.format("{\"Interface\":\"submitQinJia\",\"ticket\":\"%s\",\"startdate\":\"%s\",\"enddate\":\"%s\",\"type\":\"%s\",\"reason\":\"%s\",\"image\":[%s],\"approver\":\"%s\",\"ccman\":[%s],\"day\":\"%s\",\"hour\":\"%s\",\"minute\":\"%s\"}",
                    ticket,startTime,endTime,leaveInfo.getHeader().getLabel(),quotedReason.substring(1, quotedReason.length() - 1),StringUtils.join(imgList,','),leaveInfo.getSpec().getLabel(),StringUtils.join(ccmanList,','),
                    jsonStringBody(dayEdit.getText().toString()),jsonStringBody(hourEdit.getText().toString()),jsonStringBody(minuteEdit.getText().toString()));
            ApiClient.submitJson(QinJiaCreateActivity.this, requestJson, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(final JSONObject response) {
                    // The response is parsed only after the success notice finishes. A missing
                    // field or a non-integer flag logs the error and leaves the screen open.
                    LoadingDialog.show(QinJiaCreateActivity.this, "提交成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            try {
                                JSONObject object = response.getJSONObject("data");
                                LeaveDetail item = new LeaveDetail();
                                item.id = object.getString("id");
                                item.flag = object.getInt("flag");
                                item.name = object.getString("name");
                                item.headImgUrl = object.getString("headimgurl");
                                item.reason = object.getString("reason");
                                item.type = object.getString("type");
                                item.hour = object.getString("hour");
                                item.startTime = object.getString("starttime");
                                item.endTime = object.getString("endtime");
                                // listType is always set to 1 here. The detail goes back to the
                                // caller through the static RequestCodes.cachedLeaveDetail, while
                                // the result intent is the unchanged intent that started this
                                // screen.
                                item.listType = 1;

                                RequestCodes.cachedLeaveDetail = item;
                                setResult(Activity.RESULT_OK,getIntent());
                                finish();
                            } catch (Exception e) {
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
    }

    /**
     * Escapes text for use between existing quotes: quote adds the outer quotes and substring
     * removes them. So 5"x becomes 5\"x, and an empty string stays empty.
     */
    private static String jsonStringBody(String text){
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK from any of the three launched screens are ignored.
        if(resultCode == Activity.RESULT_OK){
            List<String> items = new ArrayList<>();
            if(requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO){
                // The camera screen hands its image back through the static cachedImage rather
                // than the intent; when it is null nothing is added.
                if(RequestCodes.cachedImage == null){
                    return;
                }
                items.add(RequestCodes.cachedImage);
            }else if(requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE){
                items = (List<String>)data.getSerializableExtra("imagelist");
            }else if(requestCode == RequestCodes.ACTIVITY_CODE_CHOOSE_PEOPLE){
                // The new selection replaces the previous cc list. The static field is cleared so
                // a later result does not reuse it.
                leaveInfo.setSpecs(RequestCodes.selectedPeople);
                RequestCodes.selectedPeople = null;
                ImageGallery.addContactImages(QinJiaCreateActivity.this, leaveInfo.getSpecs(), ccLayout, new ImageGallery.ImageTileListener() {
                    @Override
                    public void onTileRemoved(Object object) {
                        // Removing a person's tile also drops that person from the list
                        // submitLeave sends.
                        leaveInfo.getSpecs().remove(object);
                    }

                    @Override
                    public void onTileClick() {

                    }
                });
            }
            // Only the two image branches fill items, so a people result leaves the list empty and
            // skips the upload.
            if(items.size() > 0) {
                ImageGallery.postImages(QinJiaCreateActivity.this, items,
                    String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}", empInfo.getTicket()),
                    imageLayout, new ImageGallery.UploadTileListener() {
                        @Override
                        public void onUploaded(String url) {
                            // Only URLs that have finished uploading are added, so a photo still
                            // uploading at submit time is not sent.
                            leaveInfo.getPhotos().add(url);
                        }

                        @Override
                        public void onTileRemoved(String url) {
                            leaveInfo.getPhotos().remove(url);
                        }

                        @Override
                        public void onTileClick() {
                            Intent intent = new Intent(QinJiaCreateActivity.this, PhotoViewActivity.class);
                            Bundle bundle = new Bundle();
                            // The viewer always opens at the first photo, whichever tile was
                            // tapped.
                            bundle.putInt("position", 0);
                            bundle.putStringArrayList("imgs", (ArrayList<String>) leaveInfo.getPhotos());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onUploadFailed() {

                        }
                    });
            }
        }
    }

}
