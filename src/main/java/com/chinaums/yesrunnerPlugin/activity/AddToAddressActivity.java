/*
 * Collects a contact name, phone number, three-level region and detailed address, checks them, and
 * then either posts them to the server as a new or edited address or hands them back to the
 * calling screen. The region comes from one of two sources. One is three linked wheels in a bottom
 * dialog backed by ReadFile lookups. The other is a location fix whose names are mapped to codes
 * through WRFile. Constants.UPDATA chooses between add and edit, and a "Tag" extra equal to "SF"
 * makes the confirm button return the entry as a result first and then save it if the checkbox
 * allows. The input callbacks and getEditText write shared fields (name, phone, region names and
 * codes, isSelect) that confirm, add, modify and transmitParam read, so getEditText must pass
 * before any submit path runs.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddAddressParam;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.ContactItemInterface;
import com.chinaums.yesrunnerPlugin.utils.CsvInfo;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.LocationTools;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;
import com.chinaums.yesrunnerPlugin.utils.ReadFile;
import com.chinaums.yesrunnerPlugin.utils.WRFile;
import com.chinaums.yesrunnerPlugin.widget.BottomDialog;
import com.chinaums.yesrunnerPlugin.widget.LoopView;
import com.chinaums.yesrunnerPlugin.widget.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新增地址页面
 *
 */
