/*
 * Shows the logistics tracking of one order. It reads the entry route from the Intent "Tag" extra.
 * It then either shows a QueryBean passed in ("query") or looks the order up with a BO01 request
 * ("PUSH", "home"), and lists the tracking entries through WayBillsAdapter. Tapping an entry
 * either shows a coupon code as a QR code and barcode, or dials a phone number found in its text
 * after CALL_PHONE permission is granted. On the home route a popup menu offers share, collect and
 * delete; these post BO03 (with PGB3 first before some deletes) and copy each success into the
 * local OrderInfo.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.WayBillsAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.QueryBean;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.chinaums.yesrunnerPlugin.model.param.CancelOrderParam;
import com.chinaums.yesrunnerPlugin.model.param.OperationParam;
import com.chinaums.yesrunnerPlugin.model.param.ScanQueryParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;
import com.chinaums.yesrunnerPlugin.utils.PopupView;
import com.chinaums.yesrunnerPlugin.widget.CodeTools;
import com.chinaums.yesrunnerPlugin.widget.CustomListView;
import com.chinaums.yesrunnerPlugin.widget.share.Share;
import com.chinaums.yesrunnerPlugin.widget.share.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaybillDateilsActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Request code for the CALL_PHONE permission prompt; onRequestPermissionsResult matches on it
     * to retry the call.
     */
    private final int CALL_PHONE = 1;

    /**
     * Order and tracking list being displayed; passed in on the "query" and "PUSH" routes, and
     * replaced by the first BO01 result after a lookup.
     */
    private QueryBean bean;
    /**
     * Entry route: "home", "PUSH" or "query"; any other or missing value loads no order data.
     */
    private String Tag;
    /**
     * Created on the first coupon tap and reused for every later one.
     */
    private Dialog mDialog;
    /**
     * Tracking entries shown in the list; onItemClick indexes into it by row position.
     */
    private List<WayBillBean> list = new ArrayList<>();

    ImageView iv_back;
    TextView tv_title;
    RelativeLayout rl_right;

    ImageView iv_logo;
    TextView tv_logistics_name;
    ImageView iv_phone;
    TextView tv_waybillId;
    CustomListView listView;
    ScrollView sv_waybill;
    TextView tv_goods_type;
    LinearLayout wait_for_prompt;
    //默认的快递点的号码为空
    private String phoneNumber = "";
    private PopupWindow window;
    private boolean isSave;
    String orderId;
    private Activity mActivity;
    /**
     * Order summary from the home list; only set on the "home" route, and read by the popup menu
     * and successToast.
     */
    private ItemOrderBean.OrderInfo data;
    private PermissionsChecker permissionsChecker;
    /**
     * Action code sent with BO03 and read by successToast to pick its message: "1" collect, "2"
     * uncollect, "3" move to recycle bin, "4" restore, "5" delete permanently.
     */
    private String operateType;
    /**
     * Added to the BO01 request only when non-empty.
     */
    private String shipperCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_dateils);

        permissionsChecker = new PermissionsChecker(this);
        mActivity = this;
        // Views must be bound before initData, because initData and setData write to them.
        initListener();
        initData();
    }

    /**
     * Reads the launch extras and uses Tag to decide which object holds the order. It either
     * renders at once ("query") or starts a BO01 lookup whose callback renders later ("PUSH",
     * "home"). The lookup id prefers orderId and falls back to waybillNo: an order with an empty
     * orderId and waybillNo "123" is queried by "123".
     */
    private void initData() {
        Tag = getIntent().getStringExtra("Tag");
        isSave = getIntent().getBooleanExtra("isSave", false);
        orderId = getIntent().getStringExtra("orderId");

        if (!TextUtils.isEmpty(Tag) && Tag.equals("home")) {//首页  订单  跳过来的
            // Only the home route carries an OrderInfo; every other route casts the same "data"
            // extra to QueryBean.
            data = (ItemOrderBean.OrderInfo) getIntent().getSerializableExtra("data");

        } else {
            bean = (QueryBean) getIntent().getSerializableExtra("data");
        }
        if (!TextUtils.isEmpty(Tag)) {
            // A pushed order arrives as a QueryBean, but its ids are only used to fetch the full
            // tracking rather than being shown directly.
            if (Tag.equals("PUSH")) {//从推送通知过来的
                if (!TextUtils.isEmpty(bean.getOrderId())) {
                    orderId = bean.getOrderId();
                } else {
                    orderId = bean.getWaybillNo();
                }
                queryWaybill(orderId);
            } else if (Tag.equals("home")) {//首页  订单  跳过来的
                if (!TextUtils.isEmpty(data.getOrderId())) {
                    orderId = data.getOrderId();
                } else {
                    orderId = data.getWaybillNo();
                }

                queryWaybill(orderId);

            } else if (Tag.equals("query")) {//从查询页跳过来的
                // A bean from the query page already holds its tracking list, so no request is
                // made.
                setData();
            }
        }

        tv_title.setText("物流详情");

        //让电话图标可获取焦点
        iv_phone.setFocusableInTouchMode(true);
        iv_phone.setFocusable(true);

        //延到到首页的
        if (!TextUtils.isEmpty(Tag) && Tag.equals("home")) {
            // The popup menu reads the OrderInfo, which exists only on the home route, so the menu
            // button is revealed only there.
            rl_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化各个控件
     */
    private void initListener() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        iv_logo = (ImageView) findViewById(R.id.iv_logo_waybill);
        tv_logistics_name = (TextView) findViewById(R.id.tv_logistics_name_waybill);
        iv_phone = (ImageView) findViewById(R.id.iv_phone_waybill);
        tv_waybillId = (TextView) findViewById(R.id.tv_waybillId_waybill);
        listView = (CustomListView) findViewById(R.id.lv_waybill);
        sv_waybill = (ScrollView) findViewById(R.id.sv_waybill);
        tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
        wait_for_prompt = (LinearLayout) findViewById(R.id.wait_for_prompt_waybill_dateils);
        tv_copy = (TextView) findViewById(R.id.tv_copy);

        iv_back.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        tv_copy.setOnClickListener(this);

    }

    /**
     * Fills the header and the tracking list. On the home route the header comes from the
     * OrderInfo but the entries come from bean, which queryWaybill has set by then. An empty or
     * missing list keeps the waiting prompt, shows a toast and sets no adapter.
     */
    private void setData() {
        if (!TextUtils.isEmpty(Tag) && Tag.equals("home")) {//首页  订单  跳过来的
            Constants.setPicture(data.getWlPic(), iv_logo);
            tv_logistics_name.setText(data.getWlName());
            tv_waybillId.setText(data.getWaybillNo());
            list = bean.getWlInfoList();
            if (list == null || list.size() == 0) {
                showToast("没有物流信息");
                return;
            } else {
                wait_for_prompt.setVisibility(View.GONE);
            }
        } else {
            Constants.setPicture(bean.getWlPic(), iv_logo);
            tv_logistics_name.setText(bean.getWlName());
            tv_waybillId.setText(bean.getWaybillNo());
            list = bean.getWlInfoList();
            if (list == null || list.size() == 0) {
                showToast("没有物流信息");
                return;
            } else {
                wait_for_prompt.setVisibility(View.GONE);
            }
        }

        WayBillsAdapter adapter = new WayBillsAdapter(this, list);
        listView.setAdapter(adapter);
        //给listview设置了adapter后，scrollview会自动到底部
        sv_waybill.scrollTo(0, 0);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.rl_right) {
            showPopupWindow(rl_right);
        } else if (viewId == R.id.iv_phone_waybill) {
            // The phone icon never dials; it clears the number and reports that none is available.
            phoneNumber = "";
            showToast("没有电话号码");
        } else if (viewId == R.id.tv_copy) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the waybill number as displayed, so it matches whatever setData last wrote.
            cmb.setPrimaryClip(ClipData.newPlainText("text", tv_waybillId.getText()));
            showToast("已复制到剪切板");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Cleared first so that a number from an earlier tap cannot be dialled when this entry has
        // none.
        phoneNumber = "";
        String signAddress = list.get(position).getSignAddress();
        // Entries naming a coupon code show the text after the colon, ASCII or full-width; for
        // example "优惠码:ABC" displays "ABC". Only the segment between the first and second colon is
        // used.
        if (signAddress.contains("优惠码") && signAddress.contains(":")) {
            qrCode(this, "优惠码", signAddress.split(":")[1]);
        } else if (signAddress.contains("优惠码") && signAddress.contains("：")) {
            qrCode(this, "优惠码", signAddress.split("：")[1]);
        } else {
            // Other entries are searched for a phone number, and callPhone ignores the tap if none
            // is found.
            phoneNumber = BasicsTools.getTelNumber(signAddress);
            callPhone();
        }

    }

    /**
     * Renders Content as both a QR code and a barcode, with the text below them, in a dialog that
     * only its cancel button closes.
     */
    private void qrCode(Context context, String title, String Content) {
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.qrCodeDialogStyle);
        }
        // A fresh view is inflated on each call so the reused dialog always shows the latest code.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode_layout, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((ImageView) view.findViewById(R.id.dialog_qrCode)).setImageBitmap(CodeTools.createQRCode(Content));
        ((ImageView) view.findViewById(R.id.dialog_barCode)).setImageBitmap(CodeTools.createBarcode(Content));
        ((TextView) view.findViewById(R.id.dialog_orderId)).setText(Content);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();
        view.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    showToast("请手动打开拨号权限");
                }
                break;
        }
    }

    /**
     * Dials phoneNumber directly with ACTION_CALL when the permission is held. Without it, the
     * method asks for permission and the dial resumes from onRequestPermissionsResult. An empty
     * number is ignored.
     */
    private void callPhone() {
        if (!phoneNumber.equals("")) {
            if (permissionsChecker.isPermission(Manifest.permission.CALL_PHONE)) {
                //有权限
                printE("有权限");
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
            } else {
                printE("没权限，获取权限");
                //请求权限
                ActivityCompat.requestPermissions(WaybillDateilsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE);
            }
        }
    }

    //分享的窗口
    private void showPopupWindow(View view) {

        // Builds the menu from the OrderInfo flags each time it opens. The share row is hidden
        // when there is no waybill number or the order is deleted. A deleted order shows restore
        // in the collect slot and a delete label, and a collected one shows the yellow star.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);

        PopupView view1 = (PopupView) contentView.findViewById(R.id.popup_view);

        LinearLayout ll = (LinearLayout) view1.findViewById(R.id.ll_share_popup);

        if (TextUtils.isEmpty(data.getWaybillNo()) || data.getIsDelete().equals("1")) {
            ll.setVisibility(View.GONE);
        }
        if (data.getIsDelete().equals("1")) {//只要删除状态为1的  页面所有跟分享有关的  都不足
            view1.iv_collection.setImageResource(R.mipmap.revoke_gray);
            view1.tv_collection.setText("撤销");
        } else {
            if (data.getIsCollect().equals("1")) {
                view1.iv_collection.setImageResource(R.mipmap.star_yellow_v2);
                view1.tv_collection.setText("已收藏");
            }
        }

        if (data.getIsDelete().equals("1")) {
            view1.tv_delete.setText("删除");

        }

        // The window is focusable and gets a transparent background so that touching outside can
        // dismiss it.
        window = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        if (window != null && !window.isShowing()) {
            window.showAsDropDown(view);
        }
        // A new share dialog is made each time the menu opens, and its listener is attached below.
        shareDialog = new ShareDialog(mActivity, "waybill");
        view1.setOnClickListener(new PopupView.OnBtnClickListener() {
            @Override
            public void onClick(int position) {
                popupItem = position;
                switch (position) {
                    case 0:
                        // Sharing requires a logged-in user.
                        if (BasicsTools.isLogin(WaybillDateilsActivity.this)) {
                            shareDialog.show();
                        }
                        break;
                    case 1://收藏
                        //删除状态下点击即撤销删除
                        if (WaybillDateilsActivity.this.data.getIsDelete().equals("1")) {
                            // For a deleted order the collect slot restores it ("4"). Otherwise it
                            // toggles collection: "1" when the order is not collected, "2" when it
                            // is.
                            operateType = "4";
                            operationRquest();
                        } else {
                            if (WaybillDateilsActivity.this.data.getIsCollect().equals("0")) {
                                operateType = "1";
                                operationRquest();
                            } else {
                                operateType = "2";
                                operationRquest();
                            }
                        }
                        // Set as soon as the request is sent, whatever its outcome.
                        Constants.isUpdate = true;
                        break;
                    case 2://删除

                        Constants.isUpdate = true;
                        if (WaybillDateilsActivity.this.data.getIsDelete().equals("1")) {//是删除状态的话  点击后就是永久删除操作
                            // Status "11" orders are first cancelled through PGB3; the
                            // permanent delete follows only once the cancel succeeds.
                            if (WaybillDateilsActivity.this.data.getStatusNum().equals("11")) {
                                cancel();
                            } else {
                                // Permanent delete; on success successToast closes the screen.
                                operateType = "5";
                                operationRquest();
                            }
                        } else {//不是删除状态 点击后走删除操作
                            // An order that is not yet deleted goes to the recycle bin with "3"; a
                            // delete flag that is neither "0" nor "1" sends no request.
                            if (WaybillDateilsActivity.this.data.getIsDelete().equals("0")) {
                                operateType = "3";
                                operationRquest();
                            }
                        }
                        break;
                }
                // The menu closes after any item, before the request answers.
                window.dismiss();
            }
        });
        shareDialog.setOnClickLinstener(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                String title = "";
                String description = "";
                // The Share instance is re-initialised on every click.
                Share share = Share.getInstance(context);
                share.init();
                switch (position) {
                    case 0:
                        title = bean.getWlName();
                        // The description falls back to a fixed prompt when there are no tracking
                        // entries, and the shared link ends with orderId.
                        description = ((bean.getWlInfoList() != null) && (bean.getWlInfoList().size() != 0)) ? bean.getWlInfoList().get(0).getSignAddress() : "点击查看物流详情";
                        printE("url======" + Constants.waybillIdUrl() + bean.getWaybillNo());
                        share.weChatShareUrl(Constants.waybillIdUrl() + bean.getOrderId(), title, bean.getOrderId(), description);
                        break;
                }
            }
        });
    }

    //收藏和删除功能
    private void operationRquest() {
        // Posts operateType for the current order to BO03, taking orderId from bean when set and
        // from the OrderInfo otherwise. A "00" messageCode calls successToast. Any other code or a
        // network error shows a failure toast, and a malformed response is only logged.
        showProgress();
        final OperationParam param = new OperationParam();

        param.senderAccount = Constants.customerId;
        param.orderId = bean != null ? bean.getOrderId() : data.getOrderId();
        param.operateType = operateType;
        String json = GsonUtils.gsonToJson(param);

        printE("收藏删除参数===================" + json);
        OKHttp.httpPost(mActivity, "BO03", json, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                dismissProgress();

                Log.e("lg", " order操作 result ============" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String messageCode = object.getString("messageCode");

                    if ("00".equals(messageCode)) {
                        successToast();
                    } else {
                        BasicsTools.showToast(context, "操作失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                BasicsTools.showToast(context, "操作失败");
            }
        });
    }

    //收藏、删除、撤销成功后的提示
    private void successToast() {
        // Copies a successful action into the OrderInfo so that the next popup shows the new
        // state; "5" closes the screen instead.
        if (operateType.equals("1")) {//收藏
            BasicsTools.showToast(context, "已收藏");
            data.setIsCollect("1");

        } else if (operateType.equals("2")) {
            BasicsTools.showToast(context, "取消收藏");
            data.setIsCollect("0");

        } else if (operateType.equals("3")) {
            BasicsTools.showToast(context, "已放入回收站");
            data.setIsDelete("1");

        } else if (operateType.equals("4")) {
            BasicsTools.showToast(context, "已撤销");
            data.setIsDelete("0");

        } else if (operateType.equals("5")) {
            BasicsTools.showToast(context, "已删除");
            finish();
        }

    }

    /**
     * Cancels the order via PGB3; on success the permanent delete follows, otherwise the failure
     * is shown.
     */
    private void cancel() {
        CancelOrderParam param = new CancelOrderParam();

        // logisticsId prefers the OrderInfo while orderId prefers bean; unlike operationRquest, no
        // progress indicator is shown.
        param.logisticsId = data != null ? data.getLogisticsId() : bean.getLogisticsId();
        param.orderId = bean != null ? bean.getOrderId() : data.getOrderId();
        String json = GsonUtils.gsonToJson(param);

        OKHttp.httpPost(mActivity, "PGB3", json, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    String messageCode = jsonObject.getString("messageCode");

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
            public void onError(String error) {
                showToast(error);
            }
        });
    }

    /**
     * 单号查询
     */
    private void queryWaybill(String id) {
        // Looks an order up with BO01: an id containing "DH" is sent as orderId and any other as
        // waybillNo. The request also carries the stored customer id and mobile and billType "0".
        showProgress();
        final ScanQueryParam param = new ScanQueryParam();

        param.senderAccount = Constants.customerId;
        param.customerMobile = Constants.customerMobile;
        if (id.contains("DH")) {
            param.orderId = id;
        } else {
            param.waybillNo = id;
        }

        if (!TextUtils.isEmpty(shipperCode)) {
            param.shipperCode = shipperCode;
        }


        param.billType = "0";
        String json = GsonUtils.gsonToJson(param);

        printE("多单查询请求参数================" + json);
        OKHttp.httpPost(this, "BO01", json, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                dismissProgress();

                printE("多单查询结果================" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String messageCode = object.getString("messageCode");
                    if ("00".equals(messageCode)) {
                        // An empty list means the id matched nothing.
                        JSONArray multWlInfoList = object.getJSONArray("multWlInfoList");
                        if (multWlInfoList.length() == 0) {
                            showToast("运单号不存在");
                        } else {
                            // Every returned entry is parsed, but only the first is displayed.
                            List<QueryBean> beanList = new ArrayList<>();
                            for (int i = 0; i < multWlInfoList.length(); i++) {
                                QueryBean bean = new QueryBean();
                                JSONObject jsonObject = multWlInfoList.getJSONObject(i);
                                bean.setOrderId(jsonObject.getString("orderId"));
                                bean.setWaybillNo(jsonObject.getString("waybillNo"));
                                bean.setWlName(jsonObject.getString("wlName"));
                                bean.setWlPic(jsonObject.getString("wlPic"));
                                List<WayBillBean> list = GsonUtils.gsonToList(jsonObject.getString("wlInfoList"), WayBillBean.class);
                                bean.setWlInfoList(list);

                                beanList.add(bean);
                            }
                            //目前只拿第一个数据
                            bean = beanList.get(0);
                            // setData reads the first result through the bean field set on the
                            // line above; the loop's local variable of the same name is out of
                            // scope there.
                            setData();
                        }
                    } else {
                        String message = object.getString("message");
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    printE("JSONException====================" + e.toString());
                }
            }

            @Override
            public void onError(String error) {
                showToast(error);
                dismissProgress();
            }
        });
    }

    /**
     * Recreated each time the popup opens.
     */
    ShareDialog shareDialog;
    /**
     * Index of the last popup item tapped; -1 before any tap.
     */
    private int popupItem = -1;
    /**
     * Copy button, bound in initListener.
     */
    TextView tv_copy;
}
