/*
 * Lets the user record a visit to a member or view a past one, reading both the record and the
 * member from static fields of MemberShare. Once location permission is present, showContent
 * inflates the layout and bindViews fills the views. For a new record it also starts location
 * polling, whose fixes pass through reverse geocoding to fill the address. Photos are taken or
 * picked in other activities and uploaded as they come back in onActivityResult, and their URLs
 * are kept on the record. submitVisit sends the record, writes it back to MemberShare.visitData
 * and closes with RESULT_OK.
 */
package member;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.RequestCodes;

import base.BaseActivity2;
import base.PermissionCallback;

import cn.dmuzhi.www.superguide.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import member.model.MemberInfo;
import member.model.MemberShare;
import member.model.MemberTag;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.ActionSheetDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.album.TakePictureActivity;
import tools.camera.TakePhotoActivity;
import tools.image.ImageGallery;
import tools.photoview.PhotoViewActivity;
import tools.pickerview.model.PickerItem;
import tools.pickerview.model.PickerType;
import tools.util.PermissionUtil;
import tools.loading.LoadingDialog;

/**
 * Creates a new visit record or shows an existing one. A null id marks a new, editable
 * record. Otherwise the screen is read-only and no listeners for follow, time, images or submit
 * are attached.
 */
public class VisitActivity extends BaseActivity2{
    private EditText contentEdit;
    private ViewGroup imageLayout;
    private ImageView addImageView;
    /**
     * Upper bound on image tiles in imageLayout. It is also used to tell the album picker how many
     * more it may return.
     */
    private int maxImageCount = 4;
    /**
     * Read once, when the activity object is built. Later writes to MemberShare.visitData
     * elsewhere do not reach this screen, and submit writes this object back.
     */
    private MemberTag visitRecord = MemberShare.visitData;
    private TextView addressView, memberNameView, followView, timeView;
    /**
     * bindViews reads its name, so MemberShare.memberInfo must be set before this screen opens.
     */
    private MemberInfo memberInfo = MemberShare.memberInfo;
    private ViewGroup backLayout;
    private ViewGroup timeLayout, followLayout;
    private Button addVisitButton;
    /**
     * Short display form used for labels only. Parsing and storage use separate "yyyy-MM-dd
     * HH:mm:ss" instances.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fine and coarse location must already be granted. Otherwise onCreate returns before
        // any layout is set, and the screen stays empty until the callback runs showContent.
        if (!PermissionUtil.checkPermissions(new String[]
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, this)){
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    showContent();
                }
            };
            return;
        }

        showContent();
    }

    private void showContent(){
        setContentView(R.layout.visit_layout);
        // With no shared record, start from an empty one, which is treated as new because its
        // id is null.
        if (visitRecord == null) {
            visitRecord = new MemberTag();
        }
        bindViews();

        // Only new records start location polling and show the submit button. Existing ones lock
        // the text field and hide the keyboard instead.
        if (visitRecord.id == null){
            startLocation();
            addVisitButton.setVisibility(View.VISIBLE);
        }
        else {
            contentEdit.setEnabled(false);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
            addVisitButton.setVisibility(View.GONE);
        }

    }
    private void bindViews(){
        backLayout = (ViewGroup)findViewById(R.id.cancel_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
        contentEdit = (EditText)findViewById(R.id.content);
        contentEdit.setText(visitRecord.content);
        // Puts the cursor after the existing text, which requires content to be non-null.
        contentEdit.setSelection(visitRecord.content.length());
        imageLayout = (ViewGroup)findViewById(io.rong.imkit.R.id.image_layout);
        addImageView = (ImageView)findViewById(R.id.addimage);
        addressView = (TextView)findViewById(R.id.address);
        memberNameView = (TextView)findViewById(R.id.membername);
        memberNameView.setText(memberInfo.name);
        followView = (TextView)findViewById(R.id.follow);
        addVisitButton = (Button)findViewById(R.id.add_visit);
        timeView = (TextView)findViewById(R.id.time);

        // These three setters branch on id as well. New records get placeholder text and the
        // current time.
        setFollowText(followView);
        setVisitTime(timeView);
        setAddressText(addressView);


        // Existing image URLs are shown as tiles. The removal callback here does nothing, so these
        // URLs stay on the record.
        if (visitRecord.imageUrls.size() > 0){
            ImageGallery.addImages(this, visitRecord.imageUrls, imageLayout, new ImageGallery.ImageTileListener() {

                @Override
                public void onTileRemoved(Object obj) {
                }

                @Override
                public void onTileClick() {
                    Intent intent = new Intent(VisitActivity.this,PhotoViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",0);
                    // The cast needs visitRecord.imageUrls to be an ArrayList. The viewer always
                    // opens at the first image.
                    bundle.putStringArrayList("imgs", (ArrayList<String>) visitRecord.imageUrls);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        if (visitRecord.id == null){
            followLayout = (ViewGroup)findViewById(R.id.follow_layout);
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFollowPicker();
                }
            });

            timeLayout = (ViewGroup)findViewById(R.id.time_layout);
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });
            addVisitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitVisit();
                }
            });
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps images at maxImageCount, counting the tiles so uploads in progress
                    // count. With 4 allowed and 4 tiles, the picker does not open.
                    if (imageLayout.getChildCount() >= maxImageCount) {
                        Toast.makeText(VisitActivity.this, "最多只能添加" + maxImageCount + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showPhotoPicker();
                }
            });
        }

    }
    //开始定位
    public LocationClient locationClient = null;
    public GeoCoder geoCoder = null;
    /**
     * Polls every 1000 ms. Each fix reaches LocationReceiver, which stores the coordinates and
     * asks geoCoder for an address, and the reverse-geocode listener then updates the label and
     * visitRecord.address. The listener is registered before start so the first fix is not missed.
     */
    private void startLocation(){
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//打开gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置描述信息
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);//在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//收集CRASH信息
        option.setEnableSimulateGps(false);//过滤GPS仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null or failed result leaves the previous address, so the label keeps the
                // placeholder from setAddressText until the first successful lookup.
                if (result != null) {
                    if (result.error == SearchResult.ERRORNO.NO_ERROR){
                        addressView.setText(result.getAddress());
                            visitRecord.address = result.getAddress();
                    }
                }
            }
        });
    }
    //百度地图定位获取坐标
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){

            if (location != null){
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                // Coordinates are stored as decimal strings, for example 39.915 becomes "39.915".
                visitRecord.latitude = Double.toString(point.latitude);
                visitRecord.longitude = Double.toString(point.longitude);
                ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(point);
                geoCoder.reverseGeoCode(option);
            }
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i){
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling both fields after release makes the onResume and onPause guards skip them.
        super.onDestroy();
        // 退出时销毁定位
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client exists only if startLocation ran, so for existing records this does nothing.
        // Paired with onPause, polling runs only while the screen is in the foreground.
        if (locationClient != null)
            locationClient.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null)
            locationClient.stop();
    }

    /**
     * The back layout, the back key and a successful submit all leave through here. Only the
     * submit path sets a result first.
     */
    private void finishWithAnimation(){
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Action index 0 opens the camera and index 1 opens the album picker.
     */
    private void showPhotoPicker(){
        if (visitRecord.id == null){
            final ActionSheetDialog dialog = new ActionSheetDialog(this, R.style.VersionAlert);
            List<ActionSheetDialog.ActionItem> actionItems = new ArrayList<>();
            ActionSheetDialog.ActionItem item1 = new ActionSheetDialog.ActionItem();
            item1.title = "拍照";
            actionItems.add(item1);
            ActionSheetDialog.ActionItem item2 = new ActionSheetDialog.ActionItem();
            item2.title = "从相册选择";
            actionItems.add(item2);
            dialog.setActions(actionItems);
            dialog.setOnActionClickListener(new ActionSheetDialog.OnActionClickListener() {
                @Override
                public void onActionClick(int resultId){
                    dialog.dismiss();
                    if (resultId == 0) {
                        Intent intent = new Intent(VisitActivity.this, TakePhotoActivity.class);
                        intent.putExtra("base64", false);
                        startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_TAKE_PHOTO);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                    } else if (resultId == 1) {
                        Intent intent = new Intent(VisitActivity.this, TakePictureActivity.class);
                        // The album may return only the free slots. With 4 allowed and 1 tile
                        // present it gets 3.
                        intent.putExtra("pickcount", maxImageCount - imageLayout.getChildCount());
                        startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_PICK_IMAGE);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                    }
                }
            });
            dialog.show();
            DialogUtils.setBottomSheetWidth(dialog);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The camera result is read from the static
        // RequestCodes.cachedImage rather than the intent, and a null value ends handling. The
        // album result arrives as the "imagelist" extra.
        if (resultCode == RESULT_OK) {
            List<String> filePaths = new ArrayList<>();
            if (requestCode == RequestCodes.ACTIVITY_CODE_TAKE_PHOTO){
                if (RequestCodes.cachedImage != null)
                    filePaths.add(RequestCodes.cachedImage);
                else return;
            }
            //从相册选择
            else if (requestCode == RequestCodes.ACTIVITY_CODE_PICK_IMAGE){
                filePaths = (List<String>)data.getSerializableExtra("imagelist");
            }
            // Any other request code leaves filePaths empty, so nothing is uploaded.
            if (filePaths.size() > 0){
                // The upload request carries the ticket from empInfo, a field not declared in this
                // class.
                String reqData = String.format("{\"Interface\":\"addPostImage\",\"ticket\":\"%s\"}", empInfo.getTicket());
                ImageGallery.postImages(VisitActivity.this, filePaths, reqData, imageLayout, new ImageGallery.UploadTileListener() {
                    @Override
                    public void onUploaded(String url) {
                        // A URL joins the record only after its upload succeeds, so failed uploads
                        // are never submitted.
                        visitRecord.imageUrls.add(url);
                    }

                    @Override
                    public void onUploadFailed() {

                    }

                    @Override
                    public void onTileRemoved(String url) {
                        // Removing a tile drops its URL so the submitted record no longer lists
                        // it.
                        visitRecord.imageUrls.remove(url);
                    }

                    @Override
                    public void onTileClick() {
                        Intent intent = new Intent(VisitActivity.this,PhotoViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position",0);
                        bundle.putStringArrayList("imgs", (ArrayList<String>)visitRecord.imageUrls);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    //显示跟进进度选择
    private void showFollowPicker(){
        // Follow types are fetched from the server each time the picker is opened. Only onSuccess
        // acts.
        if (visitRecord.id == null){
            MemberClient.getFollow(this, empInfo, new MemberClient.Callback() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(JSONObject reply) {
                    try{
                        // Each entry supplies "id" and "followtype_name". A missing key throws,
                        // the exception is caught below, and no dialog appears.
                        JSONArray follows = reply.getJSONArray("data");
                        ArrayList<PickerItem> pickerItems = new ArrayList<>();
                        for (int i = 0; i < follows.length(); i++){
                            JSONObject item = follows.getJSONObject(i);
                            PickerItem pickerItem = new PickerItem();
                            pickerItem.id = item.getString("id");
                            pickerItem.name = item.getString("followtype_name");
                            pickerItems.add(pickerItem);
                        }

                        // When the server returns no types, a single hint row is added so the
                        // dialog is not empty.
                        if (pickerItems.size() == 0){
                            PickerItem pickerItem = new PickerItem();
                            pickerItem.id = "empty";
                            pickerItem.name = "请登录后台【示例管理系统->维护记录->维护类型】设置 ";
                            pickerItems.add(pickerItem);
                        }
                        ItemListDialog itemListDialog = new ItemListDialog(VisitActivity.this, pickerItems, new OnDialogResultListener() {
                            @Override
                            public void onResult(int resultId, Object obj) {

                                // A non-negative resultId means a row was chosen. The pick is
                                // applied unless the id is "empty" and the name equals the hint
                                // text, so the hint row never becomes the follow value.
                                if (resultId >= 0){
                                    PickerItem pickerItem = (PickerItem)obj;
                                    if (TextUtils.isEmpty(pickerItem.id) || !pickerItem.id.equals("empty") ||
                                            TextUtils.isEmpty(pickerItem.name) || !pickerItem.name.equals("请登录后台【示例管理系统->维护记录->维护类型】设置 ")){
                                        visitRecord.follow = pickerItem.name;
                                        followView.setText(pickerItem.name);
                                    }
                                }
                            }
                        });
                        itemListDialog.show();
                        DialogUtils.setBottomFullWidth(itemListDialog);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    //选择时间
    private void showTimePicker(){
        if (visitRecord.id == null){
            // If time is unparseable the exception is logged and the picker opens at the
            // current time.
            Date currentDate = new Date();
            // Reused inside the callback to format the chosen date into time.
            final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                currentDate = fullFormat.parse(visitRecord.time);
                if (currentDate == null)
                    currentDate = new Date();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, PickerType.ALL, currentDate, new OnDialogResultListener() {
                @Override
                public void onResult(int resultId, Object obj) {
                    // Only result 1 applies the chosen date. Any other result leaves the record
                    // and the label unchanged.
                    if (resultId == 1){
                        Date date = (Date)obj;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        // One pick fills three fields. time uses "yyyy-MM-dd HH:mm:ss",
                        // date uses "yyyy-MM-dd" and timeOfDay uses "HH:mm". The label uses
                        // the short "MM月dd日 HH:mm" form.
                        visitRecord.time = fullFormat.format(date);

                        visitRecord.date = dateFormat.format(date);
                        visitRecord.timeOfDay = timeFormat.format(date);

                        timeView.setText(VisitActivity.this.dateFormat.format(date));
                    }
                }
            });
            datePickerDialog.show();
            DialogUtils.setBottomFullWidth(datePickerDialog);
        }
    }
    //设置拜访时间
    private void setVisitTime(TextView visitTimeView){
        // For an existing record the stored full timestamp is reparsed and shown in the short
        // label form.
        if (visitRecord.id == null){
            // A new record defaults to now, so the submit check for an empty time passes even
            // if the picker is never opened.
            visitTimeView.setText(dateFormat.format(new Date()));
            SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            visitRecord.time = fullFormat.format(new Date());
        }
        else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                Date date = dateFormat.parse(visitRecord.time);
                if (date != null){
                    visitTimeView.setText(this.dateFormat.format(date));
                }
                else {
                    // A missing or unparseable time shows the prompt text instead of a date.
                    visitTimeView.setText("请选择拜访时间");
                }
            }catch (Exception ex){
                ex.printStackTrace();
                visitTimeView.setText("请选择拜访时间");
            }
        }
    }
    //设置跟进进度
    private void setFollowText(TextView followView){
        if (visitRecord.id == null){
            followView.setText("请选择跟进进度");
        }
        else {
            // An existing record shows its stored follow value exactly as saved.
            followView.setText(visitRecord.follow);
        }
    }
    //设置地址信息
    private void setAddressText(TextView addressView){
        if (visitRecord.id == null){
            addressView.setText("未知位置");
        }
        else {
            // The stored address is shown as saved, and no lookup runs for existing records.
            addressView.setText(visitRecord.address);
        }
    }
    //添加拜访记录
    private void submitVisit(){
        // The text is copied onto the record before validation so the sent content matches the
        // field. The content check runs before the time check, so at most one toast appears.
        visitRecord.content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(visitRecord.content)){
            Toast.makeText(this, "请输入拜访总结", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(visitRecord.time)){
            Toast.makeText(this, "请选择拜访时间", Toast.LENGTH_SHORT).show();
        }
        else {
            // The record and the member are sent together.
            MemberClient.addVisit(this, empInfo, visitRecord, memberInfo, new MemberClient.Callback() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(JSONObject reply) {
                    try{
                        // Only new records take the id from the reply. After that id is set,
                        // and the record is treated as existing.
                        if (visitRecord.id == null){
                            JSONObject data = reply.getJSONObject("data");
                            visitRecord.id = data.getString("id");
                        }
                        SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // date and timeOfDay are rebuilt from time so they match what
                        // was submitted.
                        Date date = fullFormat.parse(visitRecord.time);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        visitRecord.date = dateFormat.format(date);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        visitRecord.timeOfDay = timeFormat.format(date);
                        // Publishing and closing wait until the success dialog finishes.
                        LoadingDialog.show(VisitActivity.this, "回访成功", new LoadingDialog.LoadingCallback() {
                            @Override
                            public void onFinished() {
                                Intent resultIntent = new Intent();
                                // The updated record, now holding its server id, is written back
                                // to the shared field rather than put in the result intent.
                                MemberShare.visitData = visitRecord;
                                setResult(RESULT_OK, resultIntent);
                                finishWithAnimation();
                            }
                        });

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
        }
    }

}