public class AddToAddressActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText et_name_add;
    private TextView tv_choice_address;
    private EditText et_details_address;
    private TextView tv_remake;
    private TextView tv_campus;
    private CheckBox cb_save;
    private Button btn_sure;


    private List<String> proList;
    private List<String> cityList;
    private List<String> areaList;

    private String name;
    private String username;
    private String phone;
    private String usernumber;
    private String city;
    private String county;
    private String address;
    private String detailedAddress;
    private String remake;
    private String countyCode;
    private String provinceCode;
    private String cityCode;
    private String campus;
    private String province;

    /**
     * Read by the phone watcher and written only by the phone key listener. It starts at 0, so
     * typing an area code adds a hyphen until a delete key is seen.
     */
    private int type;    //0：输入区号后自动补"-"；1：不自动补
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_campus;//校园地址选择
    /**
     * Only read in getEditText. When true, an empty campus label fails the check without showing a
     * toast.
     */
    private boolean isCampus;

    /**
     * Request codes that route results in onRequestPermissionsResult and onActivityResult, so each
     * value must stay distinct from the others.
     */
    private final int LOCATION = 4;
    private final int ACCOUNTS_OK = 3;
    private final int REMAKE = 5;
    private final int CONTACTS = 2;

    private LocationClient mLocationClient = null;
    /**
     * The address received in the "data" extra. Edit mode (Constants.UPDATA == 1) reads it in
     * initView, getEditText, transmitParam and modify, so it must be non-null there.
     */
    private AddressInfoBean bean;
    /**
     * Starts true and is changed only by checkListener. Until the checkbox is toggled, the "SF"
     * path both returns the entry and saves it.
     */
    private boolean isSave = true;
    private String Tag;
    /**
     * Set to true once the user opens the region wheels or requests a location fix. While false in
     * edit mode, the region names and codes are taken from bean instead of the fields.
     */
    private boolean isSelect;
    private ReadFile file;
    private PermissionsChecker permissionsChecker;

    /**
     * Built during activity construction on the main thread, so messages are handled there. The
     * location listener posts message 1 here, and handleMessage writes the region and street to
     * the views and stops further fixes.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismissProgress();
                tv_choice_address.setText(address);
                et_details_address.setText(detailedAddress);
                mLocationClient.stop();
            }
        }
    };

    /**
     * The location listener is registered before initView, so a fix can only be requested after
     * the client already has its callback. The "data" and "Tag" extras are read first because
     * initView depends on both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_address);
        permissionsChecker = new PermissionsChecker(this);
        bean = (AddressInfoBean) getIntent().getSerializableExtra("data");
        printE("接收到的bean ========" + bean);
        file = new ReadFile(context);
        Tag = getIntent().getStringExtra("Tag");
        mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(new MyLocationListener()); //注册监听函数
        initView();
    }


    /**
     * 点击空白隐藏键盘
     *
     * @return 事件是否已被消费
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN. When BasicsTools reports that the touch lies outside
        // the focused input and the keyboard is hidden, returning true consumes the touch, so that
        // tap does not also reach the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (BasicsTools.isShouldHideInput(v, ev)) {
                if (BasicsTools.hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds the views and wires their listeners, styles the confirm button, and in edit mode
     * pre-fills every field from bean.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        et_name_add = (EditText) findViewById(R.id.et_name_add);
        et_name_add.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("联系人");
        // Both et_name and et_name_add are found by the same id, so they refer to a single view.
        et_name = (EditText) findViewById(R.id.et_name_add);
        et_phone = (EditText) findViewById(R.id.et_phone_add);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Auto-completion appends a hyphen once the whole text is exactly an area code.
                // For example, typing "010" becomes "010-", with the cursor placed after the
                // hyphen at index 4. Typing "0571" becomes "0571-" through the four-digit branch.
                if (type == 0) {
                    String s = editable.toString();
                    // The first pattern matches "010" and "020" through "029". The second matches
                    // "00852", "00853", four-digit codes that start with "0" followed by 1–7 or 9,
                    // and the "08" forms.
                    if (Pattern.matches("^0(10|2[0-9])$", s) || Pattern.matches("^(00852|00853|0([1-7]|9)\\d{2}|08[1-9][0-9]|080\\d{2})$", s)) {
                        et_phone.setText(s + "-");
                        et_phone.setSelection(s.length() + 1);
                    }
                }
            }
        });
        et_phone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An OnKeyListener sees the key before the view applies it. Deleting from "010-"
                // (length 4) therefore sets type to 1, and the watcher does not re-add the hyphen
                // that was just removed. Returning false lets the key still edit the text.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (et_phone.getText().toString().length() <= 3) {
                        type = 0;
                    } else
                        type = 1;
                }
                return false;
            }
        });
        tv_choice_address = (TextView) findViewById(R.id.tv_choice_address_add);
        tv_choice_address.setOnClickListener(this);
        et_details_address = (EditText) findViewById(R.id.et_details_address);
        et_details_address.addTextChangedListener(new watcher());
        tv_remake = (TextView) findViewById(R.id.tv_remake_address_add);
        tv_remake.setOnClickListener(this);
        tv_campus = (TextView) findViewById(R.id.tv_campus_add);
        ll_campus = (LinearLayout) findViewById(R.id.ll_campus);
        cb_save = (CheckBox) findViewById(R.id.cb_save);
        cb_save.setOnCheckedChangeListener(new checkListener());
        btn_sure = (Button) findViewById(R.id.btn_sure_add);
        if (Constants.customerSource.equals("03")) {
            btn_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
        } else if (Constants.customerSource.equals("01")) {
            btn_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_orange));
        }
        btn_sure.setOnClickListener(this);
        // The save checkbox is shown only on the "SF" path, which is also the only path that reads
        // isSave.
        if (!TextUtils.isEmpty(Tag) && Tag.equals("SF")) {
            cb_save.setVisibility(View.VISIBLE);
        }
        // Edit mode fills the region label from bean's names only, and isSelect stays false, so
        // unless the user reselects, the submit paths use bean's codes.
        if (Constants.UPDATA == 1) {
            et_name.setText(bean.getName());
            et_phone.setText(bean.getPhone());
            tv_choice_address.setText(bean.getProvName() + bean.getCityName() + bean.getAreaName());
            et_details_address.setText(bean.getDetailAddress());
            if (!TextUtils.isEmpty(bean.getRemark()))
                tv_remake.setText(bean.getRemark());
        }

        findViewById(R.id.rl_add_phone).setOnClickListener(this);
        findViewById(R.id.rl_choice_city).setOnClickListener(this);

    }

    /**
     * Maps place names from a location fix to codes. The province name leads to its code, the city
     * name plus that code leads to the city code, and the county name plus the city code leads to
     * the county code. The province field is replaced by the table's own area name.
     */
    private void getCodeAndAddrStr(String province, String city, String county) {
        WRFile file = new WRFile(this);
        CsvInfo info = file.getprovinceInfo(province);
        this.province = info.getAreaName();
        provinceCode = info.getCode();
        cityCode = file.getCityCode(city, provinceCode);
        countyCode = file.getCountyCode(county, cityCode);
        printE("provinceCode ==" + provinceCode + "\n cityCode ==" + cityCode + "\n countyCode==" + countyCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_choice_address_add) {
            isSelect = true;
            showAddressDialog();
        } else if (id == R.id.btn_sure_add) {
            if (getEditText()) {
                // The button stays disabled until a response handler re-enables it, which blocks
                // double submits while a request is in flight.
                btn_sure.setEnabled(false);
                confirm();
            }
        } else if (id == R.id.rl_add_phone) {
            // From Android M onward, the runtime READ_CONTACTS permission is asked for first, and
            // the picker opens directly only when it is already granted. Older versions go through
            // getMeizuPermission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isRead = permissionsChecker.isPermission(Manifest.permission.READ_CONTACTS);
                if (!isRead) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, ACCOUNTS_OK);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, CONTACTS);
                    } catch (Exception e) {
                        showToast("请手动打开通讯录读取权限");
                    }
                }
            } else
                getMeizuPermission();
        } else if (id == R.id.rl_choice_city) {
            // isSelect is set before the permission check, so the fields become the region source
            // even while the fix is still pending.
            isSelect = true;
            boolean isLocation = permissionsChecker.isPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!isLocation) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
            } else {
                try {
                    LocationTools.initLocation(this, mLocationClient);
                    mLocationClient.start();
                    showProgress();
                } catch (Exception e) {
                    showToast("请手动打开定位权限");
                }
            }
        } else if (id == R.id.tv_remake_address_add) {
            Intent intent = new Intent(this, RemakeActivity.class);
            intent.putExtra("remake", tv_remake.getText().toString());
            startActivityForResult(intent, REMAKE);
        } else if (id == R.id.et_name_add) {
            et_name_add.setCursorVisible(true);// 再次点击显示光标
            et_name_add.requestFocus();
        }
    }

    /**
     * A granted permission continues the same action the tap started. Location starts on a new
     * thread, without the progress dialog that the tap path shows. Contacts opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        new Thread() {
                            @Override
                            public void run() {
                                LocationTools.initLocation(AddToAddressActivity.this, mLocationClient);
                                mLocationClient.start();
                            }
                        }.start();
                    } catch (Exception e) {
                        showToast("请手动打开定位权限");
                    }
                } else
                    showToast("请手动打定位权限");
                break;
            case ACCOUNTS_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, CONTACTS);
                    } catch (Exception e) {
                        showToast("请手动打开通讯录读取权限");
                    }
                } else
                    showToast("请手动打开通讯录访问权限");
                break;

            default:
                break;
        }
    }

    /**
     * A null data intent returns before super is called, so a cancelled picker or remark screen
     * changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CONTACTS:
                    ContentResolver reContentResolverol = getContentResolver();
                    // usernumber is cleared first so that a stale number from an earlier pick is
                    // never written when the new contact has no phone rows.
                    usernumber = null;
                    Uri contactData = data.getData();
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        Cursor phone = reContentResolverol.query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        // Every phone row of the contact is read, and only the last one read is
                        // kept.
                        while (phone.moveToNext()) {
                            usernumber = phone.getString(phone.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                        }
                        phone.close();
                    } else {
                        showToast("请手动打开通讯录访问权限");
                    }
                    // Spaces and hyphens are stripped before filling the field, so "123 4567-890"
                    // becomes "1234567890". When no number is found, both the name and phone
                    // fields keep their old text.
                    if (!TextUtils.isEmpty(usernumber)) {
                        if (usernumber.contains(" "))
                            usernumber = usernumber.replace(" ", "");
                        if (usernumber.contains("-"))
                            usernumber = usernumber.replace("-", "");
                        et_name.setText(username);
                        et_phone.setText(usernumber);
                    }
                    break;

                case REMAKE:
                    remake = data.getStringExtra("remake");
                    tv_remake.setText(remake);
                    // The label always takes the returned remark, but bean is updated only with a
                    // non-empty remark. An empty remark therefore leaves bean's earlier remark in
                    // place.
                    if (!TextUtils.isEmpty(remake))
                        if (bean != null)
                            bean.setRemark(remake);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * 地区弹出框
     */
    private void showAddressDialog() {
        // Three linked wheels are built, and each level starts at its first entry, so each
        // ReadFile list must be non-empty for get(0). The fields hold whatever the wheels last
        // showed, while tv_choice_address changes only when the sure button is tapped.
        final BottomDialog dialog = new BottomDialog(this);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_address_layout, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LoopView province_dialog = (LoopView) contentView.findViewById(R.id.province_dialog_select);// 省级菜单
        proList = itemNameList(file.getSampleProvinceList());// 获取省份列表
        setAdapter(province_dialog, proList);// 设置适配器
        province = proList.get(0);// 设置默认显示
        provinceCode = file.getProvinceCode(province);// 获取省份的代码
        final LoopView city_dialog = (LoopView) contentView.findViewById(R.id.city_dialog_select);// 市级菜单
        cityList = itemNameList(file.getSampleCityList(provinceCode));// 根据省份代码获取对应城市
        setAdapter(city_dialog, cityList);// 设置适配器
        city = cityList.get(0);// 设置默认显示
        cityCode = file.getCityCode(city, provinceCode);// 获取城市代码
        final LoopView county_dialog = (LoopView) contentView.findViewById(R.id.county_dialog_select);// 区县级菜单
        areaList = itemNameList(file.getSampleCountyList(cityCode));// 根据城市代码获取对应的区县
        setAdapter(county_dialog, areaList);// 设置适配器
        county = areaList.get(0);// 设置默认显示
        countyCode = file.getCountyCode(cityCode, county);// 获取对应区县的代码
        // A new province reloads the city wheel and the county wheel, and resets both to their
        // first entries with freshly looked-up codes.
        province_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                province = proList.get(index);// 设置点击后省份
                provinceCode = file.getProvinceCode(province);// 设置对应省份代码
                cityList = itemNameList(file.getSampleCityList(provinceCode));
                city_dialog.setItems(cityList);// 设置适配器
                city = cityList.get(0);// 设置对应默认城市
                cityCode = file.getCityCode(city, provinceCode);
                areaList = itemNameList(file.getSampleCountyList(cityCode));
                county_dialog.setItems(areaList);
                county = areaList.get(0);
                countyCode = file.getCountyCode(cityCode, county);
            }
        });
        // A new city reloads only the county wheel. The province and its code stay as they are.
        city_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                city = cityList.get(index);
                cityCode = file.getCityCode(city, provinceCode);
                areaList = itemNameList(file.getSampleCountyList(cityCode));
                county_dialog.setItems(areaList);
                county = areaList.get(0);
                countyCode = file.getCountyCode(cityCode, county);
            }
        });
        county_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                county = areaList.get(index);
                countyCode = file.getCountyCode(cityCode, county);
            }
        });
        // The label is the plain concatenation of the three names, for example province + city +
        // county with no separator.
        dialog.findViewById(R.id.tv_sure_select_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address = province + city + county;
                tv_choice_address.setText(address);
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置滚动轮的参数
     *
     * @param loopView
     * @param items
     */
    private void setAdapter(LoopView loopView, List<String> items) {
        // Applies the same styling to all three wheels: 14f text, no wrap-around and four visible
        // rows.
        loopView.setItems(items);
        loopView.setTextSize(14f);
        loopView.setDividerColor(R.color.transparent_xgb);
        loopView.setNotLoop();
        loopView.setItemsVisibleCount(4);
    }


    /**
     * 把集合中对象属性值获取到，加入到另一个集合中
     *
     * @param list
     * @return
     */
    private List<String> itemNameList(List<ContactItemInterface> list) {
        // Turns each item into its display string in the same order, so wheel indexes line up with
        // the source list. An empty input gives an empty list.
        List<String> listItems = new ArrayList<>();
        printI("list === " + listItems.size());
        for (int i = 0; i < list.size(); i++) {
            listItems.add(list.get(i).getDisplayInfo().toString());
        }
        return listItems;

    }


    /**
     * 空值判断 若不符合不予提交
     */
    public boolean getEditText() {

        // Checks run in order, and the first failure shows a toast and returns false. As it goes,
        // the method stores name, phone, detailedAddress and remake in the fields that add, modify
        // and transmitParam send.
        boolean isTrue = false;
        name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name) || BasicsTools.containsEmoji(name)) {
            showToast("请正确输入姓名");
        } else {
            phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入电话号码");
            } else {
                if (!BasicsTools.isMobileAndPhone(phone)) {
                    showToast("电话号码错误");
                } else {
                    detailedAddress = et_details_address.getText().toString().trim();
                    if (TextUtils.isEmpty(detailedAddress)) {
                        showToast("请输入详细地址");
                    } else {
                        // Any text of at least five characters passes, so "12345" is accepted and
                        // "1234" is rejected.
                        if (detailedAddress.length() < 5) {
                            showToast("详细地址不能少于五个字符");
                        } else {
                            // An empty campus fails the check silently, without the toast shown
                            // for the other fields.
                            if (isCampus) {
                                campus = tv_campus.getText().toString().trim();
                                if (TextUtils.isEmpty(campus)) {
                                    return isTrue;
                                }
                            }
                            if (TextUtils.isEmpty(tv_choice_address.getText().toString())) {
                                showToast("请选择地区");
                            } else {
                                remake = tv_remake.getText().toString();
                                // Add mode needs all six region names and codes from the fields.
                                // Edit mode needs them from the fields only after a reselection,
                                // and otherwise from bean.
                                if (Constants.UPDATA == 0) {
                                    printE("province==" + province + ":provinceCode==" + provinceCode + "\n+city==" + city + ":cityCode==" + cityCode + "\n county===" + county + "" +
                                            ";countyCode===" + countyCode);
                                    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(city) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(county) || TextUtils.isEmpty(countyCode)) {
                                        showToast("地区有误，请重新选择");
                                    } else
                                        isTrue = true;
                                } else {
                                    if (isSelect) {
                                        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(city) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(county) || TextUtils.isEmpty(countyCode)) {
                                            showToast("地区有误，请重新选择");
                                        } else {
                                            isTrue = true;
                                        }
                                    } else {
                                        if (bean == null) {
                                            showToast("地区有误，请重新选择");
                                        } else {
                                            if (TextUtils.isEmpty(bean.getProvName()) || TextUtils.isEmpty(bean.getProvCode())
                                                    || TextUtils.isEmpty(bean.getCityName()) || TextUtils.isEmpty(bean.getCityCode()) || TextUtils.isEmpty(bean.getAreaName()) || TextUtils.isEmpty(bean.getAreaCode()))
                                                showToast("地区有误，请重新选择");
                                            else
                                                isTrue = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isTrue;
    }

    /**
     * On the "SF" path, control goes to isSaveEvent. Otherwise Constants.UPDATA == 0 posts a new
     * address and any other value posts an edit.
     */
    private void confirm() {

        if (!TextUtils.isEmpty(Tag) && Tag.equals("SF")) {
            isSaveEvent();
        } else {
            if (Constants.UPDATA == 0) {
                printE("执行添加-----------------");
                add();
            } else {
                printE("执行修改-----------------");
                modify();
            }
        }
    }

    /**
     * 是否需要保存
     * <p>
     * isSave true 需要 else 不保存
     */
    private void isSaveEvent() {
        // transmitParam runs first in both branches and finishes the activity. Any save started
        // afterward still sends its request, but its response handlers skip their UI work because
        // Tag is not empty.
        if (!isSave)
            transmitParam();    //提交参数 不保存
        else {      //传输参数，需要保存
            transmitParam();
            if (Constants.UPDATA == 0)
                add();
            else {
                // In edit mode, a bean without an sid is saved as a new address instead of being
                // modified.
                if (TextUtils.isEmpty(bean.getSid()))
                    add();
                else
                    modify();
            }
        }
    }


    /***
     * 将地址参数回传给上一页面
     */
    private void transmitParam() {
        // A fresh bean is returned, and the local variable shadows the field. In edit mode without
        // reselection, the region and remark are copied from the received bean. The add branch
        // sets no remark.
        AddressInfoBean bean = new AddressInfoBean();
        if (Constants.UPDATA == 0) {
            bean.setName(name);
            bean.setPhone(phone);
            bean.setProvName(province);
            bean.setProvCode(provinceCode);
            bean.setCityName(city);
            bean.setCityCode(cityCode);
            bean.setAreaName(county);
            bean.setAreaCode(countyCode);
            bean.setDetailAddress(detailedAddress);
        } else {
            bean.setName(name);
            bean.setPhone(phone);
            if (isSelect) {
                bean.setProvName(province);
                bean.setProvCode(provinceCode);
                bean.setCityName(city);
                bean.setCityCode(cityCode);
                bean.setAreaName(county);
                bean.setAreaCode(countyCode);
            } else {
                bean.setProvName(this.bean.getProvName());
                bean.setProvCode(this.bean.getProvCode());
                bean.setCityCode(this.bean.getCityCode());
                bean.setCityName(this.bean.getCityName());
                bean.setAreaName(this.bean.getAreaName());
                bean.setAreaCode(this.bean.getAreaCode());
                bean.setRemark(this.bean.getRemark());
            }
            bean.setDetailAddress(detailedAddress);
        }

        // The bean goes back to the caller under the same "data" key this screen reads on entry.
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }


    /**
     * 添加地址
     */
    private void add() {

        // A progress dialog is shown only when no Tag is set, which matches the response handler
        // that alone dismisses it on success.
        if (TextUtils.isEmpty(Tag)) {
            showProgress();
        }
        AddAddressParam addParam = new AddAddressParam();
        addParam.customerid = Constants.customerId;
        // On the "SF" path with a received bean and no reselection, the region comes from bean. In
        // every other case it comes from the fields that the wheels or the location fix set.
        if (!TextUtils.isEmpty(Tag) && Tag.equals("SF") && bean != null && !isSelect) {
            addParam.provName = bean.getProvName();
            addParam.provCode = bean.getProvCode();
            addParam.cityName = bean.getCityName();
            addParam.cityCode = bean.getCityCode();
            addParam.areaName = bean.getAreaName();
            addParam.areaCode = bean.getAreaCode();
            addParam.detailAddress = detailedAddress;
        } else {
            addParam.provName = province;
            addParam.provCode = provinceCode;
            addParam.cityName = city;
            addParam.cityCode = cityCode;
            addParam.areaName = county;
            addParam.areaCode = countyCode;
            addParam.detailAddress = detailedAddress;

        }
        addParam.name = name;
        addParam.phone = phone;
        // A new address always goes out with an empty second phone, addressType "0" and isDefault
        // "0".
        addParam.phone2 = "";
        addParam.addressType = "0";
        addParam.isDefault = "0";
        addParam.updateTime = BasicsTools.getCurrentTime();
        addParam.remark = remake;
        String s = GsonUtils.gsonToJson(addParam);
        printE("新增参数======" + s);
        // The parameters are sent as JSON under "PTX1". On success, messageCode "00" sets
        // RESULT_OK and closes the screen. Any other code only shows the message and leaves the
        // form open with the button enabled.
        OKHttp.httpPost(this, "PTX1", s, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                if (TextUtils.isEmpty(Tag)) {
                    dismissProgress();
                    btn_sure.setEnabled(true);
                    try {
                        JSONObject object = new JSONObject(result);
                        String msg = object.getString("message");
                        String code = object.getString("messageCode");
                        // "addressid" is read if present; a response without it still shows the
                        // message.
                        object.optString("addressid");
                        showToast(msg);
                        if (code.equals("00")) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors always clear the progress dialog and re-enable the button, even on
            // the "SF" path.
            @Override
            public void onError(String msg) {
                dismissProgress();
                btn_sure.setEnabled(true);
            }
        });
    }


    /**
     * Handles the edit request's response. UI work runs only when no Tag is set, and messageCode
     * "00" ends the screen with RESULT_OK.
     */
    class updateListener implements ResponseListener {
        @Override
        public void onResponses(String result) {
            printE("修改地址 result===============" + result);
            if (TextUtils.isEmpty(Tag)) {
                dismissProgress();
                btn_sure.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("message");
                    String code = object.getString("messageCode");
                    showToast(msg);
                    if (code.equals("00")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else
                        showToast(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String msg) {
            // Unlike add's error handler, this one does nothing on the "SF" path, where the
            // activity has already finished.
            if (TextUtils.isEmpty(Tag)) {
                showToast(msg);
                btn_sure.setEnabled(true);
                dismissProgress();
            }
        }
    }

    /**
     * 修改地址
     */
    private void modify() {

        if (TextUtils.isEmpty(Tag))
            showProgress();
        AddAddressParam addParam = new AddAddressParam();
        // The customer id and sid both come from bean, so an edit always targets the address
        // received in the "data" extra.
        addParam.customerid = bean.getCustomerid();
        addParam.sid = bean.getSid();
        if (isSelect) {
            addParam.provCode = provinceCode;
            addParam.provName = province;
            addParam.cityCode = cityCode;
            addParam.cityName = city;
            addParam.areaCode = countyCode;
            addParam.areaName = county;
        } else {
            addParam.provName = bean.getProvName();
            addParam.provCode = bean.getProvCode();
            addParam.cityName = bean.getCityName();
            addParam.cityCode = bean.getCityCode();
            addParam.areaName = bean.getAreaName();
            addParam.areaCode = bean.getAreaCode();
        }
        addParam.name = name;
        addParam.phone = phone;
        addParam.remark = remake;
        // phone2, isDefault and addressType are carried over from bean unchanged. The form only
        // edits name, phone, remark, region and detailed address.
        addParam.phone2 = bean.getPhone2();
        addParam.detailAddress = detailedAddress;
        addParam.updateTime = BasicsTools.getCurrentTime();
        addParam.isDefault = bean.getIsDefault();
        addParam.addressType = bean.getAddressType();
        String s = GsonUtils.gsonToJson(addParam);
        printE("修改参数======" + s);
        OKHttp.httpPost(this, "PTX3", s, new updateListener());
    }


    /**
     * Receives location fixes and fills the region and street fields. Only GPS and network fixes
     * overwrite province, city, county and detailedAddress. For any other fix type, the values
     * already held are looked up and shown again.
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            dismissProgress();
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                province = location.getProvince().toString();
                city = location.getCity().toString();
                county = location.getDistrict().toString();
                String street = location.getStreet().toString();
                String streetNumber = location.getStreetNumber().toString();
                printE("address ===" + location.getAddrStr().toString());
                // The detailed address is the street and street number joined with no separator.
                detailedAddress = street + streetNumber;
                printE("Street ===" + detailedAddress);
                printE("privince ===" + province + "\n city ===" + city + " \n county ===" + county);
            }
            // The code lookup runs here, and the views are written later in
            // mHandler.handleMessage, which also stops the client.
            getCodeAndAddrStr(province, city, county);
            address = province + city + county;
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }

    }


    /**
     * Mirrors the save checkbox into isSave, which isSaveEvent reads.
     */
    private class checkListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                isSave = true;
            else
                isSave = false;
        }
    }

    private class watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The toast is shown on every change once the text reaches 50 characters. The text
            // itself is not cut.
            String str = s.toString();
            if (str != null && str.length() >= 50)
                showToast("详细地址不能大于50个字符");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Used below Android M, where no runtime prompt exists. Phone rows are queried as a probe, and
     * a null or empty result shows a dialog that opens this app's settings page. Otherwise the
     * contact picker opens with the CONTACTS request code.
     */
    private void getMeizuPermission() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        Cursor cur = getApplicationContext().getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                new String[]{CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER}, null, null, null);
        // The cursor is closed once its row count has been read, before either branch runs.
        boolean noContacts = cur == null || cur.getCount() == 0;
        if (cur != null)
            cur.close();
        if (noContacts) {
            new AlertDialog.Builder(this).setMessage("app需要开启读取联系人权限")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else
            startActivityForResult(intent, CONTACTS);
    }
}
