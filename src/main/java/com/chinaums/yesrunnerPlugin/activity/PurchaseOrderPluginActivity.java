/*
 * Collects a purchase-order form (merchant number and name, contact, two phones, region, detailed
 * address, memo), validates it, asks for confirmation and posts it to the server as "PS01" through
 * OKHttp. Region names and codes can come from three places that write the same fields: a
 * three-wheel picker filled from ReadFile, the address screen's result, or a Baidu location fix
 * mapped to codes through WRFile. Whichever source ran last wins, and submission is refused unless
 * all three codes are non-empty. Control runs onClick → getParamater (validation) → showDialog
 * (confirmation) → httpRquest (network) → finish on success.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.PurchaseOrderParm;
import com.chinaums.yesrunnerPlugin.utils.BasicTools;
import com.chinaums.yesrunnerPlugin.utils.ContactItemInterface;
import com.chinaums.yesrunnerPlugin.utils.CsvInfo;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.LocationTools;
import com.chinaums.yesrunnerPlugin.utils.MTextWatcher;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;
import com.chinaums.yesrunnerPlugin.utils.ReadFile;
import com.chinaums.yesrunnerPlugin.utils.WRFile;
import com.chinaums.yesrunnerPlugin.widget.BottomDialog;
import com.chinaums.yesrunnerPlugin.widget.LoopView;
import com.chinaums.yesrunnerPlugin.widget.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen; every button and tappable row routes through the single onClick below, except the
 * title bar's location text, which has its own listener.
 */
