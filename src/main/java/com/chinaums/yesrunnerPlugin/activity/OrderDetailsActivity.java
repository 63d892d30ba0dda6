/*
 * Shows the details of one logistics order and lets the user act on it. initView reads the order
 * from the "data" extra and the mode from "Tag", starts the BO01 tracking query, and shows or
 * hides controls according to mode, status and order source. Each user action posts JSON to a
 * backend code (PGB3, BO03, PT01) through OKHttp, and the callbacks update the views and the
 * shared bean. Receipt printing runs getPrint, then goScan, then print over a Bluetooth RFCOMM
 * socket, passing the text in sb and the device address in mBtDevChosen. A broadcast receiver is
 * registered in onCreate and unregistered in onDestroy; it collects discovered devices into
 * mAvailableDevList.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.WayBillsAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.db.model.QueryBean;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.PrintParam;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.chinaums.yesrunnerPlugin.model.param.CancelOrderParam;
import com.chinaums.yesrunnerPlugin.model.param.OperationParam;
import com.chinaums.yesrunnerPlugin.model.param.ScanQueryParam;
import com.chinaums.yesrunnerPlugin.utils.BaseProjectEvent;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.Common;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;
import com.chinaums.yesrunnerPlugin.utils.PopupView;
import com.chinaums.yesrunnerPlugin.utils.SharedPreferencesUtil;
import com.chinaums.yesrunnerPlugin.widget.CodeTools;
import com.chinaums.yesrunnerPlugin.widget.CustomListView;
import com.chinaums.yesrunnerPlugin.widget.MProgress;
import com.chinaums.yesrunnerPlugin.widget.ShareDialog;
import com.chinaums.yesrunnerPlugin.widget.share.Share;

import app.permission.helper.PermissionHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PermissionHelper.PermissionCallbacks {
    private TextView tv_state, tv_order_number, tv_time, tv_address,
            tv_name_order_details, tv_tel_order_details, tv_copy,
            tv_logistics_name, tv_waybill_id, tv_title_1, tv_title_2, tv_title_3, tv_print;
    private ImageView iv_express_logo, iv_logistics_tel;
    private LinearLayout ll_contacts, wait_for_prompt, ll_print;
    private CustomListView listView;
    /**
     * Order read from the "data" extra in initView. Every request and the popup menu read it, and
     * successToast and the btn_again handler change it in place, so later actions see the updated
     * collect and delete flags and the trimmed addresses.
     */
    private ItemOrderBean.OrderInfo bean;
    /**
     * Screen mode taken from the "Tag" extra. initView calls equals on it directly, so the caller
     * must supply the extra.
     */
    private String Tag = "";
    private QueryBean data;
    Dialog dialog;
    /**
     * operateType is written just before operationRquest and read again by successToast when the
     * reply arrives. phoneNumber holds the number taken from a tracking row for callPhone.
     */
    private String phoneNumber, operateType, oaId;
    private LinearLayout ll_btn;
    WayBillsAdapter adapter;
    private Button btn_evaluation;
    private TextView cancelBtn;
    TextView btn_again;
    private PopupWindow window;
    private View parentView;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Receipt text that getPrint rebuilds from the PT01 reply, one CRLF-terminated line per
     * segment; goScan and onActivityResult print its current content.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * The SENDER, RECIPIENTS and GOODSINFO flags select which set of fields setOrderData writes
     * into the three shared label/value rows.
     */
    private final int SENDER = 1;//寄件人
    private final int RECIPIENTS = 2;//收件人
    private final int GOODSINFO = 3;//货物信息
    /**
     * handler posts runnable once the tracking adapter is set, so the scroll happens on a later
     * pass of the main loop, after the list has been attached.
     */
    private Handler handler = new Handler();
    private RelativeLayout rl_right;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_order);
            // 获取屏幕尺寸（分辨率）
            DisplayMetrics dm = new DisplayMetrics();
            OrderDetailsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int y = dm.heightPixels;
            // Scrolls the order scroll view to a fixed offset of 20 pixels; the screen height read
            // above does not change this.
            scrollView.scrollTo(0, 20);
        }
    };
    /**
     * Used both as the request code and as the expected result code in onActivityResult.
     */
    private final int LIGHT = 10;
    /**
     * Request code for the camera permission asked for in goScan; onRequestPermissionsResult
     * continues with bonded_devices_get when it is granted.
     */
    private final int CAMERA_OK = 2;
    /**
     * Socket of the latest print attempt; each print call replaces it.
     */
    BluetoothSocket TmpSock = null;
    /**
     * Entries of the form name + newline + address, taken from paired devices and from discovery
     * broadcasts; bonded_devices_get clears it first.
     */
    List<String> mAvailableDevList = new ArrayList<String>();

    /**
     * Bluetooth hardware address passed to getRemoteDevice; it comes from the "BLUETOOTH"
     * preference or from the "result" extra in onActivityResult.
     */
    private String mBtDevChosen;
    ShareDialog shareDialog;
    private int popupItem = -1;
    private PermissionsChecker permissionsChecker;
    /**
     * Request code for the ActivityCompat path from the logistics phone icon; CALL_PHONE below is
     * the code for the PermissionHelper path from the tracking rows.
     */
    private final int CALL_PHONE_OK = 3;//拨打电话权限
    private final int CALL_PHONE = 1;//拨打电话权限
    /**
     * Created once by qrCode and reused on later calls, which only swap its content view.
     */
    private Dialog mDialog;

    /**
     * MODE, PACKAGE_NAME, mAmount and shopId feed the payment helpers: the package check in pay
     * and the fields of getSignDataJson.
     */
    private final static String MODE = "2"; // 传递系统参数

    private final static String PACKAGE_NAME = "com.chinaums.pppay"; // 传递系统参数
    private String mAmount = "0"; // 传递系统参数
    private String shopId = "";
    private String sign = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Tag and permissionsChecker must be set before initView, which reads Tag and whose click
        // handlers use permissionsChecker.
        Tag = getIntent().getStringExtra("Tag");
        permissionsChecker = new PermissionsChecker(this);
        oaId = SharedPreferencesUtil.getInstance().getString("oaId");
        initView();
        // Discovery and adapter events are routed to mBroadcastReceiver. This registration is
        // undone in onDestroy, so the two calls must stay paired.
        IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intent.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intent);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Binds the views and starts the BO01 query, then sets visibility by Tag, status and source.
     * Later blocks override earlier ones: orderSource "7" hides the bottom bar and the cancel
     * button even when the status branch showed them.
     */
    private void initView() {
        tv_print = (TextView) findViewById(R.id.tv_print);
        tv_print.setTextColor(Constants.themeColor);
        parentView = findViewById(R.id.ll_order_details_layout);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("物流详情");
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        ((ImageView) findViewById(R.id.iv_right)).setImageResource(R.mipmap.ic_more);
        rl_right.setOnClickListener(this);

        cancelBtn = (TextView) findViewById(R.id.tv_right);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setTextColor(Constants.themeColor);
        iv_express_logo = (ImageView) findViewById(R.id.iv_express_logo_order_details);
        iv_express_logo.setFocusable(true);
        iv_express_logo.setFocusableInTouchMode(true);
        // Gives the logo focus so that, when the screen opens, focus sits on this top view rather
        // than on a control further down.
        iv_express_logo.requestFocus();
        tv_copy = (TextView) findViewById(R.id.tv_copy_order_details);
        tv_copy.setOnClickListener(this);
        tv_logistics_name = (TextView) findViewById(R.id.tv_logistics_name_details);
        tv_state = (TextView) findViewById(R.id.tv_state_order_details);
        tv_state.setTextColor(Constants.themeColor);
        ll_print = (LinearLayout) findViewById(R.id.ll_print_order);
        ll_print.setOnClickListener(this);
        tv_waybill_id = (TextView) findViewById(R.id.tv_waybill_id);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_order_details); // 按钮组
        radioGroup.setOnCheckedChangeListener(new groupListener()); // 设置监听
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);
        tv_title_1 = (TextView) findViewById(R.id.tv_title_1);
        tv_name_order_details = (TextView) findViewById(R.id.tv_name_order_details);
        tv_title_2 = (TextView) findViewById(R.id.tv_title_2);
        tv_tel_order_details = (TextView) findViewById(R.id.tv_tel_order_details);
        tv_title_3 = (TextView) findViewById(R.id.tv_title_3);
        tv_address = (TextView) findViewById(R.id.tv_address_order_details);
        wait_for_prompt = (LinearLayout) findViewById(R.id.wait_for_prompt);
        listView = (CustomListView) findViewById(R.id.lv_order_details);
        listView.setOnItemClickListener(this);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number_details);
        tv_time = (TextView) findViewById(R.id.tv_time_order_details);
        btn_evaluation = (Button) findViewById(R.id.btn_evaluation);/* 评价 */
        btn_evaluation.setOnClickListener(this);
        iv_logistics_tel = (ImageView) findViewById(R.id.iv_logistics_tel);/* 拨号 */
        iv_logistics_tel.setColorFilter(Constants.themeColor);
        iv_logistics_tel.setOnClickListener(this);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);/* 底部操作 */
        View view_empty = findViewById(R.id.view_empty);/* 评价 */
        /* 再来一单 */
        btn_again = (TextView) findViewById(R.id.btn_again);
        // customerSource "03" or "01" picks the background of btn_again; any other value keeps the
        // layout's default.
        if (!TextUtils.isEmpty(Constants.customerSource)) {
            if (Constants.customerSource.equals("03")) {
                btn_again.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
            } else if (Constants.customerSource.equals("01")) {
                btn_again.setBackground(getResources().getDrawable(R.drawable.shape_btn_orange_bg));
            }
        }
        btn_again.setOnClickListener(this);
        // bean must be read before getLogisticeInfos, which takes the order id from it for the
        // request.
        bean = (ItemOrderBean.OrderInfo) getIntent().getSerializableExtra("data");
        // The request is asynchronous; the rest of initView fills the header while the tracking
        // list loads.
        getLogisticeInfos();
        if (Tag.equals("home")) { // 首页
            if (TextUtils.isEmpty(bean.getLogisticsTel())) {
                iv_logistics_tel.setVisibility(View.GONE);
            }
            // With a null statusNum the layout defaults stay. Status "11" shows only the top
            // cancel button. Any other status shows the more menu and the bottom bar, and shows
            // the evaluation button only for "18".
            if (bean.getStatusNum() != null) {
                if (bean.getStatusNum().equals("11")) {
                    cancelBtn.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.GONE);

                } else {
                    rl_right.setVisibility(View.VISIBLE);/* 更多 */
                    ll_btn.setVisibility(View.VISIBLE);
                    btn_evaluation.setVisibility(View.GONE);/* 评价 */
                    view_empty.setVisibility(View.GONE);
                    if (bean.getStatusNum().equals("18")) {
                        btn_evaluation.setVisibility(View.VISIBLE);/* 评价 */
                        view_empty.setVisibility(View.VISIBLE);
                        if (bean.getIsEvaluate() != null) {
                            // isEvaluate "1" turns the evaluation button grey and disables it, the
                            // same state onResume sets when Constants.isComment is true.
                            if (bean.getIsEvaluate().equals("1")) {
                                btn_evaluation.setText("已评价");
                                btn_evaluation.setEnabled(false);
                                btn_evaluation.setBackgroundResource(R.drawable.shape_gary_btn_bg);
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(bean.getWlPic())) {
                Constants.setPicture(bean.getWlPic(), iv_express_logo);
            }
            tv_logistics_name.setText(bean.getWlName());
            tv_waybill_id.setText(bean.getWaybillNo());
            // Copying is offered only when a waybill number exists, because tv_copy copies the
            // text of tv_waybill_id.
            if (TextUtils.isEmpty(bean.getWaybillNo())){
                tv_copy.setVisibility(View.GONE);
            }
            BasicsTools.setStatus("", bean.getStatusNum(), tv_state);
            // The sender tab is the default contact view in home mode.
            setOrderData(SENDER);
            tv_order_number.setText("订单号：" + bean.getOrderId());
            tv_time.setText("下单时间：" + bean.getOrderDate());
        } else if (Tag.equals("query")) { // 扫码查询
            iv_logistics_tel.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.getWlPic())) {
                Constants.setPicture(data.getWlPic(), iv_express_logo);
            }
            tv_logistics_name.setText(data.getWlName());
            tv_waybill_id.setText("运单号：" + data.getWaybillNo());
            tv_state.setVisibility(View.INVISIBLE);
            tv_order_number.setText("订单号：" + data.getOrderId());
            tv_time.setText("下单时间：");
            findViewById(R.id.rbtn_sender).setClickable(false);
            findViewById(R.id.rbtn_recipients).setClickable(false);
            findViewById(R.id.rbtn_goods_info).setClickable(false);
            findViewById(R.id.rbtn_is_show).setClickable(false);
        } else if (Tag.equals("company")) { // 单位物流
            ll_print.setVisibility(View.VISIBLE);
            tv_logistics_name.setText(bean.getWlName());
            Constants.setPicture(bean.getWlPic(), iv_express_logo);
            if (!TextUtils.isEmpty(bean.getWaybillNo())) {
                tv_waybill_id.setText(bean.getWaybillNo());
            } else {
                tv_waybill_id.setText(bean.getOrderId());
            }

        }

        String orderSource = bean.getOrderSource();
        if (!TextUtils.isEmpty(orderSource)) {
            // Source "7" hides every action control and the state label, whatever the mode and
            // status.
            if (orderSource.equals("7")) {
                findViewById(R.id.ll_btn).setVisibility(View.GONE); // 隐藏底部评价和拨号
                cancelBtn.setVisibility(View.GONE); // 隐藏顶部取消订单
                rl_right.setVisibility(View.GONE);
                tv_state.setVisibility(View.GONE);
            }
        }
        // Re-ordering is offered only when a sender address exists; the btn_again handler calls
        // replace on that address.
        if (TextUtils.isEmpty(bean.getSenderAddress())) {
            btn_again.setVisibility(View.GONE);
        }

    }

    /**
     * 设置订单数据
     */
    private void setOrderData(int flag) {
        // GOODSINFO reuses the phone and address views for weight and memo. A weight of "1.5"
        // shows as "1.5KG". The memo has all spaces removed, so getMemo must not be null here.
        if (flag == SENDER) {
            tv_title_1.setText("联系人");
            tv_name_order_details.setText(bean.getSenderName());
            tv_title_2.setText("电话    ");
            tv_tel_order_details.setText(bean.getSenderTel());
            tv_title_3.setText("地址    ");
            tv_address.setText(bean.getSenderAddress());
        } else if (flag == RECIPIENTS) {
            tv_title_1.setText("联系人");
            tv_name_order_details.setText(bean.getReceiverName());
            tv_title_2.setText("电话    ");
            tv_tel_order_details.setText(bean.getReceiverTel());
            tv_title_3.setText("地址    ");
            tv_address.setText(bean.getReceiverAddress());
        } else if (flag == GOODSINFO) {
            tv_title_1.setText("物品    ");
            tv_name_order_details.setText(bean.getOrderCategory());
            tv_title_2.setText("重量    ");
            tv_tel_order_details.setText(bean.getWeight() + "KG");
            tv_title_3.setText("留言    ");
            tv_address.setText(bean.getMemo().replace(" ", ""));

        }
    }

    /**
     * Every check first shows the contact block again, so leaving the rbtn_is_show tab, which
     * hides it, brings it back before it is refilled.
     */
    private class groupListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkId) {
            printE("点击显示==============================================");
            ll_contacts.setVisibility(View.VISIBLE);
            if (checkId == R.id.rbtn_sender) {
                setOrderData(SENDER);
            } else if (checkId == R.id.rbtn_recipients) {
                setOrderData(RECIPIENTS);
            } else if (checkId == R.id.rbtn_goods_info) {
                setOrderData(GOODSINFO);
            } else if (checkId == R.id.rbtn_is_show) {
                ll_contacts.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEventMainThread(BaseProjectEvent event) {
        super.onEventMainThread(event);
        // A CLOSE event closes this screen along with any other receivers of the same event.
        if (event.getCommand().equals(BaseProjectEvent.CLOSE)) {
            finish();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only views that registered this activity as their
        // listener reach this method.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {/* 取消订单 */
            cancelDialog();
        } else if (id == R.id.btn_evaluation) {
            Intent intent = new Intent(context, ServiceCommentActivity.class);
            intent.putExtra("orderInfo", bean);
            startActivity(intent);
        } else if (id == R.id.iv_logistics_tel) {/* 物流电话 */
            // Without the permission it only asks for it; if granted, onRequestPermissionsResult
            // under CALL_PHONE_OK places the call.
            if (permissionsChecker.isPermission(Manifest.permission.CALL_PHONE)) { // 已有电话权限
                String phone = bean.getLogisticsTel();
                // ACTION_CALL dials at once with no confirmation, unlike callPhone used for
                // tracking rows.
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                startActivity(phoneIntent);
            } else { // 没有拨打电话权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_OK);
            }
        } else if (id == R.id.btn_again) {
            Intent intent1 = new Intent(context, SendActivity.class);
            // Removes the province+city+area prefix from each address before the order is passed
            // on. Example: province "A", city "B", area "C", address "ABC Road 1" becomes "Road
            // 1". The change stays in bean, so switching tabs afterwards shows the trimmed
            // address.
            if (bean != null) {
                if (bean.getSenderProvince() != null) {
                    if (bean.getSenderCity() != null) {
                        if (bean.getSenderArea() != null) {
                            String province_city_area = bean.getSenderProvince() + bean.getSenderCity() + bean.getSenderArea();
                            String address = bean.getSenderAddress().replace(province_city_area, "");
                            bean.setSenderAddress(address);
                        }
                    }
                }
                if (bean.getReceiverProvince() != null) {
                    if (bean.getReceiverCity() != null) {
                        if (bean.getReceiverArea() != null) {
                            String province_city_area = bean.getReceiverProvince() + bean.getReceiverCity() + bean.getReceiverArea();
                            String address = bean.getReceiverAddress().replace(province_city_area, "");
                            bean.setReceiverAddress(address);
                        }
                    }
                }
            }
            intent1.putExtra("orderInfo", bean);
            // "again" tells SendActivity to start from this order's data.
            intent1.putExtra("Tag", "again");
            startActivity(intent1);
        } else if (id == R.id.rl_right) {/* 更多 */
            // The more menu needs a logged-in user; otherwise only the login prompt toast is
            // shown.
            if (!BasicsTools.isLogin()) {
                showToast(getResources().getString(R.string.login_prompt));
            } else {
                showPopupWindow(rl_right);
            }
        } else if (id == R.id.tv_copy_order_details) {/* 复制运单号 */
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText("text", tv_waybill_id.getText()));
            showToast("已复制到剪切板");
        } else if (id == R.id.ll_print_order) {// 订单打印
            ll_print.setFocusable(false);
            ll_print.setEnabled(false);
            getPrint();
        }
    }

    /**
     * Runs after getPrint has filled sb. With no saved device and Bluetooth on, it only rebuilds
     * the device list, asking for camera permission first if needed. With a saved device it
     * rebuilds the list and prints sb at once. With Bluetooth off nothing happens.
     */
    private void goScan() {
        mBtDevChosen = SharedPreferencesUtil.getInstance().getString("BLUETOOTH");
        if (TextUtils.isEmpty(mBtDevChosen)) {
            if (bluetoothAdapter.isEnabled()) {
                if (permissionsChecker.isPermission(Manifest.permission.CAMERA)) { // 拥有摄像头权限
                    bonded_devices_get();
                } else { // 没有摄像头权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
                }
            }
        } else {
            if (bluetoothAdapter.isEnabled()) {
                bonded_devices_get();
                print(sb.toString());
            }
        }
    }

    /**
     * Rebuilds mAvailableDevList from paired devices. When none are paired it starts discovery,
     * and mBroadcastReceiver then adds unpaired devices as they are found.
     */
    private void bonded_devices_get() {

        mAvailableDevList.clear();
        Set<BluetoothDevice> mPairedDevices = bluetoothAdapter.getBondedDevices();

        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                String str1 = mDevice.getName() + "\n" + mDevice.getAddress();
                mAvailableDevList.add(str1);
            }
        } else {
            bluetoothAdapter.startDiscovery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when requestCode and resultCode both equal LIGHT. The "result" extra is
        // treated as the printer address and the current sb is printed to it. An empty result is
        // ignored.
        if (resultCode == LIGHT) {
            switch (requestCode) {
                case LIGHT: // 小票打印
                    String result = "";
                    if (data.hasExtra("result")) {
                        result = data.getStringExtra("result");
                    }
                    if (!TextUtils.isEmpty(result)) {
                        if (bluetoothAdapter.isEnabled()) {
                            if (TextUtils.isEmpty(result)) {
                                showToast("扫码异常请重新再来");
                            } else {
                                mBtDevChosen = result;
                                if (sb == null) {
                                    printE("sb内容为空===============================================");
                                } else {
                                    print(sb.toString());
                                }
                            }
                        } else {
                            Toast.makeText(this, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
                        }
                    }
            }
        }
    }

    /**
     * 获取打印小票相关信息
     */
    private void getPrint() {
        // Posts the order id under PT01, turns the reply's waybillInfo into receipt lines in sb,
        // then hands over to goScan. The progress dialog is dismissed and the print row enabled
        // again in both callbacks.
        final MProgress progress = new MProgress(this);
        progress.show();
        final PrintParam param = new PrintParam();// 运单id
        param.umsbillNo = bean.getOrderId();
        String printJson = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(mActivity, "PT01", printJson, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                progress.dismiss();
                ll_print.setFocusable(true);
                ll_print.setEnabled(true);
                // An empty response only clears the progress and enables the row again; nothing is
                // printed.
                if (!TextUtils.isEmpty(response)) {
                    printE("多单查询结果================" + response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String waybillInfo = object.getString("waybillInfo");
                        if (TextUtils.isEmpty(waybillInfo)) {
                            showToast("打印码为空请重试");
                            return;
                        }
                        // In Java source the pattern is \\r\\n, which matches the literal four
                        // characters backslash, r, backslash, n. Example: text A\r\nB written with
                        // real backslashes splits into "A" and "B", and sb becomes "A" CRLF "B"
                        // CRLF.
                        String[] split = waybillInfo.split("\\\\r\\\\n");
                        // A fresh builder discards any earlier receipt, so a failed parse (return
                        // in the catch) never leads to goScan printing mixed content.
                        sb = new StringBuilder();
                        for (int i = 0; i < split.length; i++) {
                            sb.append(split[i] + "\r\n");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        printE("JSONException====================" + e.toString());
                        return;
                    }
                    goScan();
                }
            }

            @Override
            public void onError(String msg) {
                ll_print.setFocusable(true);
                ll_print.setEnabled(true);
                showToast(msg);
                progress.dismiss();
            }
        });
    }

    /**
     * ACTION_FOUND adds only devices that are not bonded, because bonded_devices_get has already
     * listed the bonded ones. DISCOVERY_FINISHED resets the title and adds a placeholder entry
     * when nothing was found. The other registered actions fall through without effect.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // 没有配对的设备 mAvailableDevList
                if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    mAvailableDevList.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle("Choose Device");
                if (mAvailableDevList.size() == 0) {
                    mAvailableDevList.add("No availabel devices!");
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };

    /**
     * Encodes the text as GBK, connects an RFCOMM socket to mBtDevChosen using the fixed service
     * UUID, and writes all the bytes. Connecting and writing run synchronously on the caller's
     * thread. mBtDevChosen must be a valid hardware address for getRemoteDevice.
     */
    private boolean print(String str) {
        byte[] by;
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "您的蓝牙没有打开", Toast.LENGTH_SHORT).show();
        } else {
            try {
                by = str.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                return false;
            }
            if (TextUtils.isEmpty(mBtDevChosen)) {
                Toast.makeText(this, "没有搜到对应设备", Toast.LENGTH_SHORT).show();
            } else {
                BluetoothDevice mBluetoothDevice = bluetoothAdapter.getRemoteDevice(mBtDevChosen);
                if (mBluetoothDevice == null) {
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                } else if (mBluetoothDevice != null) {
                    try {
                        TmpSock = null;
                        TmpSock = mBluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        // A final copy is captured so the delayed close targets this call's socket
                        // even if a later print replaces TmpSock.
                        final BluetoothSocket sock = TmpSock;
                        TmpSock.connect();
                        TmpSock.getOutputStream().write(by, 0, by.length);
                        // The socket is closed one second after the write rather than at once,
                        // giving the written bytes time to leave before the connection drops.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeQuietly(sock);
                            }
                        }, 1000);
                    } catch (IOException e) {
                        // On a connect or write failure the socket is closed immediately and
                        // "connection failed" is toasted.
                        closeQuietly(TmpSock);
                        Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 显示下拉框
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        PopupView popupView = (PopupView) view.findViewById(R.id.popup_view);
        window = new PopupWindow(view, -2, -2, true);//-2,-2表示自动大小，根据item大小自动设置
        window.setBackgroundDrawable(new ColorDrawable(0));//设置背景
        window.setOutsideTouchable(true);// 设置点击外部关闭
        window.setTouchable(true);
        if (window != null && !window.isShowing()) {
            window.showAsDropDown(v);
        }
        // A new share dialog is built every time the menu opens; onPause dismisses the latest one.
        shareDialog = new ShareDialog(mActivity, "waybill");
        if (TextUtils.isEmpty(bean.getWaybillNo()) || bean.getIsDelete().equals("1")) {
            popupView.ll_share.setVisibility(View.GONE);
        }
        if (bean.getIsDelete().equals("1")) {// 已删除
            popupView.iv_collection.setImageResource(R.mipmap.revoke_gray);// 撤销
            popupView.tv_collection.setText("撤销");
        } else {
            if (bean.getIsCollect().equals("1")) {// 已收藏
                popupView.iv_collection.setImageResource(R.mipmap.star_yellow_v2);// 收藏
                popupView.tv_collection.setText("已收藏");
            }
        }
        if (bean.getIsDelete().equals("1")) {// 是否已删除
            popupView.tv_delete.setText("彻底删除");
        }
        // Item 1 sends "4" for a deleted order, "1" when isCollect is "0", otherwise "2". Item 2
        // sends "3" when not deleted. For a deleted order it sends "5", except that status "11"
        // goes through cancel first.
        popupView.setOnClickListener(new PopupView.OnBtnClickListener() {
            @Override
            public void onClick(int position) {
                popupItem = position;
                switch (position) {
                    case 0: // 分享
                        shareDialog.show();
                        break;
                    case 1: // 收藏
                        if (bean.getIsDelete().equals("1")) {
                            operateType = "4";
                            operationRquest();
                        } else {
                            if (bean.getIsCollect().equals("0")) {
                                operateType = "1";
                                operationRquest();
                            } else {
                                operateType = "2";
                                operationRquest();
                            }
                        }
                        // Constants.isUpdate is set when the request is sent, whether or not it
                        // then succeeds.
                        Constants.isUpdate = true;
                        break;
                    case 2: // 删除
                        Constants.isUpdate = true;
                        if (bean.getIsDelete().equals("0")) {// 未删除
                            operateType = "3";
                            operationRquest();
                        } else if (bean.getIsDelete().equals("1")) {// 已删除
                            if (bean.getStatusNum().equals("11")) {
                                cancel(); // 取消订单
                            } else {
                                operateType = "5";
                                operationRquest();
                            }
                        }
                        break;
                }
                // The popup closes after every item, including share, which opens its own dialog.
                window.dismiss();
            }
        });

        shareDialog.setOnClickLinstener(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(int item) {
                // Item 0 shares the waybill URL prefix followed by the order id as plain text.
                // Item 1 collects the order unless isCollect is already "1".
                switch (item) {
                    case 0:// ;微信好友
                        Share share = Share.getInstance(context);
                        share.init();
                        printE("Constants.waybillIdUrl()=====" + Constants.waybillIdUrl());
                        share.weChatShareText(Constants.waybillIdUrl() + bean.getOrderId());
                        break;

                    case 1:// ；收藏
                        if (bean != null && bean.getIsCollect().equals("1")) {
                            showToast("订单已收藏");
                        } else {
                            operateType = "1";
                            operationRquest();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancel() {
        final CancelOrderParam param = new CancelOrderParam();
        param.logisticsId = bean.getLogisticsId();
        param.orderId = bean.getOrderId();
        String gsonToJson = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(mActivity, "PGB3", gsonToJson, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    String messageCode = object.getString("messageCode");
                    if (messageCode.equals("00")) {
                        operateType = "5";
                        operationRquest();
                    } else {
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BasicsTools.showToast(context, "操作失败");
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 撤销，收藏，删除,订单
     */
    private void operationRquest() {
        showProgress();
        OperationParam operationParam = new OperationParam();
        operationParam.senderAccount = Constants.customerId;
        operationParam.orderId = bean.getOrderId();
        operationParam.operateType = operateType;
        String param = GsonUtils.gsonToJson(operationParam);
        printE("收藏删除参数===================" + param);
        OKHttp.httpPost(mActivity, "BO03", param, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                // A non-"00" code or a network error toasts "operation failed" and leaves bean
                // unchanged.
                dismissProgress();
                Log.e("lg", " order操作 result ============" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("messageCode");
                    if ("00".equals(code)) {
                        successToast();
                    } else {
                        BasicsTools.showToast(context, "操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissProgress();
                BasicsTools.showToast(context, "操作失败");
            }
        });
    }

    /**
     * 操作订单成功提示
     */
    private void successToast() {
        if (operateType.equals("1")) {
            BasicsTools.showToast(context, "已收藏");
            bean.setIsCollect("1");
        } else if (operateType.equals("2")) {
            BasicsTools.showToast(context, "取消收藏");
            bean.setIsCollect("0");
        } else if (operateType.equals("3")) {
            BasicsTools.showToast(context, "已放入回收站");
            bean.setIsDelete("1");
        } else if (operateType.equals("4")) {
            BasicsTools.showToast(context, "已撤销");
            bean.setIsDelete("0");
        } else if (operateType.equals("5")) {
            BasicsTools.showToast(context, "已删除");
            finish();
        }

    }

    /**
     * 获得物流详细
     */
    private void getLogisticeInfos() {
        showProgress();
        ScanQueryParam param = new ScanQueryParam();
        param.orderId = bean.getOrderId();
        param.senderAccount = Constants.customerId;
        param.customerMobile = Constants.customerMobile;
        param.billType = "0";
        String json = GsonUtils.gsonToJson(param);
        printE("BO01查询请求参数================" + json);
        OKHttp.httpPost(mActivity, "BO01", json, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                dismissProgress();
                printE("BO01查询结果================" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String messageCode = object.getString("messageCode");
                    if ("00".equals(messageCode)) {
                        JSONArray jsonArray = object.getJSONArray("multWlInfoList");
                        if (jsonArray.length() == 0) {
                            showToast("运单号不存在");
                        } else {
                            List<QueryBean> list = new ArrayList<QueryBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {// 运单号转型对象
                                QueryBean multBean = new QueryBean();
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                multBean.setOrderId(jsonObj.getString("orderId"));
                                multBean.setWaybillNo(jsonObj.getString("waybillNo"));
                                multBean.setWlName(jsonObj.getString("wlName"));
                                multBean.setWlPic(jsonObj.getString("wlPic"));
                                List<WayBillBean> order = GsonUtils.gsonToList(jsonObj.getString("wlInfoList"),
                                        WayBillBean.class);
                                multBean.setWlInfoList(order);
                                list.add(multBean);
                            }
                            // The waiting placeholder is hidden only when the first entry has
                            // tracking rows; otherwise the empty list sits under the placeholder.
                            if (list.get(0).getWlInfoList().size() > 0) {
                                wait_for_prompt.setVisibility(View.GONE);
                            }
                            // adapter is first assigned here; onItemClick reads adapter.list, so
                            // row taps rely on this reply having arrived.
                            adapter = new WayBillsAdapter(context, list.get(0).getWlInfoList()); // 创建适配器
                            listView.setAdapter(adapter); // 设置适配器
                            handler.post(runnable);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    printE("JSONException====================" + e.toString());
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                dismissProgress();
            }
        });

    }

    /**
     * 取消订单弹出框
     */
    private void cancelDialog() {
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_cancel_layout);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕尺寸（分辨率）
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        lp.height = (int) (y * 0.4);
        lp.width = (int) (x * 0.7);
        dialogWindow.setAttributes(lp);
        dialog.show();
        dialog.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancelOrder();
            }
        });
        dialog.findViewById(R.id.btn_wait_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        final CancelOrderParam param = new CancelOrderParam();
        param.logisticsId = bean.getLogisticsId();
        param.orderId = bean.getOrderId();
        String gsonToJson = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(mActivity, "PGB3", gsonToJson, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String message = object.getString("message");
                    String messageCode = object.getString("messageCode");
                    if (messageCode.equals("00")) {
                        cancelBtn.setVisibility(View.GONE);
                        BasicsTools.setStatus("", "20", tv_state);
                        Constants.isUpdate = true;
                    }
                    dialog.dismiss();
                    showToast(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.list != null || adapter.list.size() <= 0) {
            String content = adapter.list.get(position).getSignAddress();
            if (content.contains("优惠码") && content.contains(":")) {
                qrCode(this, "优惠码", content.split(":")[1]);
            } else if (content.contains("优惠码") && content.contains("：")) {
                qrCode(this, "优惠码", content.split("：")[1]);
            } else {
                String phoneNumber = getPhoneNumber(content);
                if (!phoneNumber.equals("")) {
                    this.phoneNumber = phoneNumber;
                    getCallPhonePermessions();

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 转发权限结果
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case CAMERA_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 获取到摄像头权限
                    bonded_devices_get();
                } else { // 没有获取摄像头权限
                    showToast("请手动打开相机权限");
                }
                break;
            case CALL_PHONE_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 获取到拨打电话权限
                    String phone = bean.getLogisticsTel();
                    Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                    startActivity(phoneIntent);
                } else { // 没有获取拨打电话权限
                    showToast("请手动打开拨打电话权限");
                }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        printI("同意授權 requestCode ===" + requestCode + "; perms ====" + perms.toString());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        printI("拒绝或不在提示 requestCode ====" + requestCode + "; perms ====" + perms.toString());
    }

    /**
     * With the permission already held it goes straight to the confirmation dialog; otherwise
     * PermissionHelper shows its rationale and asks under CALL_PHONE.
     */
    private void getCallPhonePermessions() {
        String permission[] = {Manifest.permission.CALL_PHONE};
        if (PermissionHelper.hasPermissions(this, permission)) {
            callPhone();
        } else {
            // Request one permission 请求单个权限
            PermissionHelper.requestPermissions(this, "请求拨打电话权限", CALL_PHONE, permission);
        }
    }

    /**
     * Asks before dialling phoneNumber. The yes button starts ACTION_CALL, and any exception it
     * throws, such as a revoked permission, becomes a toast; the no button only dismisses.
     */
    private void callPhone() {
        new AlertDialog.Builder(this)
                .setTitle(
                        "是否拨打电话？")
                .setMessage(phoneNumber)
                .setPositiveButton(
                        "是",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                try {
                                    Intent intent = new Intent(
                                            "android.intent.action.CALL",
                                            Uri.parse("tel:"
                                                    + phoneNumber));
                                    OrderDetailsActivity.this
                                            .startActivity(intent);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("请打开拨打电话权限");
                                }

                            }
                        })
                .setNegativeButton(
                        "否",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Renders the code as a QR image and a barcode with CodeTools, plus its text. The dialog
     * cannot be cancelled with back or outside taps, so only its cancel button, or onPause, closes
     * it.
     */
    private void qrCode(Context context, String title, String code) {
        final String orderIdInfo = code;
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.qrCodeDialogStyle);
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_qrcode_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        tv_title.setText(title);
        ImageView dialog_qrCode = (ImageView) view
                .findViewById(R.id.dialog_qrCode);
        Bitmap bitmap = CodeTools.createQRCode(orderIdInfo);
        dialog_qrCode.setImageBitmap(bitmap);
        ImageView dialog_barCode = (ImageView) view
                .findViewById(R.id.dialog_barCode);
        Bitmap barBitmap = CodeTools.createBarcode(orderIdInfo);
        dialog_barCode.setImageBitmap(barBitmap);
        TextView tv = (TextView) view.findViewById(R.id.dialog_orderId);
        tv.setText(orderIdInfo);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Matches an 11-digit mobile number: a 1, then a digit from 3 to 9, then nine digits. Only the
     * first match is used, and "" is returned when there is none. Example: "call 13812345678 now"
     * gives "13812345678". A match can also sit inside a longer run of digits.
     */
    private String getPhoneNumber(String content) {
        List<String> mobiles = new ArrayList<String>();
        Matcher m = Pattern.compile("([1][3-9][\\d]{9})")
                .matcher(content);
        if (m.find()) {
            String account = m.group(1).toString();
            mobiles.add(account);
        }

        String account_phone = "";
        for (int i = 0; i < mobiles.size(); i++) {
            account_phone = mobiles.get(i).toString();
            if (account_phone.length() <= 8) {
                account_phone = "";
            }
        }
        return account_phone;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != dialog) {
            dialog.dismiss();
        }

        if (null != mDialog) {
            mDialog.dismiss();
        }

        if (null != shareDialog) {
            shareDialog.dismiss();
        }
    }

    /**
     * 调用插件进行支付
     */
    private void pay() {
        try {
            if (!Common.checkApkExist(context, PACKAGE_NAME)) {
                showToast(getResources().getString(R.string.not_install_ppplugin_prompt));
                installPayAPK();
            } else {
                getShopId();
            }
        } catch (Exception e) {
        }
    }

    public BigDecimal toBigDecimal(String value) {
        // Truncates toward zero at two decimals: "12.349" gives 12.34 and "-1.239" gives -1.23. A
        // non-numeric string throws NumberFormatException.
        return (new BigDecimal(value)).setScale(2, BigDecimal.ROUND_DOWN);// 保留2位小数
    }

    public void getShopId() {
        String url = Constants.API_GETSHOPID;
        printE("请求shopId  ===" + url);
    }

    public void getsign() {
        String signDataJson = getSignDataJson();
        getSignData(signDataJson);
    }

    /**
     * Only non-empty values are added, except mode, which is always set. The notifyUrl check tests
     * the concatenated string. On a JSONException it returns null.
     */
    public String getSignDataJson() {
        JSONObject jsonObject = new JSONObject();
        String signDataJson = null;
        try {
            if (!TextUtils.isEmpty(shopId)) {
                jsonObject.put("merchantId", shopId);
            }
            if (!TextUtils.isEmpty(Constants.customerId)) {
                jsonObject.put("merchantUserId", Constants.customerId);
            }
            if (!TextUtils.isEmpty(Constants.customerMobile)) {
                jsonObject.put("mobile", Constants.customerMobile);
            }
            if (!TextUtils.isEmpty(bean.getOrderId())) {
                jsonObject.put("merOrderId", bean.getOrderId());
            }
            if (!TextUtils.isEmpty(mAmount)) {
                jsonObject.put("amount", mAmount);
            }
            jsonObject.put("mode", MODE);
            if (!TextUtils.isEmpty(Constants.API_URL + shopId)) {
                jsonObject.put("notifyUrl", Constants.API_URL + shopId);
            }
            printE("签名参数===" + jsonObject.toString());
            signDataJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return signDataJson;
    }

    /**
     * Drops null values and lets the TreeMap sort the keys. It joins key=value pairs with "&" and
     * removes the leading one, with no URL encoding. Example: {"mode":"2","amount":"0"} gives
     * "amount=0&mode=2". With no entries the builder is empty and substring(1) throws.
     */
    public static String getSignData(String signDataJson) {

        Map<String, String> jsonMap = GsonUtils.gsonToMap(signDataJson);
        final Map<String, String> map = new TreeMap<String, String>();
        for (Map.Entry<String, String> m : jsonMap.entrySet()) {
            if (m.getValue() != null) {
                map.put(m.getKey(), m.getValue());
            }
        }
        StringBuilder prestr = new StringBuilder();
        for (Iterator<String> iterator = map.keySet().iterator(); iterator
                .hasNext(); ) {
            String key = iterator.next();
            prestr.append("&").append(key).append("=");
            if (map.get(key) != null) {
                String value = map.get(key);
                prestr.append(value);
            }
        }
        return prestr.substring(1).toString();
    }

    /**
     * Shows "about to pay <price> yuan"; both buttons only dismiss the dialog.
     */
    public void dialogDropOut(String price) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.ms_dialog_drop_out_layout);
        TextView tv_determine = (TextView) dialog
                .findViewById(R.id.tv_drop_out_determine);
        TextView tv_content = (TextView) dialog
                .findViewById(R.id.tv_drop_out_content);
        TextView tv_dismiss = (TextView) dialog
                .findViewById(R.id.tv_drop_out_dismiss);
        tv_content.setText("即将支付" + price + "元！");
        dialog.show();
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 支付结果通知
     *
     * @param payStatus
     */
    public void payOver(final String payStatus) {
        try {
            JSONArray jsday = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("senderAccount", Constants.customerId);
            object.put("umsbillno", bean.getOrderId());
            object.put("payStatus", payStatus);
            jsday.put(object);
            String json = jsday.toString();
            String data = json.substring(1, json.length() - 1);
            printE("data ===" + data);
            OKHttp.httpPost(mActivity, "PZX2", data, new ResponseListener() {
                @Override
                public void onResponses(String result) {
                    printE("------------result===" + result);
                    if ("0000".equals(payStatus)) {
                        sendBroadcast(new Intent(Constants.OVER_PAY));
                        Constants.isPaySuccess = true;
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissProgress();
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bundled "qmf.apk" asset to the root of external storage and asks whether to
     * install it. tv_dismiss opens the package installer on that file, and tv_determine only
     * closes the dialog. If the copy fails, no dialog is shown.
     */
    public void installPayAPK() {
        if (copyApkFromAssets(this, "qmf.apk",
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/qmf.apk")) {
            View dialog_view = LayoutInflater.from(context).inflate(
                    R.layout.ms_dialog_drop_out_layout, null);
            TextView tv_content = (TextView) dialog_view
                    .findViewById(R.id.tv_drop_out_content);
            tv_content.setText("是否安装POS通安全支付插件？");
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            dialog.setContentView(dialog_view);
            dialog.setCancelable(true);
            dialog.show();
            TextView tv_dismiss = (TextView) dialog_view
                    .findViewById(R.id.tv_drop_out_dismiss);
            tv_dismiss.setTextColor(Constants.themeColor);
            tv_dismiss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(
                            Uri.parse("file://"
                                    + Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath() + "/qmf.apk"),
                            "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
            TextView tv_determine = (TextView) dialog_view
                    .findViewById(R.id.tv_drop_out_determine);
            tv_determine.setTextColor(Constants.themeColor);
            tv_determine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Copies the asset in 1024-byte chunks until read returns no more data. It returns true only
     * after both streams closed normally. createNewFile returning false for an existing file is
     * harmless, because FileOutputStream truncates that file. The finally block closes both
     * streams again on every path.
     */
    public boolean copyApkFromAssets(Context context, String fileName,
                                     String path) {
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(path);
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        return copyIsFinish;
    }

    /**
     * Null-safe close that logs an IOException instead of throwing, so cleanup in finally or in a
     * delayed Runnable cannot hide an earlier result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared payment flag that payOver sets.
        if (Constants.isPaySuccess) {
            Constants.isPaySuccess = false;
        }
        // Constants.isComment puts the evaluation button into the same greyed, disabled state
        // initView uses when isEvaluate is "1".
        if (Constants.isComment) {
            btn_evaluation.setText("已评价");
            btn_evaluation.setEnabled(false);
            btn_evaluation.setBackgroundResource(R.drawable.shape_gary_btn_bg);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Unregisters the receiver registered in onCreate; calling this twice, or without that
        // registration, would throw IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

}
