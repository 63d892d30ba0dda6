/*
 * Shows a read-only summary of a courier order and submits it as a place-order request. onCreate
 * reads the Tag, orderInfo and data intent extras, and initView binds the views and calls
 * showData. showData fills the views from a previous order when Tag is "again1", and from the
 * TransmitParam otherwise. Tapping submit disables the button and calls confirmSubmit, which
 * builds a PlaceOrderParam from the same source, serializes it with Gson and posts it. The
 * callback re-enables the button and hands the response's messageCode to dialogResult, whose
 * success tap sets a global flag, posts a delayed close event and finishes.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.LogisticBean;
import com.chinaums.yesrunnerPlugin.model.param.PlaceOrderParam;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.utils.BaseProjectEvent;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：确认订单页面
 */


public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_logo;
    /**
     * Pickup time uses three views (day, hour, minute), while send time has only a day view and an
     * hour view, so one send-time value is always left out.
     */
    TextView express_name, tv_hh_pickup_time_confirm, tv_mm_pickup_time_confirm, tv_dd_send_time_confirm, tv_hh_send_time_confirm,
            sender_name, sender_phone, sender_address, recipients_name, recipients_phone, recipients_address, tv_type, tv_dd_pickup_time_confirm, tv_weight, tv_remake, tv_current_price;
    /**
     * Only the exact value "again1" selects the previous-order path in both showData and
     * confirmSubmit. Any other value, including null, takes the data path, so the two checks must
     * stay identical.
     */
    private String Tag; // 再次下单标志
    /**
     * Assigned only in the data branch of showData and read again by confirmSubmit, so showData
     * must have run before a submit.
     */
    private LogisticBean logisticInfo;
    private AddressInfoBean senderInfo;     //发件人信息
    private AddressInfoBean recipientsInfo; //收件人信息
    /**
     * Created lazily on the first result and reused for later results. onPause dismisses it.
     */
    private Dialog mDialog;
    private TransmitParam data; //传递订单数据
    /**
     * Read only on the "again1" path. The data path never touches it.
     */
    private ItemOrderBean.OrderInfo orderInfo; //再次下单的原订单
    private Button btn_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        Tag = getIntent().getStringExtra("Tag");
        // getSerializableExtra returns null for an absent extra. Only the object for the chosen
        // path has to be present, because showData dereferences it without a null check.
        orderInfo = (ItemOrderBean.OrderInfo) getIntent().getSerializableExtra("orderInfo");
        data = (TransmitParam) getIntent().getSerializableExtra("data");
        // Must follow setContentView, or every findViewById in initView would return null.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        iv_logo = (ImageView) findViewById(R.id.iv_logo_confirm);
        express_name = (TextView) findViewById(R.id.tv_express_name_confirm);
        tv_dd_pickup_time_confirm = (TextView) findViewById(R.id.tv_dd_pickup_time_confirm);
        tv_hh_pickup_time_confirm = (TextView) findViewById(R.id.tv_hh_pickup_time_confirm);
        tv_mm_pickup_time_confirm = (TextView) findViewById(R.id.tv_mm_pickup_time_confirm);
        tv_dd_send_time_confirm = (TextView) findViewById(R.id.tv_dd_send_time_confirm);
        tv_hh_send_time_confirm = (TextView) findViewById(R.id.tv_hh_send_time_confirm);
        sender_name = (TextView) findViewById(R.id.tv_sender_name_confirm);
        sender_phone = (TextView) findViewById(R.id.tv_sender_phone_confirm);
        sender_address = (TextView) findViewById(R.id.tv_sender_address_confirm);
        recipients_name = (TextView) findViewById(R.id.tv_recipients_name_confirm);
        recipients_phone = (TextView) findViewById(R.id.tv_recipients_phone_confirm);
        recipients_address = (TextView) findViewById(R.id.tv_recipients_address_confirm);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_remake = (TextView) findViewById(R.id.tv_remake_confirm);
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        btn_submit = (Button) findViewById(R.id.btn_submit_confirm);
        btn_submit.setOnClickListener(this);
        // Called last so that every view field it writes to is already bound.
        showData();
    }

    /**
     * 显示数据
     */
    private void showData() {
        // A previous order carries no pickup or delivery estimates, so this branch shows the
        // no-data text and hides the hour and minute views.
        if ((!TextUtils.isEmpty(Tag)) && Tag.equals("again1")) {

            //下单物流Logo
            if (!TextUtils.isEmpty(orderInfo.getWlPic())) {
            }

            //物流名称
            express_name.setText(orderInfo.getWlName());

            tv_dd_pickup_time_confirm.setText("暂无有效数据");
            tv_hh_pickup_time_confirm.setVisibility(View.GONE);
            tv_mm_pickup_time_confirm.setVisibility(View.GONE);

            //派送时间
            tv_dd_send_time_confirm.setText("暂无有效数据");
            tv_hh_send_time_confirm.setVisibility(View.GONE);


            //发件人姓名
            sender_name.setText("寄件人：" + orderInfo.getSenderName());

            //发件人电话
            sender_phone.setText(orderInfo.getSenderTel());

            //发件人地址
            sender_address.setText("联系地址：" + orderInfo.getSenderAddress());

            //收件人姓名
            recipients_name.setText("收件人：" + orderInfo.getReceiverName());

            //收件人电话
            recipients_phone.setText(orderInfo.getReceiverTel());

            //收件人地址
            recipients_address.setText("联系地址：" + orderInfo.getReceiverAddress());

            //物品类型
            tv_type.setText(orderInfo.getOrderCategory());

            //物品重量
            tv_weight.setText(orderInfo.getWeight() + "KG");

            //物品备注
            if (!TextUtils.isEmpty(orderInfo.getMemo())) {
                // Memo and price are written only when non-empty, so an empty value leaves the
                // layout's own text in place.
                tv_remake.setText(orderInfo.getMemo());
            }

            //物品价格
            if (!TextUtils.isEmpty(orderInfo.getCod())) {
                tv_current_price.setText("￥" + orderInfo.getCod());
            }
        } else {

            //获取传递的订单数据对象
            senderInfo = data.senderInfo;
            // data and its senderInfo, recipientsInfo and logisticInfo must be non-null here,
            // because each one is dereferenced below.
            recipientsInfo = data.recipientsInfo;
            logisticInfo = data.logisticInfo;

            //物流图片
            if (!TextUtils.isEmpty(logisticInfo.getImage())) {
                // The logo is loaded only when an image value exists. Otherwise iv_logo keeps its
                // layout image.
                Constants.setPicture(logisticInfo.getImage(), iv_logo);
            }

            //物流名称
            express_name.setText(logisticInfo.getLogisticsName());

            //上门取件时间
            long[] pickTime = logisticInfo.getPickTime();
            // pickTime is read as [days, hours, minutes] and needs at least three entries. The
            // branches cover all eight zero/positive combinations. For example, {1, 3, 0} shows
            // "平均1天" and "3小时" and hides the minute view. A negative entry matches no branch and
            // leaves all three views untouched.
            if (pickTime[0] == 0 && pickTime[1] == 0 && pickTime[2] == 0) {
                tv_dd_pickup_time_confirm.setText("暂无有效数据");
                tv_hh_pickup_time_confirm.setVisibility(View.GONE);
                tv_mm_pickup_time_confirm.setVisibility(View.GONE);
            } else if (pickTime[0] > 0 && pickTime[1] == 0 && pickTime[2] == 0) {
                String text = "平均" + pickTime[0] + "天";
                tv_dd_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text, pickTime[0] + ""));
                tv_hh_pickup_time_confirm.setVisibility(View.GONE);
                tv_mm_pickup_time_confirm.setVisibility(View.GONE);
            } else if (pickTime[0] > 0 && pickTime[1] > 0 && pickTime[2] == 0) {
                String text1 = "平均" + pickTime[0] + "天";
                tv_dd_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, pickTime[0] + ""));
                String text2 = pickTime[1] + "小时";
                tv_hh_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, pickTime[1] + ""));
                tv_mm_pickup_time_confirm.setVisibility(View.GONE);
            } else if (pickTime[0] > 0 && pickTime[1] > 0 && pickTime[2] > 0) {
                String text1 = "平均" + pickTime[0] + "天";
                tv_dd_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, pickTime[0] + ""));
                String text2 = pickTime[1] + "小时";
                tv_hh_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, pickTime[1] + ""));
                String text3 = pickTime[2] + "分钟";
                tv_mm_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text3, pickTime[2] + ""));
            } else if (pickTime[0] == 0 && pickTime[1] > 0 && pickTime[2] > 0) {
                // A zero day count hides the day view instead of printing "平均0天", and only the
                // non-zero units stay visible.
                tv_dd_pickup_time_confirm.setVisibility(View.GONE);
                String text2 = pickTime[1] + "小时";
                tv_hh_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, pickTime[1] + ""));
                String text3 = pickTime[2] + "分钟";
                tv_mm_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text3, pickTime[2] + ""));
            } else if (pickTime[0] == 0 && pickTime[1] == 0 && pickTime[2] > 0) {
                tv_dd_pickup_time_confirm.setVisibility(View.GONE);
                tv_hh_pickup_time_confirm.setVisibility(View.GONE);
                String text3 = pickTime[2] + "分钟";
                tv_mm_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text3, pickTime[2] + ""));
            } else if (pickTime[0] > 0 && pickTime[1] == 0 && pickTime[2] > 0) {
                String text1 = "平均" + pickTime[0] + "天";
                tv_dd_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, pickTime[0] + ""));
                tv_hh_pickup_time_confirm.setVisibility(View.GONE);
                String text3 = pickTime[2] + "分钟";
                tv_mm_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text3, pickTime[2] + ""));
            } else if (pickTime[0] == 0 && pickTime[1] > 0 && pickTime[2] == 0) {
                tv_dd_pickup_time_confirm.setVisibility(View.GONE);
                String text2 = pickTime[1] + "小时";
                tv_hh_pickup_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, pickTime[1] + ""));
                tv_mm_pickup_time_confirm.setVisibility(View.GONE);
            }

            //派送时间
            long[] deliveryTime = logisticInfo.getDeliveryTime();
            // Same [days, hours, minutes] layout as pickTime, but with only two views. When days
            // is positive, a minute value is not displayed. For example, {2, 0, 30} shows "平均2天"
            // and hides the hour view.
            if (deliveryTime[0] == 0 && deliveryTime[1] == 0 && deliveryTime[2] == 0) {
                tv_dd_send_time_confirm.setText("暂无有效数据");
                tv_hh_send_time_confirm.setVisibility(View.GONE);
            } else if (deliveryTime[0] > 0 && deliveryTime[1] == 0 && deliveryTime[2] == 0) {
                String text1 = "平均" + deliveryTime[0] + "天";
                tv_dd_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, deliveryTime[0] + ""));
                tv_hh_send_time_confirm.setVisibility(View.GONE);
            } else if (deliveryTime[0] > 0 && deliveryTime[1] > 0 && deliveryTime[2] == 0) {
                String text1 = "平均" + deliveryTime[0] + "天";
                tv_dd_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, deliveryTime[0] + ""));
                String text2 = deliveryTime[1] + "小时";
                tv_hh_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, deliveryTime[1] + ""));
            } else if (deliveryTime[0] > 0 && deliveryTime[1] > 0 && deliveryTime[2] > 0) {
                String text1 = "平均" + deliveryTime[0] + "天";
                tv_dd_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, deliveryTime[0] + ""));
                String text2 = deliveryTime[1] + "小时";
                tv_hh_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, deliveryTime[1] + ""));
            } else if (deliveryTime[0] == 0 && deliveryTime[1] > 0 && deliveryTime[2] > 0) {
                tv_dd_send_time_confirm.setVisibility(View.GONE);
                String text2 = deliveryTime[1] + "小时";
                tv_hh_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, deliveryTime[1] + ""));
            } else if (deliveryTime[0] == 0 && deliveryTime[1] == 0 && deliveryTime[2] > 0) {
                // With only minutes non-zero, the day view is hidden and the minutes are shown in
                // the second view.
                tv_dd_send_time_confirm.setVisibility(View.GONE);
                String text2 = deliveryTime[2] + "分钟";
                tv_hh_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, deliveryTime[2] + ""));
            } else if (deliveryTime[0] > 0 && deliveryTime[1] == 0 && deliveryTime[2] > 0) {
                String text1 = "平均" + deliveryTime[0] + "天";
                tv_dd_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text1, deliveryTime[0] + ""));
                tv_hh_send_time_confirm.setVisibility(View.GONE);
            } else if (deliveryTime[0] == 0 && deliveryTime[1] > 0 && deliveryTime[2] == 0) {
                tv_dd_send_time_confirm.setVisibility(View.GONE);
                String text2 = deliveryTime[1] + "小时";
                tv_hh_send_time_confirm.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text2, deliveryTime[1] + ""));
            }

            //发件人姓名
            sender_name.setText("寄件人：" + senderInfo.getName());

            //发件人电话
            sender_phone.setText(senderInfo.getPhone());

            //收件人姓名
            recipients_name.setText("收件人：" + recipientsInfo.getName());

            //收件人电话
            recipients_phone.setText(recipientsInfo.getPhone());

            // replaceAll treats the joined province, city and area names as a regular expression
            // and removes every match from the detail address. For example, "ProvCityArea Road 1"
            // becomes "Road 1".
            String senderAddress = senderInfo.getDetailAddress().replaceAll(senderInfo.getProvName() + senderInfo.getCityName() + senderInfo.getAreaName(),"");
            String recipientsAddress = recipientsInfo.getDetailAddress().replaceAll(recipientsInfo.getProvName() + recipientsInfo.getCityName() + recipientsInfo.getAreaName(),"");

            // The region names are prepended again, so the prefix appears exactly once whether or
            // not the stored detail address already contained it. The example above displays as
            // "联系地址：ProvCityArea Road 1".
            recipients_address.setText("联系地址：" + recipientsInfo.getProvName() + recipientsInfo.getCityName() + recipientsInfo.getAreaName() + recipientsAddress);

            //发件人地址
            sender_address.setText("联系地址：" + senderInfo.getProvName() + senderInfo.getCityName() + senderInfo.getAreaName() + senderAddress);

            //物品类型
            tv_type.setText(data.type);

            //物品重量
            tv_weight.setText(data.weight + "KG");

            //物品备注
            if (!TextUtils.isEmpty(data.remake)) {
                tv_remake.setText(data.remake);
            }

            //物品价格
            if (!TextUtils.isEmpty(logisticInfo.getNcod())) {
                tv_current_price.setText("￥" + logisticInfo.getNcod());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_submit_confirm) {
            // Disabling the button blocks repeated taps from sending duplicate orders. Both
            // onResponses and onError turn it back on.
            btn_submit.setClickable(false);
            confirmSubmit();
        }
    }

    /**
     * 确认提交下订单
     */
    private void confirmSubmit() {
        //加载进度条
        showProgress();
        // The request is filled from the same source that showData displayed, chosen by the same
        // Tag test.
        PlaceOrderParam obj = new PlaceOrderParam();
        if ((!TextUtils.isEmpty(Tag)) && Tag.equals("again1")) {
            obj.senderAccount = Constants.customerId;                //帐号
            obj.logisticsId = orderInfo.getLogisticsId();               //物流ID
            obj.senderName = orderInfo.getSenderName();          //寄件人姓名
            obj.senderPhone = orderInfo.getSenderTel();         //寄件人手机号码
            obj.senderProvince = orderInfo.getSenderProvince();        //寄件人——省
            obj.senderCity = orderInfo.getSenderCity();            //寄件人——市
            obj.senderArea = orderInfo.getSenderArea();           //寄件人区
            // replace here matches the joined region names literally, unlike replaceAll in the
            // other branch. The prefix is stripped from the stored full address, leaving only the
            // street part.
            String senderAddress = orderInfo.getSenderProvince()+orderInfo.getSenderCity()+orderInfo.getSenderArea();
            senderAddress = orderInfo.getSenderAddress().replace(senderAddress,"");
            obj.senderAddress = senderAddress;   //寄件人详细地址
            // Sends the first six characters of the stored number. substring throws
            // StringIndexOutOfBoundsException when the value is shorter than six characters.
            obj.senderNum = orderInfo.getSenderNum().substring(0, 6);            //寄件人地址编号
            obj.receiverName = orderInfo.getReceiverName();      //收件人姓名
            obj.receiverPhone = orderInfo.getReceiverTel();     //收件人手机号码
            obj.receiverProvince = orderInfo.getReceiverProvince();    //收件人——省
            obj.receiverCity = orderInfo.getReceiverCity();        //收件人——市
            obj.receiverArea = orderInfo.getReceiverArea();       //收件人区
            String receiverAddress = orderInfo.getReceiverProvince()+orderInfo.getReceiverCity()+orderInfo.getReceiverArea();
            receiverAddress = orderInfo.getReceiverAddress().replace(receiverAddress,"");
            obj.receiverAddress = receiverAddress;   //收件人详细地址
            obj.receiverNum = orderInfo.getReceiverNum().substring(0, 6);        //收件人地址编号
            obj.cargoType = orderInfo.getOrderCategory();              //物品类型
            obj.cod = orderInfo.getCod();                       //期望值
            obj.memo = orderInfo.getMemo();                      //备注
            obj.customerMobile = Constants.customerMobile;
            obj.customerSource = Constants.customerSource;        //订单来源
            // In this branch weight, submitDate and submitTime are not assigned, and no coupon is
            // sent.
            obj.couponsId = "";                   //优惠券ID
        } else {
            obj.senderAccount = Constants.customerId;                //帐号
            obj.logisticsId = logisticInfo.getLogisticsId();               //物流ID
            obj.senderName = senderInfo.getName();          //寄件人姓名
            obj.senderPhone = senderInfo.getPhone();         //寄件人手机号码
            obj.senderProvince = senderInfo.getProvName();        //寄件人——省
            obj.senderCity = senderInfo.getCityName();            //寄件人——市
            obj.senderArea = senderInfo.getAreaName();           //寄件人区
            // Uses the same prefix stripping as showData, so the address sent matches the street
            // part that was displayed.
            String senderAddress = senderInfo.getDetailAddress().replaceAll(senderInfo.getProvName() + senderInfo.getCityName() + senderInfo.getAreaName(),"");
            obj.senderAddress = senderAddress;   //寄件人详细地址
            // The data path sends the area code as-is, while the previous-order path truncates its
            // stored number to six characters.
            obj.senderNum = senderInfo.getAreaCode();            //寄件人地址编号
            obj.receiverName = recipientsInfo.getName();      //收件人姓名
            obj.receiverPhone = recipientsInfo.getPhone();     //收件人手机号码
            obj.receiverProvince = recipientsInfo.getProvName();    //收件人——省
            obj.receiverCity = recipientsInfo.getCityName();        //收件人——市
            obj.receiverArea = recipientsInfo.getAreaName();       //收件人区
            String receiverAddress = recipientsInfo.getDetailAddress().replaceAll(recipientsInfo.getProvName() + recipientsInfo.getCityName() + recipientsInfo.getAreaName(),"");
            obj.receiverAddress = receiverAddress;   //收件人详细地址
            obj.receiverNum = recipientsInfo.getAreaCode();        //收件人地址编号
            obj.cargoType = data.type;              //物品类型
            obj.cod = logisticInfo.getNcod();                       //期望值
            obj.memo = data.remake;                      //备注
            obj.weight = data.weight;
            // The date and the time fields are both derived from the single data.date value
            // through BasicsTools.
            obj.submitDate = BasicsTools.toDate(data.date);
            obj.submitTime = BasicsTools.toTime(data.date);
            obj.customerMobile = Constants.customerMobile;
            obj.customerSource = Constants.customerSource;        //订单来源
            // data.couponBean must be non-null, because its coupon ID is read without a check.
            obj.couponsId = data.couponBean.getCouponID();                   //优惠券ID
        }
        // The param object is serialized with Gson, logged, and posted under request code "PGB2".
        String params = GsonUtils.gsonToJson(obj);
        printE("下单参数 =====" + params);
        OKHttp.httpPost(mActivity, "PGB2", params, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                // The button is re-enabled before parsing, so the user can resubmit even when the
                // JSON below fails to parse.
                btn_submit.setClickable(true);
                try {
                    JSONObject object = new JSONObject(response);
                    // 响应须包含这些字段，缺失时抛出 JSONException
                    object.getString("orderID");
                    object.getString("message");
                    String code = object.getString("messageCode");
                    // dialogResult is reached only when all three keys exist. code is then
                    // non-null, so the equals calls in dialogResult are safe from null.
                    dialogResult(code);
                } catch (JSONException e) {
                    // On a parse failure no dialog appears, but the progress indicator is still
                    // dismissed below.
                    e.printStackTrace();
                }
                //退出进度条
                dismissProgress();
            }

            @Override
            public void onError(String exception) {
                btn_submit.setClickable(true);
                // The error text is shown as a toast, and the user stays on the screen with the
                // button active.
                showToast(exception);
                //退出进度条
                dismissProgress();
            }
        });
    }

    /**
     * 下单结果
     */
    private void dialogResult(final String code) {
        // The response may arrive after the activity has been destroyed. Showing a dialog attached
        // to a destroyed activity's window would fail, so nothing is shown then.
        if (!isDestroyed()) {
            if (mDialog == null) {
                mDialog = new Dialog(this, R.style.Dialog);
            }
            // setContentView is called on every result and replaces the previous content. The
            // findViewById calls below therefore get fresh views, and the listener from an earlier
            // result is dropped.
            mDialog.setContentView(R.layout.dialog_place_order_result);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The dialog is 80% of screen width and 55% of screen height. For example, a 1080×1920
            // display gives 864×1056 pixels.
            int height = (int) (metrics.heightPixels * 0.55);
            lp.height = height;
            lp.width = (int) (width * 0.8);
            window.setAttributes(lp);
            mDialog.show();
            TextView tv_result = (TextView) mDialog.findViewById(R.id.tv_result_dialog);
            // The theme colour stays only on success. The failure branch below overrides it with
            // black.
            tv_result.setTextColor(Constants.themeColor);
            ImageView iv_result = (ImageView) mDialog.findViewById(R.id.iv_result_dialog);
            final TextView tv_prompt = (TextView) mDialog.findViewById(R.id.tv_prompt_dialog);
            LinearLayout ll_main = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_main);
            // "00" is the only success code. Any other messageCode switches the title, the icon
            // and the prompt to the failure texts, while success keeps the layout's defaults.
            if (!code.equals("00")) {
                tv_result.setText("提交失败");
                tv_result.setTextColor(Color.BLACK);
                iv_result.setImageResource(R.mipmap.submit_fail);
                String text = "订单提交失败，重新下单";
                tv_prompt.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, text, "重新下单"));
            }
            // The whole main layout acts as the dialog's button, so a tap anywhere on it closes
            // the dialog.
            ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (code.equals("00")) {
                        // The global flag is set to true only for a successful order.
                        Constants.isPlaceOrder = true;
                        // The no-argument Handler binds to the looper of the click thread. The
                        // CLOSE event is posted to EventBus subscribers 200 ms later, after this
                        // activity has already been told to finish.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new BaseProjectEvent(BaseProjectEvent.CLOSE));
                            }
                        }, 200);
                        // finish is called right away. The delayed Runnable still runs afterwards,
                        // because it is queued on the Handler rather than tied to the activity.
                        finish();
                    }
                    // The dialog is dismissed on both outcomes. After a failure the activity stays
                    // open with the submit button enabled, so the order can be sent again.
                    mDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the dialog and the progress indicator when leaving the foreground keeps
        // neither window attached to a paused or finishing activity.
        if (mDialog != null)
            mDialog.dismiss();
        dismissProgress();
    }
}