public class PurchaseOrderPluginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_add;

    private TextView address;
    /**
     * province, city and county hold the names currently shown by the picker wheels or just read
     * from a location fix; they reach provinceName/cityName/countyName only when the picker's
     * confirm button is pressed.
     */
    private String province;
    private String city;
    private String county;
    private Button btn_submit;
    private EditText detailedAddress;
    private EditText et_merchantNo, et_merchant_name, et_phone2, et_contacs, et_phone1;
    private EditText et_remake;
    private String detailaddress;
    private String remake;
    private AlertDialog alertDialog;
    private String shopname;
    private AddressInfoBean info;

    private List<String> proList;
    private List<String> cityList;
    private List<String> areaList;
    private ReadFile file;
    private String name;
    private String phone1;
    private String phone2;
    private String shopid;
    /**
     * Region codes sent with the order; getParamater rejects submission when any of the three is
     * null or empty.
     */
    private String cityCode;
    private String countyCode;
    private String provinceCode;
    private LocationClient mLocationClient;
    /**
     * Region names actually sent in the request, set by the picker confirm button or by
     * onActivityResult.
     */
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * Filled by the location callback and applied to the views by mHandler on the main thread.
     */
    private String detailedAddress_str;
    private String address_str;
    private PermissionsChecker permissionsChecker;
    private boolean isSelect;
    private final String Tag = "PurchaseOrderActivity";
    /**
     * Request code passed to requestPermissions when fine location has not been granted yet.
     */
    private final int LOCATION = 4;
    /**
     * Starts true and becomes false on the first change to the merchant-number field; nothing in
     * this class sets it back, so clearing the field later leaves it false.
     */
    private boolean shopIdIsEmpty = true;
    TextWatcher shopIdWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged fires on every edit, including one that empties the field, so this
            // branch runs even when the text becomes empty.
            if (s != null) {
                shopIdIsEmpty = false;
            }
            if (!addressIsEmpty && !shopIdIsEmpty && !nameIsEmpty) {
            }
        }
    };
    private boolean nameIsEmpty = true;
    TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same one-way flag as the merchant-number watcher, but for the contact field.
            if (s != null) {
                nameIsEmpty = false;
            }
            if (!addressIsEmpty && !shopIdIsEmpty && !nameIsEmpty) {
            }
        }
    };
    private boolean addressIsEmpty = true;
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same one-way flag, for the detailed-address field.
            if (s != null) {
                addressIsEmpty = false;
            }
            if (!addressIsEmpty && !shopIdIsEmpty && !nameIsEmpty) {
            }
            // The toast appears on every edit while the text is longer than 48 characters (for
            // example at 49); this watcher only warns and does not shorten the text.
            if (s.toString().length() > 48) {
                BasicTools.showToast(PurchaseOrderPluginActivity.this.getApplicationContext(), "最多可输入50字");
            }
        }
    };

    /**
     * Sets up the permission checker and a location client with its callback before initView wires
     * the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_plugin);

        permissionsChecker = new PermissionsChecker(this);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        initView();
    }

    /**
     * Wires every view. Constants.customerSource picks the styling: "01" uses the orange icon and
     * button, "03" uses the default ones, and any other non-empty value keeps the layout's
     * defaults.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("签购单");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("定位");
        tv_right.setTextColor(Constants.themeColor);
        tv_right.setOnClickListener(new locationAddress());

        et_merchantNo = (EditText) findViewById(R.id.et_merchantNo_purchase);
        et_merchantNo.addTextChangedListener(shopIdWatcher);
        et_merchant_name = (EditText) findViewById(R.id.et_merchant_name_purchase);
        et_contacs = (EditText) findViewById(R.id.et_contacs_purchase);//联系人
        et_contacs.addTextChangedListener(nameWatcher);
        et_phone1 = (EditText) findViewById(R.id.et_phone1_purchase);//电话
        et_phone2 = (EditText) findViewById(R.id.et_phone2_purchase);//电话
        address = (TextView) findViewById(R.id.et_address_purchase);
        address.setOnClickListener(this);

        detailedAddress = (EditText) findViewById(R.id.et_details_address_purchase);
        detailedAddress.addTextChangedListener(watcher);
        et_remake = (EditText) findViewById(R.id.et_remake_purchase);
        et_remake.addTextChangedListener(new MTextWatcher(this, 50).textWatcher);

        iv_add = (ImageView) findViewById(R.id.iv_add_purchase);
        if (!TextUtils.isEmpty(Constants.customerSource)) {
            if (Constants.customerSource.equals("01")) {
                iv_add.setImageResource(R.mipmap.ic_into_address_orange);
            } else if (Constants.customerSource.equals("03")) {
                iv_add.setImageResource(R.mipmap.ic_into_address);
            }
        }
        iv_add.setOnClickListener(this);

        btn_submit = (Button) findViewById(R.id.btn_submit_purchase);

        if (!TextUtils.isEmpty(Constants.customerSource)) {
            if (Constants.customerSource.equals("01")) {
                btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_btn_orange_bg));
            } else if (Constants.customerSource.equals("03")) {
                btn_submit.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
            }
        }

        btn_submit.setOnClickListener(this);

        if (Constants.customerSource.equals("03")
                && Constants.customerSource.equals("03")) {
            tv_right.setTextColor(BasicTools.BLUE_TEXT);
        }

        // With source "02" the submit button is hidden, so this screen cannot reach getParamater.
        if (Constants.customerSource.equals("02")) {
            btn_submit.setVisibility(View.GONE);
        }

        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(new MyLocationListener());
        findViewById(R.id.rl_add_purchase).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the ids registered in initView arrive here.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_add_purchase) {
            // Global flag set just before launching AddressActivity; its chosen address comes back
            // in onActivityResult under request code 5001.
            Constants.getInto = 2;
            startActivityForResult(new Intent(this, AddressActivity.class), 5001);
        } else if (id == R.id.et_address_purchase) {
            showAddressDialog();
        } else if (id == R.id.btn_submit_purchase) {
            getParamater();
        }
    }

    /**
     * 显示可选地址对话框
     */
    private void showAddressDialog() {
        // Builds a bottom sheet with three cascading wheels. Province, city and county are filled
        // in that order because each lookup needs the code from the level above it.
        final BottomDialog dialog = new BottomDialog(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_address_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final LoopView province_dialog = (LoopView) view.findViewById(R.id.province_dialog_select);

        file = new ReadFile(context);
        proList = itemNameList(file.getSampleProvinceList());
        setAdapter(province_dialog, proList);
        // The first entry of each level is preselected and its code looked up at once. Confirming
        // without scrolling therefore still yields a matching name/code set. An empty list at any
        // level would make get(0) throw.
        province = proList.get(0);
        provinceCode = file.getProvinceCode(province);

        final LoopView city_dialog = (LoopView) view.findViewById(R.id.city_dialog_select);
        cityList = itemNameList(file.getSampleCityList(provinceCode));
        setAdapter(city_dialog, cityList);
        city = cityList.get(0);
        // ReadFile's getCityCode takes the name first, but getCountyCode takes the city code
        // first; keep that argument order.
        cityCode = file.getCityCode(city, provinceCode);
        final LoopView county_dialog = (LoopView) view.findViewById(R.id.county_dialog_select);
        areaList = itemNameList(file.getSampleCountyList(cityCode));
        setAdapter(county_dialog, areaList);
        county = areaList.get(0);
        countyCode = file.getCountyCode(cityCode, county);

        // Changing the province rebuilds both lower wheels and resets them to index 0. Example:
        // choosing province index 3 looks up its code, loads that province's cities, selects city
        // 0, loads its counties and selects county 0.
        province_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                province = proList.get(index);
                provinceCode = file.getProvinceCode(province);
                cityList = itemNameList(file.getSampleCityList(provinceCode));
                city_dialog.setItems(cityList);
                city = cityList.get(0);
                cityCode = file.getCityCode(city, provinceCode);
                areaList = itemNameList(file.getSampleCountyList(cityCode));
                county_dialog.setItems(areaList);
                county = areaList.get(0);
                countyCode = file.getCountyCode(cityCode, county);
            }
        });

        // Changing the city keeps the province, reloads only the county wheel and resets it to its
        // first entry.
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

        // Changing the county touches only the county name and code; the upper levels are
        // unchanged.
        county_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                county = areaList.get(index);
                countyCode = file.getCountyCode(cityCode, county);
            }
        });

        final TextView sure = (TextView) view.findViewById(R.id.tv_sure_select_address);
        sure.setTextColor(Constants.themeColor);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The codes were already set by the wheel listeners above; the names go to PS01.
                provinceName = province;
                cityName = city;
                countyName = county;
                // Names are joined with no separator, the same way onActivityResult and the
                // location handler build the region text.
                String address_str = province + city + county;
                address.setText(address_str);
                dialog.dismiss();
            }
        });

    }

    /**
     * 设置LoopView属性
     */
    private void setAdapter(LoopView loopView, List<String> list) {
        // setNotLoop stops the wheel from wrapping past either end, and four rows are visible at a
        // time.
        loopView.setItems(list);
        loopView.setTextSize(14);
        loopView.setDividerColor(R.color.transparent_xgb);
        loopView.setNotLoop();
        loopView.setItemsVisibleCount(4);
    }

    /**
     * 获取ContactItemInterface 接口里的名字
     */
    private List<String> itemNameList(List<ContactItemInterface> mList) {
        // Names are added in source order, so a wheel index maps straight back to the same
        // position in proList, cityList or areaList.
        List<String> names = new ArrayList<>();
        printI("list === " + names.size());
        for (int i = 0; i < mList.size(); i++) {
            names.add(mList.get(i).getDisplayInfo().toString());
        }
        return names;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5001 fills the whole form (contact, both phones, region, detailed address) from
        // the AddressInfoBean passed back under the "data" extra.
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            info = (AddressInfoBean) data.getSerializableExtra("data");

            provinceName = info.getProvName();
            provinceCode = info.getProvCode();
            cityName = info.getCityName();
            cityCode = info.getCityCode();
            countyName = info.getAreaName();
            countyCode = info.getAreaCode();
            et_contacs.setText(info.getName());
            et_phone1.setText(info.getPhone());
            et_phone2.setText(info.getPhone2());
            address.setText(provinceName + cityName + countyName);
            detailedAddress.setText(info.getDetailAddress());
        } else if (requestCode == 5002 && resultCode == RESULT_OK) {
            provinceName = data.getStringExtra("proinceName");
            provinceCode = data.getStringExtra("provinceCode");
            cityName = data.getStringExtra("cityName");
            cityCode = data.getStringExtra("cityCode");
            countyName = data.getStringExtra("countyName");
            countyCode = data.getStringExtra("countyCode");
            address.setText(provinceName + cityName + countyName);
        }

    }

    /**
     * 获取输入内容
     */
    private void getParamater() {
        // Checks run in a fixed order, and the first failure shows one toast and returns. The
        // merchant number is not trimmed; "123456" fails the length check and "1234567" passes.
        shopid = et_merchantNo.getText().toString();
        if (shopid.equals("")) {
            showToast("请输入商户号");
            return;
        }
        if (shopid.length() < 7) {
            showToast("商户号不能少于7位");
            return;
        }
        // The merchant name may be empty; it is only checked for emoji.
        shopname = et_merchant_name.getText().toString().trim();

        if (BasicTools.containsEmoji(shopname)) {
            BasicTools.showToast(this, "商户名不支持表情符");
            return;
        }
        name = et_contacs.getText().toString().trim();
        if (name.equals("")) {
            showToast("请输入联系人");
            return;
        }
        // find() succeeds when at least one ASCII letter or CJK ideograph in the range
        // U+4E00–U+9FA5 appears in the name. For example, "张三" and "a1" pass, while "123" fails.
        Pattern pattern = Pattern.compile("[A-Za-z]|[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(name);
        if (!matcher.find()) {
            showToast("联系人只能是中文或字母开头");
            return;
        }
        if (BasicTools.containsEmoji(name)) {
            showToast("联系人不支持表情符");
            return;
        }
        phone1 = et_phone1.getText().toString();
        if (TextUtils.isEmpty(phone1)) {
            showToast("请输入电话号码");
            return;
        }
        // Phone 1 is required, while phone 2 is validated only when it is non-empty.
        if (!BasicTools.isMobileAndPhone(phone1)) {
            showToast("电话号码错误");
            return;
        }
        phone2 = et_phone2.getText().toString();
        if (!TextUtils.isEmpty(phone2)) {
            if (!BasicTools.isMobileAndPhone(phone2)) {
                showToast("联系方式2电话号码错误");
                return;
            }
        }
        // Checks the displayed region text rather than the codes; the codes are checked separately
        // at the end.
        if (address.getText().toString().equals("")) {
            showToast("请选择配送地区");
            return;
        }
        detailaddress = detailedAddress.getText().toString();
        if (detailaddress.equals("")) {
            showToast("请输入详细地址");
            return;
        }
        if (BasicTools.containsEmoji(detailaddress)) {
            showToast("详细地址不支持表情符");
            return;
        }
        remake = et_remake.getText().toString();
        if (BasicTools.containsEmoji(remake)) {
            showToast("备注信息不支持表情符");
            return;
        }
        // Codes can be missing even when the region text is shown, for example after a location
        // fix that could not be mapped. The region and detailed address are then cleared so the
        // user has to pick them again.
        if (provinceCode == null || provinceCode.equals("") ||
                cityCode == null || cityCode.equals("") ||
                countyCode == null || countyCode.equals("")) {
            showToast("地址信息错误，请重新添加地址");
            address.setText("");
            detailedAddress.setText("");
            return;
        }
        showDialog();
    }

    private void httpRquest() {
        // Disabling the button before posting keeps repeated taps from sending duplicate orders
        // while the request is in flight.
        btn_submit.setEnabled(false);
        showProgress();
        // Every value comes from fields that getParamater filled just before the confirmation
        // dialog, and the customer id comes from the global Constants.
        PurchaseOrderParm parm = new PurchaseOrderParm();
        parm.setCustomerid(Constants.customerId);
        parm.setName(name);
        parm.setPhone1(phone1);
        parm.setPhone2(phone2);
        parm.setProvname(provinceName);
        parm.setProvcode(provinceCode);
        parm.setCityname(cityName);
        parm.setCitycode(cityCode);
        parm.setAreaname(countyName);
        parm.setAreacode(countyCode);
        parm.setDetailaddress(detailaddress);
        parm.setShopid(shopid);
        parm.setMemo(remake);
        parm.setShopname(shopname);
        OKHttp.httpPost(this, "PS01", GsonUtils.gsonToJson(parm), new ResponseListener() {
            @Override
            public void onResponses(String response) {
                // The progress indicator is hidden and the button re-enabled before parsing, so a
                // JSONException leaves the form usable and only logs the error.
                dismissProgress();
                btn_submit.setEnabled(true);
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    String messageCode = json.getString("messageCode");
                    // Messagecode "00" with a non-empty orderId closes the screen. With "00" and
                    // an empty orderId, the server message is shown and the form stays open. Any
                    // other code shows the message.
                    if (messageCode.equals("00")) {
                        String orderId = json.getString("orderId");
                        String message = json.getString("message");
                        if (orderId.equals("")) {
                            BasicTools.showToast(PurchaseOrderPluginActivity.this, message);
                            return;
                        }
                        finish();
                    } else {
                        String message = json.getString("message");
                        String content = message.replaceAll("//S*", "");
                        BasicTools.showToast(PurchaseOrderPluginActivity.this, content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                // Only the progress indicator is hidden on a transport error.
                dismissProgress();
            }
        });
    }

    /**
     * 显示二次确认对话框
     */
    private void showDialog() {
        // Builds the summary from the values captured by getParamater plus the current region and
        // detail text, again joined with no separator.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_purchase_order, null);
        TextView cantaces = (TextView) contentView.findViewById(R.id.tv_cantacs);
        cantaces.setText("联系人：" + name);
        TextView tv_tel = (TextView) contentView.findViewById(R.id.tv_tel);
        tv_tel.setText("联系方式：" + phone1);
        TextView tv_address = (TextView) contentView.findViewById(R.id.tv_address);
        tv_address.setText("地址：" + address.getText().toString() + detailedAddress.getText().toString());
        TextView tv_remake = (TextView) contentView.findViewById(R.id.tv_remake);
        tv_remake.setText("备注：" + remake);

        Button btn_cancle = (Button) contentView.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);

        final Dialog mDialog = new Dialog(this, R.style.dialogStyle);
        mDialog.setContentView(contentView);
        // The dialog cannot be cancelled with back or an outside touch, so only the two buttons
        // close it.
        mDialog.setCancelable(false);
        mDialog.show();
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before httpRquest shows its own progress indicator.
                mDialog.dismiss();
                httpRquest();
            }
        });
    }

    /**
     * 定位并获取省市区码跟地址
     */
    private class locationAddress implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With permission granted, LocationTools configures the client and start() begins a
            // fix; the progress indicator stays until mHandler handles message 1. Without
            // permission, the system dialog is requested with code LOCATION, and the fix is not
            // started on this tap.
            isSelect = true;
            if (permissionsChecker.isPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                try {
                    LocationTools.initLocation(PurchaseOrderPluginActivity.this, mLocationClient);
                    mLocationClient.start();
                    showProgress();
                } catch (Exception e) {
                    showToast("请手动打开定位权限");
                }
            } else {
                ActivityCompat.requestPermissions(PurchaseOrderPluginActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
            }
        }
    }

    private void initLocation() {
        // Asks for high-accuracy mode and for address fields, which the callback needs for
        // province, city, district and street.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
    }

    /**
     * 获取省市区码跟标准的地址
     */
    private void getCodeAndAddrStr(String provinceName, String cityName, String countyName) {
        // The parameters shadow the fields of the same names. The province name is replaced by the
        // CSV's standard name, and the codes are looked up level by level, each using the code
        // just found. WRFile takes the name first for both city and county, unlike ReadFile.
        WRFile file = new WRFile(PurchaseOrderPluginActivity.this);
        CsvInfo info = file.getprovinceInfo(provinceName);
        province = info.getAreaName();
        provinceCode = info.getCode();
        cityCode = file.getCityCode(cityName, provinceCode);
        countyCode = file.getCountyCode(countyName, cityCode);
        printE("provinceCode ==" + provinceCode + "\n cityCode ==" + cityCode + "\n countyCode==" + countyCode + "");
    }

    /**
     * 实现实位回调监听
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //定位成功返回值
            if (location.getLocType() == 61 || location.getLocType() == 161) {
                province = location.getProvince().toString();
                city = location.getCity().toString();
                county = location.getDistrict().toString();
                String street = location.getStreet().toString();//街道信息
                String streetNumber = location.getStreetNumber().toString();//街区号码
                printE("address ===" + location.getAddrStr().toString());
                detailedAddress_str = street + streetNumber;
                printE("privince ===" + province + "\n city ===" + city + " \n county ===" + county
                );
            }
            // This lookup and the handler message run for every location type. For any other type,
            // the province, city and county left from an earlier picker or fix are looked up
            // again.
            getCodeAndAddrStr(province, city, county);
            address_str = province + city + county;
            // mHandler was built on the thread that created the activity, so the view updates it
            // makes run on that thread's looper.
            mHandler.sendEmptyMessage(1);//定位成功后设置地址Textview

        }

        @Override
        public void onConnectHotSpotMessage(String message, int state) {

        }
    }

    /**
     * Message 1 applies the located region and street text, hides the progress indicator and stops
     * the client, so each tap yields one fix. Other message values are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgress();
                    address.setText(address_str);
                    detailedAddress.setText(detailedAddress_str);
                    mLocationClient.stop();
                    break;
            }
        }
    };


}
