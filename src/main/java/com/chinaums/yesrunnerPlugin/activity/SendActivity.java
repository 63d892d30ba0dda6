/*
 * Drives a parcel-sending form: it collects sender and recipient addresses, goods type, weight,
 * remark, pickup time and a coupon, then posts a quote request and opens LogisticsActivity with
 * the reply. Addresses arrive from the intent, a default-address request or child activities
 * through onActivityResult, and each one set also fires a weather request that fills that party's
 * weather panel. Most entry points are gated by isOrderTime and, for addresses, by isLogin. The
 * shared fields sendData, recipientsData, bean and couponBean carry state between those callbacks
 * and getParam, which validates them and hands them to getLogistics.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.CouponAdapter;
import com.chinaums.yesrunnerPlugin.adapter.GoodsTypeAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.CouponBean;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.WeatherBean;
import com.chinaums.yesrunnerPlugin.model.param.CouponParam;
import com.chinaums.yesrunnerPlugin.model.param.DefaultAddressParam;
import com.chinaums.yesrunnerPlugin.model.param.LogisticsParam;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.model.param.WeatherParam;
import com.chinaums.yesrunnerPlugin.utils.BaseProjectEvent;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.MyPopupWindow;
import com.chinaums.yesrunnerPlugin.widget.BottomDialog;
import com.chinaums.yesrunnerPlugin.widget.LoopView;
import com.chinaums.yesrunnerPlugin.widget.MarTextView;
import com.chinaums.yesrunnerPlugin.widget.MarTextView1;
import com.chinaums.yesrunnerPlugin.widget.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view registered in initView, and as the
 * RadioGroup listener that switches between immediate and scheduled pickup.
 */
public class SendActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tv_logistics,tv_type,tv_time,tv_time_sender,tv_agent,tv_recipient_time,tv_coupon;
    private LinearLayout ll_sender,ll_recipient;
    private TextView tv_add_recipients,tv_add_sender;
    private LinearLayout recipients_info,sender_info;
    private TextView sender_name,sender_phone,sender_address;
    private TextView recipients_name,recipients_phone,recipients_address,tv_minimum_weather_senderCity,tv_slash_send;
    private TextView tv_slash_receiver,tv_highest_weather_senderCity,tv_minimum_weather_recipientsCity,tv_Highest_weather_recipientsCity;
    TextView tv_ji;
    TextView tv_address_book_1,tv_address_book_2,tv_address_book_3,tv_address_book_4;
    private ImageView iv_senderCity_weather,iv_recipientsCity_weather;
    private MarTextView tv_prompt;
    private MarTextView1 tv_prompt1;
    private RelativeLayout rl_add_recipients,rl_add_sender,rl_sender_book,ll_exchange;
    private LinearLayout ll_time,ll_recipients_name,ll_agent,ll_sender_name,ll_logistics,ll_sender_mail_list,
                         ll_recipients_mail_list,ll_send_layout;
    private View view_time;
    private AddressInfoBean  sendData,recipientsData;
    private ItemOrderBean.OrderInfo bean, orderInfo;
    private LinearLayout add_recipients_info,add_sender_info;
    /**
     * Request codes for the address-book screen; getWeather and its callback also compare against
     * them to choose which weather panel to fill.
     */
    private int SENDERINFO=1000,RECIPIENTSINFO=1001;//地址类型 寄件or 收件人信息
    /**
     * Request codes matched in onActivityResult; each is distinct from SENDERINFO and
     * RECIPIENTSINFO, so a result is routed by this value alone.
     */
    private final int LOGISTICS= 1003,GOODSTYPE=1002,LEAVINGMSG=1005,EDIT_SENDER=1006,EDIT_RECIPIENTS=1007;
    private EditText et_remark,et_weight;
    private String type,remake,time,tag;
    private String weightStr;
    /**
     * Weight kept within 1..50 by the plus/minus buttons and by weightTextWatcher; getParam sends
     * the edit text, not this field.
     */
    private int weight = 1;
    private GoodsTypeAdapter adapter;//商品类型适配
    private Button btn_yes;
    private CouponAdapter couponAdapter;
    /**
     * Starts as an empty bean rather than null, so getParam always puts a non-null coupon into
     * TransmitParam even when none was picked.
     */
    private CouponBean couponBean = new CouponBean();
    /**
     * Mirrors the agreement checkbox through AppCheckBoxListener; getParam refuses to continue
     * while it is false.
     */
    private boolean cbIsChecked = true;
    /**
     * Temporary holder used only by exchangeAddress while swapping; after a swap it points at the
     * same object as recipientsData.
     */
    private AddressInfoBean exchangeData=new AddressInfoBean();
    /**
     * Index of the goods type picked in selectItemType; -1 means nothing picked, and the value
     * survives between openings of that dialog.
     */
    private int selectedPosition = -1;
    //时间选择
    private ArrayList<String> dayList,timeList;
    /**
     * Positions in dayList and timeList chosen in the time picker; choiceTime resets both to 0
     * each time it opens.
     */
    private int timeIndex = 0,dateIndex = 0;
    /**
     * Single dialog reused by promptDialog; it is created on first use and its content reset on
     * every call.
     */
    private Dialog mDialog;
    //优惠券
    private List<CouponBean> couponList = new ArrayList<CouponBean>();
    /**
     * Sets up the image loader before inflating the layout, because the weather icons are loaded
     * through it. The order intent extra and "Tag" decide whether the form is pre-filled from a
     * past order or from the user's default address.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configImageLoader();//初始化网络图片配置
        setContentView(R.layout.activity_send);
        orderInfo = (ItemOrderBean.OrderInfo) getIntent().getSerializableExtra("orderInfo");
        tag = getIntent().getStringExtra("Tag");
        initView();
        // Coupons and any pre-filled addresses are fetched only when logged in; otherwise the form
        // stays empty and the click handlers ask for login later.
        if (BasicsTools.isLogin()) {
            getCoupon();
            // Re-order path: both address panels are shown at once and bean keeps the old order so
            // getParam can rebuild any address still missing.
            if(!TextUtils.isEmpty(tag)&&tag.equals("again")){//重新下单
                add_sender_info.setVisibility(View.GONE);
                sender_info.setVisibility(View.VISIBLE);
                add_recipients_info.setVisibility(View.GONE);
                recipients_info.setVisibility(View.VISIBLE);
                bean = orderInfo;
                // The old order's region number is cut into codes: its first six characters become
                // the city code and the first three the province code; a number shorter than six
                // characters makes substring throw.
                if (bean.getReceiverProvince() != null && bean.getReceiverCity() != null && bean.getReceiverArea() != null) {
                    AddressInfoBean myAddressInfo = new AddressInfoBean();
                    myAddressInfo.setCityName(bean.getReceiverCity());
                    myAddressInfo.setCityCode(bean.getReceiverNum().substring(0, 6));
                    getWeather(RECIPIENTSINFO, myAddressInfo, "1");//获取天气
                    recipientsData = new AddressInfoBean();
                    recipientsData.setName(bean.getReceiverName());
                    recipientsData.setPhone(bean.getReceiverTel());
                    recipientsData.setProvName(bean.getReceiverProvince());
                    recipientsData.setCityName(bean.getReceiverCity());
                    recipientsData.setAreaName(bean.getReceiverArea());
                    recipientsData.setDetailAddress(bean.getReceiverAddress());
                    // Unlike the displayed text, recipientsData stores the full region number as
                    // the area code, which getLogistics later sends as receiverNum.
                    recipientsData.setCityCode(bean.getReceiverNum().substring(0, 6));
                    recipientsData.setAreaCode(bean.getReceiverNum());
                    recipientsData.setProvCode(bean.getReceiverNum().substring(0, 3));
                    recipients_name.setText(bean.getReceiverName());
                    recipients_phone.setText(bean.getReceiverTel());
                    recipients_address.setText(bean.getReceiverAddress());
                }
                if (bean.getSenderProvince() != null && bean.getSenderCity() != null && bean.getSenderArea() != null) {
                    AddressInfoBean myAddressInfo = new AddressInfoBean();
                    myAddressInfo.setCityName(bean.getSenderCity());
                    myAddressInfo.setCityCode(bean.getSenderNum().substring(0, 6));
                    getWeather(SENDERINFO, myAddressInfo, "0");//获取天气
                    sendData = new AddressInfoBean();
                    sendData.setName(bean.getSenderName());
                    sendData.setPhone(bean.getSenderTel());
                    sendData.setProvName(bean.getSenderProvince());
                    sendData.setCityName(bean.getSenderCity());
                    sendData.setAreaName(bean.getSenderArea());
                    sendData.setDetailAddress(bean.getSenderAddress());
                    sendData.setCityCode(bean.getSenderNum().substring(0, 6));
                    sendData.setAreaCode(bean.getSenderNum());
                    sendData.setProvCode(bean.getSenderNum().substring(0, 3));
                    sender_name.setText(bean.getSenderName());
                    sender_phone.setText(bean.getSenderTel());
                    sender_address.setText(bean.getSenderAddress());
                }
                // Goods type, weight and remark come straight from the old order; setting the
                // weight text runs weightTextWatcher, which clamps it to 1..50.
                tv_type.setText(bean.getOrderCategory());
                et_weight.setText(bean.getWeight());
                et_remark.setText(bean.getMemo());
            }else {
                // Fresh order: the sender panel is filled asynchronously from the default-address
                // request; the recipient stays empty until chosen.
                getDefaultAddress();
            }


        }
    }

    /**
     * Any CLOSE event posted on the event bus finishes this screen, in addition to what the base
     * class does with the event.
     */
    @Override
    public void onEventMainThread(BaseProjectEvent event){
        super.onEventMainThread(event);
        if(event.getCommand().equals(BaseProjectEvent.CLOSE)){
            finish();
        }
    }

    /**
     * 得到状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status bar dimension by name; when the resource is not found the
        // id is 0 and the method returns 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Re-applies the grey button background when the ordering window has closed while the screen
     * was away; enabling and disabling the button stay with setPrompt. Each marquee is restarted
     * only if it is not already scrolling.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isOrderTime()){
            btn_yes.setBackgroundResource(R.drawable.shape_gary_btn_bg);
        }
        if (!tv_prompt1.isStarting) {
            tv_prompt1.startScroll();
        }
        if (!tv_prompt.isStarting) {
            tv_prompt.startScroll();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops both marquees while the screen is hidden, guarded by isStarting so a stopped one is
     * not stopped again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (tv_prompt1.isStarting) {
            tv_prompt1.stopScroll();
        }
        if (tv_prompt.isStarting) {
            tv_prompt.stopScroll();
        }
    }

    /**
     * Binds every view, tints labels with Constants.themeColor and wires listeners; setPrompt runs
     * last because it needs tv_prompt, tv_prompt1 and btn_yes already bound.
     */
    private void initView() {
        tv_ji=(TextView)findViewById(R.id.tv_ji);
        tv_ji.setTextColor(Constants.themeColor);
        tv_address_book_1 =(TextView) findViewById(R.id.tv_address_book_1);
        tv_address_book_2 =(TextView) findViewById(R.id.tv_address_book_2);
        tv_address_book_3 =(TextView) findViewById(R.id.tv_address_book_3);
        tv_address_book_4 =(TextView) findViewById(R.id.tv_address_book_4);
        tv_address_book_1.setTextColor(Constants.themeColor);
        tv_address_book_2.setTextColor(Constants.themeColor);
        tv_address_book_3.setTextColor(Constants.themeColor);
        tv_address_book_4.setTextColor(Constants.themeColor);
        // When the hosting context's class name equals this string, the back arrow is hidden;
        // otherwise it finishes this screen.
        if (context.getClass().getName().equals("com.chinaums.yesrunner.activity.MainActivity")) {
            findViewById(R.id.iv_back).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        printE("类名====="+context.getClass().getName());
        ll_send_layout = (LinearLayout) findViewById(R.id.ll_send_layout);
        ((TextView)findViewById(R.id.tv_title)).setText("寄件");
        add_sender_info=(LinearLayout)findViewById(R.id.ll_add_sender_info);
        tv_add_sender = (TextView) findViewById(R.id.tv_add_sender);
        tv_add_sender.setOnClickListener(this);
        rl_add_sender=(RelativeLayout)findViewById(R.id.rl_add_sender);
        rl_add_sender.setOnClickListener(this);
        ll_sender_name = (LinearLayout) findViewById(R.id.ll_sender_name);
        ll_sender_name.setOnClickListener(this);
        sender_info= (LinearLayout) findViewById(R.id.ll_sender_info);
        sender_info.setOnClickListener(this);
        sender_name= (TextView)findViewById(R.id.tv_sender_name);
        sender_phone= (TextView)findViewById(R.id.tv_sender_phone);
        sender_address= (TextView)findViewById(R.id.tv_sender_address);
        tv_minimum_weather_senderCity= (TextView)findViewById(R.id.tv_minimum_weather_senderCity);
        tv_minimum_weather_senderCity.setTextColor(Constants.themeColor);
        tv_slash_send= (TextView)findViewById(R.id.tv_slash_send);
        tv_slash_send.setTextColor(Constants.themeColor);
        ll_sender= (LinearLayout)findViewById(R.id.ll_sender);
        iv_senderCity_weather= (ImageView)findViewById(R.id.iv_senderCity_weather);
        iv_senderCity_weather.setColorFilter(Constants.themeColor);
        iv_recipientsCity_weather= (ImageView)findViewById(R.id.iv_recipientsCity_weather);
        iv_recipientsCity_weather.setColorFilter(Constants.themeColor);
        tv_prompt = (MarTextView) findViewById(R.id.tv_prompt);
        tv_prompt1 = (MarTextView1) findViewById(R.id.tv_prompt1);
        tv_prompt.setOnClickListener(this);
        tv_prompt1.setOnClickListener(this);
        // Each marquee needs the window manager before startScroll; setPrompt later decides which
        // of the two stays visible.
        tv_prompt.init(getWindowManager());
        tv_prompt.startScroll();
        tv_prompt1.init(getWindowManager());
        tv_prompt1.startScroll();
        //时间
        view_time =findViewById(R.id.view_time);
        tv_time_sender = (TextView) findViewById(R.id.tv_time_sender);
        tv_time_sender.setTextColor(Constants.themeColor);
        tv_highest_weather_senderCity= (TextView)findViewById(R.id.tv_highest_weather_senderCity);
        tv_highest_weather_senderCity.setTextColor(Constants.themeColor);
        tv_recipient_time = (TextView) findViewById(R.id.tv_recipient_time);
        tv_recipient_time.setTextColor(Constants.themeColor);
        ll_recipient= (LinearLayout) findViewById(R.id.ll_recipient);
        tv_minimum_weather_recipientsCity= (TextView)findViewById(R.id.tv_minimum_weather_recipientsCity);
        tv_minimum_weather_recipientsCity.setTextColor(Constants.themeColor);
        tv_slash_receiver= (TextView)findViewById(R.id.tv_slash_receiver);
        tv_slash_receiver.setTextColor(Constants.themeColor);
        tv_Highest_weather_recipientsCity= (TextView)findViewById(R.id.tv_Highest_weather_recipientsCity);
        tv_Highest_weather_recipientsCity.setTextColor(Constants.themeColor);
        //收件
        ll_exchange = (RelativeLayout) findViewById(R.id.ll_exchange);
        ll_exchange.setOnClickListener(this);
        add_recipients_info=(LinearLayout)findViewById(R.id.ll_add_recipients_info);
        tv_add_recipients = (TextView)findViewById(R.id.tv_add_recipients);
        tv_add_recipients.setOnClickListener(this);
        rl_add_recipients=(RelativeLayout)findViewById(R.id.rl_add_recipients);
        rl_add_recipients.setOnClickListener(this);
        ll_recipients_name = (LinearLayout) findViewById(R.id.ll_recipients_name);
        ll_recipients_name.setOnClickListener(this);
        recipients_info=(LinearLayout)findViewById(R.id.ll_recipients_info);
        recipients_info.setOnClickListener(this);
        recipients_name=(TextView)findViewById(R.id.tv_recipients_name);
        recipients_phone=(TextView)findViewById(R.id.tv_recipients_phone);
        recipients_address=(TextView)findViewById(R.id.tv_recipients_address);
        //物品类型
        tv_type = (TextView) findViewById(R.id.tv_type_fs);
        tv_type.setOnClickListener(this);
        findViewById(R.id.iv_reduce_fs).setOnClickListener(this);
        findViewById(R.id.iv_plus_fs).setOnClickListener(this);
        //重量
        et_weight = (EditText) findViewById(R.id.et_weight_fs);
        // The watcher parses and clamps every edit. The two click listeners set next are
        // identical, and the second replaces the first.
        et_weight.addTextChangedListener(new weightTextWatcher());//文本监听
        et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_weight.setCursorVisible(true);//再次点击显示光标
                et_weight.requestFocus();
            }
        });
        et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_weight.setCursorVisible(true);//再次点击显示光标
                et_weight.requestFocus();
            }
        });
        //备注
        et_remark = (EditText) findViewById(R.id.et_remark_fs);
        et_remark.setOnClickListener(this);
        //物流公司
        tv_logistics = (TextView) findViewById(R.id.tv_logistics_fs);
        tv_logistics.setOnClickListener(this);
        /**
         * 时间
         */
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_time);
        // Starts in immediate mode: the time row is hidden until the scheduled-pickup button is
        // checked.
        rg.setOnCheckedChangeListener(this);
        ll_time = (LinearLayout) findViewById(R.id.ll_time_fs);
        ll_time.setVisibility(View.GONE);
        tv_time = (TextView) findViewById(R.id.tv_time_fs);
        tv_time.setOnClickListener(this);
        tv_agent = (TextView) findViewById(R.id.tv_agent_fs);
        tv_agent.setOnClickListener(this);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon_fs);
        tv_coupon.setOnClickListener(this);
        ll_agent = (LinearLayout) findViewById(R.id.ll_agent_fs);
        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics_fs);
        ll_sender_mail_list = (LinearLayout) findViewById(R.id.ll_sender_mail_list);
        ll_sender_mail_list.setOnClickListener(this);
        ll_recipients_mail_list = (LinearLayout) findViewById(R.id.ll_recipients_mail_list);
        ll_recipients_mail_list.setOnClickListener(this);
        //服务协议
        CheckBox cb = (CheckBox) findViewById(R.id.cb_provision_send);
        // The checkbox drawable depends on the customer source: "03" and "01" each get their own
        // selector, and any other value keeps the layout default.
        if (!TextUtils.isEmpty(Constants.customerSource)) {
            if (Constants.customerSource.equals("03")){
                cb.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checkebox_style));
            } else if (Constants.customerSource.equals("01")) {
                cb.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checkebox_style_orange));
            }
        }
        AppCheckBoxListener listener = new AppCheckBoxListener();
        cb.setOnCheckedChangeListener(listener);
        TextView tv_provision = (TextView) findViewById(R.id.tv_provision_send);
        // Colours only the bracketed agreement title inside the sentence; tapping the text opens
        // ClauseActivity through onClick.
        tv_provision.setText(BasicsTools.setColor(Constants.themeColor,"我已阅读并同意《服务协议》","《服务协议》"));
        tv_provision.setOnClickListener(this);
        //下单
        btn_yes = (Button) findViewById(R.id.btn_yes_ys);
        // Same source-based choice as the checkbox, applied to the order button; setPrompt repeats
        // it when ordering is open.
        if (!TextUtils.isEmpty(Constants.customerSource)) {
            if (Constants.customerSource.equals("01")) {
                btn_yes.setBackground(getResources().getDrawable(R.drawable.shape_btn_orange_bg));
            } else if (Constants.customerSource.equals("03")) {
                btn_yes.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
            }
        }
        btn_yes.setOnClickListener(this);
        // Sets the prompt text and button state from the current time once; later changes come
        // only from onResume's background reset.
        setPrompt();
    }

    /**
     * Converts the time string from BasicsTools into minutes since midnight and compares it with
     * the ordering window. For example, "09:30" gives 9*60+30 = 570 minutes.
     */
    private boolean isOrderTime() {
        boolean isOrder = false;
        String time = BasicsTools.getTime();
        // Takes the first two characters as hours and the last two as minutes, so the string must
        // be at least two characters and both parts numeric.
        String time_hh = time.substring(0, 2);
        String time_mm = time.substring(time.length() - 2, time.length());
        int time_hh_zhuan = Integer.parseInt(time_hh) * 60;
        time_mm = (Integer.parseInt(time_mm) + time_hh_zhuan) + "";
        printE("BasicsTools.isAM()===="+BasicsTools.isAM()+"time_mm======" + time_mm);
        // Morning branch: open from 480 minutes (08:00) onwards, so "07:59" gives 479 and returns
        // false.
        if (BasicsTools.isAM()) {//上午8：00
            if (Integer.parseInt(time_mm) >= 480) {
                isOrder = true;
            } else {
                isOrder = false;
            }
        } else {//下午17：00
            // Afternoon branch: open while below 1020 minutes (17:00), so "16:59" gives 1019 and
            // returns true, while "17:00" returns false.
            if (Integer.parseInt(time_mm) < 1020) {
                isOrder = true;
            } else {
                isOrder = false;
            }
        }

        return isOrder;
    }

    /**
     * 实现类，实现OnCheckedChangeListener接口
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Returning to immediate pickup clears the chosen time, so getParam then sends an empty
        // time string.
        if (checkedId == R.id.rbtn_immediately) {
            ll_time.setVisibility(View.GONE);
            tv_time.setText("");
        } else if (checkedId == R.id.rbtn_bespeak) {
            ll_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    private boolean isLogin() {
        // Only reports the state: with an empty customer id it shows a toast, sets
        // Constants.intoLoginActivity to 1 and returns false, without starting any screen itself.
        boolean result = true;
        if (TextUtils.isEmpty(Constants.customerId)) {
            showToast("没有登录，请登录后使用");
            Constants.intoLoginActivity=1;
            result = false;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Address entries need both login and the ordering window; goods
        // type, remark, logistics and confirm need only the window; weight, time, coupon, swap and
        // agreement need neither.
        int id = v.getId();
        if (id == R.id.tv_add_sender) {// 添加寄件人
            // Outside the ordering window every gated entry shows promptDialog instead of
            // navigating.
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    Constants.UPDATA=0;
                    // Adding a new address: Constants.UPDATA is set to 0 and no data extra is
                    // passed, unlike the edit entries below, which set 1 and pass the current
                    // bean.
                    Intent intent=new Intent(context,AddToAddressActivity.class);
                    intent.putExtra("Tag", "SF");
                    startActivityForResult(intent,EDIT_SENDER);
                }
            }
        } else if (id == R.id.rl_add_sender) {
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    Constants.getInto=1;
                    Intent intent=new Intent(context,AddressActivity.class);
                    // Address-book entries set Constants.getInto to 1 before launching and use
                    // SENDERINFO or RECIPIENTSINFO as the request code, so the result lands in
                    // cases 1000 or 1001.
                    startActivityForResult(intent,SENDERINFO);
                }
            }
        } else if (id == R.id.ll_sender_name) {
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    // Editing passes the current sendData, which is null if no sender has been set
                    // yet.
                    Constants.UPDATA=1;
                    Intent intent=new Intent(context,AddToAddressActivity.class);
                    intent.putExtra("data",sendData);
                    intent.putExtra("Tag", "SF");
                    startActivityForResult(intent,EDIT_SENDER);
                }  }
        } else if (id == R.id.ll_sender_mail_list) {
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    Constants.getInto=1;
                    Intent intent2=new Intent(context,AddressActivity.class);//常用联系人
                    startActivityForResult(intent2,SENDERINFO);
                }
            }
        } else if (id == R.id.tv_add_recipients) {//添加收件人
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    Constants.UPDATA=0;
                    Intent intent=new Intent(context,AddToAddressActivity.class);
                    intent.putExtra("Tag", "SF");
                    startActivityForResult(intent,EDIT_RECIPIENTS);
                }  }
        } else if (id == R.id.rl_add_recipients) {
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    Constants.getInto=1;
                    Intent intent1=new Intent(context,AddressActivity.class);
                    startActivityForResult(intent1,RECIPIENTSINFO);
                }  }
        } else if (id == R.id.ll_recipients_name) {
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {

                    Constants.UPDATA=1;
                    Intent intent=new Intent(context,AddToAddressActivity.class);
                    intent.putExtra("data",recipientsData);
                    intent.putExtra("Tag", "SF");
                    startActivityForResult(intent,EDIT_RECIPIENTS);
                }  }
        } else if (id == R.id.ll_recipients_mail_list) {
            if (isLogin()) {
                if(!isOrderTime()){
                    promptDialog();
                }else {
                    Constants.getInto=1;
                    Intent intent2=new Intent(context,AddressActivity.class);//常用联系人
                    startActivityForResult(intent2,RECIPIENTSINFO);
                }
            }
        } else if (id == R.id.tv_type_fs) {
            // The current type text is passed in so the chooser can preselect it; the choice
            // returns through the GOODSTYPE case.
            if(!isOrderTime()){
                promptDialog();
            }else {
                Intent intent2=new Intent(context,GoodsTypeActivity.class);
                intent2.putExtra("type",tv_type.getText().toString());
                startActivityForResult(intent2,GOODSTYPE);
            }
        } else if (id == R.id.iv_reduce_fs) {// 减重量
            // The minus button stops at 1; either way the field is rewritten, which runs
            // weightTextWatcher again.
            if (weight == 1) {
                showToast("不能再减了，亲");
            } else {
                weight = --weight;
            }
            et_weight.setText(weight + "");
        } else if (id == R.id.iv_plus_fs) {// 加重量
            // The plus button stops at 50, the same upper bound weightTextWatcher enforces on
            // typed input.
            if (weight < 50) {
                weight = ++weight;
            } else {
                showToast("不能再加了，亲");
            }
            et_weight.setText(weight + "");
        } else if (id == R.id.tv_logistics_fs) {//物流公司
            if(!isOrderTime()){
                promptDialog();
            }else {
                // The logistics row runs the same validation and quote request as the confirm
                // button.
                getParam();
            }
        } else if (id == R.id.tv_time_fs) {//选择时间
            choiceTime();
        } else if (id == R.id.tv_coupon_fs) {//选择优惠券
            choiceCoupon();
        } else if (id == R.id.et_remark_fs) {// 备注跳转
            if(!isOrderTime()){
                promptDialog();
            }else {
                Intent intent = new Intent(context, LeavingMessageActivity.class);
                intent.putExtra("et_remark", et_remark.getText().toString());
                startActivityForResult(intent, LEAVINGMSG);
            }
        } else if (id == R.id.tv_provision_send) {// 跳转到服务协议
            startActivity(new Intent(context, ClauseActivity.class));
        } else if (id == R.id.btn_yes_ys) {// 确定/下一步
            if(!isOrderTime()){
                promptDialog();
            }else {
                // Confirm validates the form in getParam, which then calls getLogistics.
                getParam();
            }
        } else if (id == R.id.ll_exchange) {// 交换收寄人信息
            exchangeAddress();
        } else if (id == R.id.tv_prompt) {
            startActivity(new Intent(this, ExpressToolsActivity.class));
        } else if (id == R.id.tv_prompt1) {
            startActivity(new Intent(this, ExpressToolsActivity.class));
        }
    }

    /**
     * 交换收寄件人信息
     */
    private void exchangeAddress() {
        // Swaps the two address beans through exchangeData, then redraws both panels; each redraw
        // also fetches weather, so both panels are refreshed. With either side missing nothing
        // changes.
        if (sendData != null && recipientsData != null) {
            exchangeData = sendData;
            sendData = recipientsData;
            recipientsData = exchangeData;
            setSendInfo();
            setRecipientsInfo();
        } else {
            showToast("寄件人或收件人不能为空");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the current addresses stay as
        // they were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // The literals 1000 and 1001 equal SENDERINFO and RECIPIENTSINFO, the address-book
                // request codes.
                case 1000:// 寄件人
                    sendData = (AddressInfoBean) data.getSerializableExtra("data");
                    setSendInfo();
                    getWeather(requestCode,sendData,"0");//获取天气
                    break;
                case 1001:// 收件人
                    recipientsData = (AddressInfoBean) data.getSerializableExtra("data");
                    setRecipientsInfo();
                    getWeather(requestCode,recipientsData,"1");//获取天气
                    break;
                // For an edited sender the weather code passed is 1006, which the weather callback
                // treats like SENDERINFO.
                case EDIT_SENDER:// 寄件人
                    sendData = (AddressInfoBean) data.getSerializableExtra("data");
                    setSendInfo();
                    getWeather(requestCode,sendData,"0");//获取天气
                    break;
                case EDIT_RECIPIENTS:// 收件人
                    recipientsData = (AddressInfoBean) data.getSerializableExtra("data");
                    setRecipientsInfo();
                    // An edited recipient passes RECIPIENTSINFO explicitly, because any other code
                    // would fill the sender's weather panel.
                    getWeather(RECIPIENTSINFO,recipientsData,"1");//获取天气
                    break;
                case GOODSTYPE:// 商品类型
                    type = data.getStringExtra("type");
                    tv_type.setText(type);
                    break;
                case LEAVINGMSG:// 备注
                    remake = data.getStringExtra("msg");
                    et_remark.setText(remake);
                    break;


                default:
                    break;
            }

        }
    }

    /**
     * 获取天气
     */
    private void getWeather(final int code, AddressInfoBean bean, final String type) {
        // Does nothing for a null address. Otherwise it posts the city name, city code and type to
        // the "WESE" request and fills or hides the panel chosen by code.
        if (bean != null) {
            WeatherParam param = new WeatherParam();
            printE("bean.getCityName():" + bean.getCityName());
            printE("bean.getCityCode():" + bean.getCityCode());
            param.cityName = bean.getCityName();
            param.cityNum = bean.getCityCode();
            // The type string is "0" for the sender and "1" for the recipient in every call in
            // this class.
            param.weatherType = type;
            String str = GsonUtils.gsonToJson(param);
            // The progress indicator is dismissed in both callbacks, so every request shown here
            // is balanced by one dismiss.
            showProgress();
            OKHttp.httpPost(SendActivity.this, "WESE", str, new ResponseListener() {
                @Override
                public void onResponses(String result) {
                    dismissProgress();
                    WeatherBean bean = GsonUtils.gsonToBean(result, WeatherBean.class);
                    // Only message code "00" counts as success; any other code blanks the
                    // temperatures and hides that panel instead of keeping stale values.
                    if ("00".equals(bean.getMessageCode())) {
                        // code selects which weather panel is filled. Only RECIPIENTSINFO fills
                        // the recipient panel; SENDERINFO and every other code, such as 1006,
                        // fill the sender panel.
                        if (code == SENDERINFO) {
                            ll_sender.setVisibility(View.VISIBLE);
                            tv_highest_weather_senderCity.setText(bean.getTemperatureUp() + "℃");
                            tv_minimum_weather_senderCity.setText(bean.getTemperatureDown() + "℃");
                            Constants.setPicture(bean.getWeatherPic(), iv_senderCity_weather);
                        } else if (code == RECIPIENTSINFO) {
                            ll_recipient.setVisibility(View.VISIBLE);
                            tv_minimum_weather_recipientsCity.setText(bean.getTemperatureDown() + "℃");
                            tv_Highest_weather_recipientsCity.setText(bean.getTemperatureUp() + "℃");
                            Constants.setPicture(bean.getWeatherPic(), iv_recipientsCity_weather);
                        } else {
                            ll_sender.setVisibility(View.VISIBLE);
                            tv_highest_weather_senderCity.setText(bean.getTemperatureUp() + "℃");
                            tv_minimum_weather_senderCity.setText(bean.getTemperatureDown() + "℃");
                            Constants.setPicture(bean.getWeatherPic(), iv_senderCity_weather);
                        }
                    } else {
                        if (code == SENDERINFO) {
                            tv_highest_weather_senderCity.setText("");
                            tv_minimum_weather_senderCity.setText("");
                            ll_sender.setVisibility(View.GONE);
                        } else if (code == RECIPIENTSINFO) {
                            tv_minimum_weather_recipientsCity.setText("");
                            tv_Highest_weather_recipientsCity.setText("");
                            ll_recipient.setVisibility(View.GONE);
                        } else {
                            tv_highest_weather_senderCity.setText("");
                            tv_minimum_weather_senderCity.setText("");
                            ll_sender.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String result) {
                    // A failed weather request leaves the panel as it was and only shows the error
                    // text as a toast.
                    dismissProgress();
                    showToast(result);
                }
            });
        }

    }

    /**
     * 获取默认联系人信息 
     */
    private void getDefaultAddress() {
    	// Posts the customer id to the "PTX5" request and uses its "tblAddress" field as the
    	// sender; failures and missing fields leave the sender empty.
    	DefaultAddressParam param = new DefaultAddressParam();
    	param.customerID = Constants.customerId;
    	String str = GsonUtils.gsonToJson(param);
    	OKHttp.httpPost(this, "PTX5", str, new ResponseListener() {
			
			@Override
			public void onResponses(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// getString throws JSONException when the field is absent; it is caught below,
					// so setSendInfo is not reached and the add-sender prompt stays.
					String tblAddress = obj.getString("tblAddress");
					sendData = GsonUtils.gsonToBean(tblAddress , AddressInfoBean.class);
					setSendInfo();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(String result) {
				
			}
		});
    }

    /**
     * 设置寄件人信息
     */
    private void setSendInfo() {
        // Requires a non-null sendData. It swaps the add prompt for the filled panel and then
        // requests weather for the sender's city.
        add_sender_info.setVisibility(View.GONE);
        sender_info.setVisibility(View.VISIBLE);
        // Name, phone and address are written only when non-empty, so an empty field leaves the
        // previous text on screen.
        if (!TextUtils.isEmpty(sendData.getName())) {
            sender_name.setText(sendData.getName());
        }
        if (!TextUtils.isEmpty(sendData.getPhone())) {
            sender_phone.setText(sendData.getPhone());
        }
        // The address line is province, city, area and detail joined with no separator, and it is
        // shown only when the first three are all present.
        if (!TextUtils.isEmpty(sendData.getProvName())
                && !TextUtils.isEmpty(sendData.getCityName())
                && !TextUtils.isEmpty(sendData.getAreaName())) {
            sender_address.setText(sendData.getProvName() + sendData.getCityName()
                    + sendData.getAreaName() + sendData.getDetailAddress());
        }
        // Every caller that sets a sender comes through here, so the sender's weather always
        // follows an address change.
        getWeather(SENDERINFO, sendData, "0");//获取天气
    }

    /**
     * 设置收件人信息 
     */
    private void setRecipientsInfo() {
        // A recipient with a remark gets a popup after 500 ms; the runnable reads recipientsData
        // when it runs, so a swap within that delay shows the new recipient's remark.
        if (!TextUtils.isEmpty(recipientsData.getRemark())) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() { // 延时弹出收件人备注
                @Override
                public void run() {
                    MyPopupWindow.showResetCode(SendActivity.this, ll_send_layout, recipientsData.getRemark(), "SEND", "知道了", recipientsData.getName());
                }
            }, 500);
        }
        // Mirrors setSendInfo for the recipient panel, with the same empty-field and
        // address-joining rules.
        add_recipients_info.setVisibility(View.GONE);
        recipients_info.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(recipientsData.getName())) {
            recipients_name.setText(recipientsData.getName());
        }
        if (!TextUtils.isEmpty(recipientsData.getPhone())) {
            recipients_phone.setText(recipientsData.getPhone());
        }
        if (!TextUtils.isEmpty(recipientsData.getProvName())
                && !TextUtils.isEmpty(recipientsData.getCityName())
                && !TextUtils.isEmpty(recipientsData.getAreaName())) {
            recipients_address.setText(recipientsData.getProvName() + recipientsData.getCityName() + recipientsData.getAreaName() + recipientsData.getDetailAddress());
        }
        getWeather(RECIPIENTSINFO, recipientsData, "1");//获取天气
    }

    /**
     * 下单前的判断 
     */
    private void getParam() {
        // An empty weight becomes "1" and is written back, so the request never carries an empty
        // weight.
        weightStr = et_weight.getText().toString().trim();
        if (TextUtils.isEmpty(weightStr)) {
            weightStr = "1";
            et_weight.setText(weightStr);
        }
        type = tv_type.getText().toString().trim();
        remake = et_remark.getText().toString().trim();
        time = tv_time.getText().toString();
        // A side counts as present if its bean is set or a past order (bean) exists to rebuild it
        // from below.
        if (sendData == null && bean==null) {
            showToast("请选择寄件人信息");
        } else if (recipientsData == null && bean==null) {
            showToast("请选择收件人信息");
        }else if(sender_address.getText().toString().equals(recipients_address.getText().toString())){
            showToast("寄件地址和收件地址不能为同一个地址");
        } else {
            // The agreement check comes after the address checks, so the address toasts take
            // priority.
            if(!cbIsChecked){
                showToast("您尚未勾选并同意《服务协议》");
            }else if(cbIsChecked){
                //防止快速双击
                btn_yes.setClickable(false);
                btn_yes.setEnabled(false);
                // Rebuilds a missing side from the past order. setAreaCode is called twice and the
                // second call wins, leaving the full region number as the area code.
                if (sendData == null) {
                    sendData = new AddressInfoBean();
                    sendData.setName(bean.getSenderName());
                    sendData.setPhone(bean.getSenderTel());
                    sendData.setAreaCode(bean.getSenderCityNum());
                    sendData.setProvName(bean.getSenderProvince());
                    sendData.setCityName(bean.getSenderCity());
                    sendData.setAreaName(bean.getSenderArea());
                    sendData.setAreaCode(bean.getSenderNum());
                    sendData.setDetailAddress(bean.getSenderAddress());
                }
                if (recipientsData == null) {
                    recipientsData = new AddressInfoBean();
                    recipientsData.setName(bean.getReceiverName());
                    recipientsData.setPhone(bean.getReceiverTel());
                    recipientsData.setAreaCode(bean.getReceiverCityNum());
                    recipientsData.setProvName(bean.getReceiverProvince());
                    recipientsData.setCityName(bean.getReceiverCity());
                    recipientsData.setAreaName(bean.getReceiverArea());
                    recipientsData.setAreaCode(bean.getReceiverNum());
                    recipientsData.setDetailAddress(bean.getReceiverAddress());
                }
                // TransmitParam bundles everything the next screen needs; it is passed along with
                // the quote reply rather than sent in the quote request.
                TransmitParam transmitParam = new TransmitParam();
                transmitParam.senderInfo = sendData;
                transmitParam.recipientsInfo = recipientsData;
                transmitParam.weight = weightStr;
                transmitParam.type = type;
                transmitParam.remake = remake;
                transmitParam.date = time;
                transmitParam.couponBean = couponBean;
                getLogistics(transmitParam);
            }

        }
    }

    private void getLogistics(final TransmitParam transmitParam) {
    	// Builds the quote request from the two address beans, the form texts and the customer id,
    	// then posts it as "PGB1".
    	showProgress();
        LogisticsParam param = new LogisticsParam();
        param.senderAccount = Constants.customerId;
        param.senderName = sendData.getName();
        param.senderPhone = sendData.getPhone();
        // The region codes travel as senderNum and receiverNum; the address fields carry only
        // province, city and area, without the detail line.
        param.senderNum = sendData.getAreaCode();
        param.senderAddress = sendData.getProvName()+ sendData.getCityName() + sendData.getAreaName();
        param.receiverName = recipientsData.getName();
        param.receiverPhone = recipientsData.getPhone();
        param.receiverNum = recipientsData.getAreaCode();
        param.receiverAddress = recipientsData.getProvName()+ recipientsData.getCityName() + recipientsData.getAreaName();
        param.cargoType = type;
        param.memo = remake;
        param.weight = weightStr;
        // Date and time are derived from the picker text, which is empty in immediate mode.
        param.submitDate = BasicsTools.toDate(time);
        param.submitTime = BasicsTools.toTime(time);

        OKHttp.httpPost(SendActivity.this, "PGB1", GsonUtils.gsonToJson(param), new ResponseListener() {

            @Override
            public void onResponses(String result) {
                // Both callbacks re-enable the button that getParam disabled, so another
                // submission is possible once the reply arrives.
                btn_yes.setClickable(true);
                btn_yes.setEnabled(true);
                dismissProgress();
                Log.e("lg", "result======================" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An empty "logisticss" array means no carrier can deliver and the flow stops
                    // here. If parsing fails or the field is missing, the exception is only logged
                    // and the flow continues to the next screen.
                    if (jsonObject.getString("logisticss").equalsIgnoreCase("[]")) {

                        showToast("没有可配送的物流公司");

                        dismissProgress();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // LogisticsActivity receives the collected form, the raw reply JSON and the
                // "again" tag.
                Intent intent = new Intent(context, LogisticsActivity.class);
                intent.putExtra("param", transmitParam);
                intent.putExtra("data", result);
                intent.putExtra("Tag", "again");
                startActivity(intent);
            }

            @Override
            public void onError(String result) {
                btn_yes.setClickable(true);
                btn_yes.setEnabled(true);
                dismissProgress();
                showToast("网络连接超时！");
            }
        });
    }

    /**
     * 选择商品类型
     */
    private void selectItemType() {
        // Bottom sheet listing the goods types in a grid; the chosen index is kept in
        // selectedPosition and written to tv_type only on confirm.
        final Dialog mDialog = new Dialog(context, R.style.MyDialog);
        mDialog.setContentView(R.layout.item_type_layout);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
        // Sizes the sheet to the full display width and anchors it to the bottom edge.
        lp.width = d.getWidth(); // 宽度
        mDialog.getWindow().setAttributes(p); // 设置生效
        mDialog.show();

        final GridView gridView = (GridView) mDialog.findViewById(R.id.gridView_item_type);
        final List<String> list = typeList();
        // The adapter is given selectedPosition so an earlier pick is highlighted when the sheet
        // reopens.
        gridView.setAdapter(new GoodsTypeAdapter(SendActivity.this, list, selectedPosition));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Each tap rebuilds the adapter with the tapped index to move the highlight, and
                // records that index for confirm.
                GoodsTypeAdapter adapter = new GoodsTypeAdapter(SendActivity.this, list, position);
                gridView.setAdapter(adapter);
                selectedPosition = position;
            }
        });
        mDialog.findViewById(R.id.tv_sure_type).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Confirming with nothing picked (-1) just closes the sheet and leaves the type
                // text unchanged.
                if (selectedPosition != -1) {
                    tv_type.setText(list.get(selectedPosition));
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Fixed list of goods types; selectedPosition indexes into it, so its order must not change
     * while a selection is held.
     */
    private List<String> typeList() {
        List<String> list = new ArrayList<>();
        list.add("日用品");
        list.add("食品");
        list.add("文件");
        list.add("衣物");
        list.add("电子产品");
        list.add("其他");
        return list;
    }

    /**
     * 时间选择
     */
    private void choiceTime() {
        // Rebuilds dayList and timeList from the current hour before the picker is shown, so each
        // opening reflects the time of that moment.
        initDataAndTime();
        // Indices are reset so confirming without scrolling picks the first day and its first
        // slot.
        dateIndex = 0;
        timeIndex = 0;

        final BottomDialog dialog = new BottomDialog(this);
        final View view = LayoutInflater.from(context).inflate(R.layout.item_time_layout, null);
        LoopView v_day = (LoopView) view.findViewById(R.id.view_day);
        v_day.setItems(dayList);
        settingAttributes(v_day);
        final LoopView view_time=(LoopView) view.findViewById(R.id.view_time) ;
        view_time.setItems(timeList);
        settingAttributes(view_time);
        dialog.setContentView(view);
        dialog.show();

        // Changing the day rebuilds timeList in place and reloads the slot wheel, resetting the
        // slot index so it cannot point past a shorter list.
        v_day.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                dateIndex = index;
                updateTime(index);
                view_time.setItems(timeList);
                timeIndex = 0;

            }
        });
        view_time.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                timeIndex = index;
            }
        });
        dialog.findViewById(R.id.tv_sure_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the day and slot separated by four spaces; BasicsTools.toDate and toTime
                // later read this text in getLogistics.
                tv_time.setText(dayList.get(dateIndex)+"    "+timeList.get(timeIndex));
                dialog.dismiss();
            }
        });
    }

    /**
     * Refills timeList in place for the chosen day: today keeps only slots not yet started, and
     * later days get all four.
     */
    private void updateTime(int index){
        int mHorse = BasicsTools.getCurrentHours();
        // At hour 11, for example, today keeps the three slots from 10:00 onwards; any other day
        // gets all four.
        if ("今天".equals(dayList.get(index))) {
            timeList.clear();
            if (0<=mHorse&&mHorse<10){
                timeList.add("9:00-10:00");
                timeList.add("10:00-12:00");
                timeList.add("12:00-14:00");
                timeList.add("14:00-16:00");
            }else if (10<=mHorse&&mHorse<12){
                timeList.add("10:00-12:00");
                timeList.add("12:00-14:00");
                timeList.add("14:00-16:00");
            }else if (12<=mHorse&&mHorse<14){
                timeList.add("12:00-14:00");
                timeList.add("14:00-16:00");
            }else if (14<=mHorse&&mHorse<16){
                timeList.add("14:00-16:00");
            }
        } else {
            timeList.clear();
            timeList.add("9:00-10:00");
            timeList.add("10:00-12:00");
            timeList.add("12:00-14:00");
            timeList.add("14:00-16:00");
        }
    }

    /**
     * Builds the picker lists. Today's slots shrink as the hour advances: 0-9 gives four, 10-11
     * three, 12-13 two, 14-15 one.
     */
    private void initDataAndTime(){
        dayList = new ArrayList<>();
        timeList = new ArrayList<>();
        dayList.add("今天");
        dayList.add("明天");
        dayList.add("后天");
        timeList = new ArrayList<>();
        // The hour comes from BasicsTools; the ranges assume a 0-23 value.
        int mHorse = BasicsTools.getCurrentHours();
        if (0<=mHorse&&mHorse<10){
            timeList.add("9:00-10:00");
            timeList.add("10:00-12:00");
            timeList.add("12:00-14:00");
            timeList.add("14:00-16:00");
        }else if (10<=mHorse&&mHorse<12){
            timeList.add("10:00-12:00");
            timeList.add("12:00-14:00");
            timeList.add("14:00-16:00");
        }else if (12<=mHorse&&mHorse<14){
            timeList.add("12:00-14:00");
            timeList.add("14:00-16:00");
        }else if (14<=mHorse&&mHorse<16){
            timeList.add("14:00-16:00");
        }else if (16<=mHorse){
            // From hour 16 no slot is left today, so all four are offered and today is dropped
            // from dayList, which then starts with tomorrow.
            timeList.add("9:00-10:00");
            timeList.add("10:00-12:00");
            timeList.add("12:00-14:00");
            timeList.add("14:00-16:00");
            dayList.remove(0);
        }
    }

    /**
     * Shared wheel style: 14-unit text, five visible rows and a divider colour from resources.
     */
    private void settingAttributes(LoopView v){
        //设置不循环
        v.setTextSize(14);
        v.setDividerColor(R.color.transparent_xgb);
        // Scrolling stops at both ends instead of wrapping around from the last item to the first.
        v.setNotLoop();
        v.setItemsVisibleCount(5);

    }

    /**
     * Bottom sheet listing unused coupons; a tap sets couponBean, and confirm shows its amount in
     * tv_coupon.
     */
    private void choiceCoupon(){
        final BottomDialog dialog = new BottomDialog(this);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_layout, null);
        ListView lv_coupon = (ListView) view.findViewById(R.id.lv_coupon_dialog);
        // With no coupons the placeholder text stays visible, the list stays hidden and no adapter
        // is attached.
        if (couponList.size() > 0) {
            view.findViewById(R.id.tv_dialog_coupon).setVisibility(View.GONE);
            lv_coupon.setVisibility(View.VISIBLE);
            lv_coupon.setAdapter(couponAdapter);
        }
        TextView tv_sure_type = (TextView) view.findViewById(R.id.tv_sure_dialog_coupon);
        tv_sure_type.setTextColor(Constants.themeColor);


        dialog.setContentView(view);
        dialog.show();
        tv_sure_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm writes the label only when the chosen coupon has an amount; the
                // untouched default coupon has none, so the label stays as it was.
                if(couponBean!=null&& !TextUtils.isEmpty(couponBean.getMoney())) {
                    tv_coupon.setText(couponBean.getMoney() + "元优惠券");
                }
                dialog.dismiss();
            }
        });
        lv_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // The selection takes effect at once in couponBean, even if the sheet is then
                // closed without confirming.
                couponBean = couponList.get(position);
                couponAdapter.selectedItem(position);
            }
        });
    }

    /**
     * 获取优惠券
     */
    private void getCoupon() {
        // Posts the first page of up to 20 coupons of type "2" for the customer to the "MYCP"
        // request.
        CouponParam couponParam = new CouponParam();
        couponParam.userSysId = Constants.customerId;
        couponParam.type = "2";
        couponParam.currPage = "1";
        couponParam.pageSize = "20";
        OKHttp.httpPost(this, "MYCP", GsonUtils.gsonToJson(couponParam), new ResponseListener() {
            @Override
            public void onResponses(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only resultCode "1" is handled; on any other code the message is read and
                    // discarded, leaving couponList empty.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        List<CouponBean> couponList_temp = GsonUtils.gsonToList(jsonObject.getString("coupons"), CouponBean.class);
                        for (int i = 0; i < couponList_temp.size(); i++) {
                            // Keeps coupons whose isuse is "0"; the results are appended to
                            // couponList, so a second call would add them again.
                            if (couponList_temp.get(i).getIsuse().equals("0")) {
                                couponList.add(couponList_temp.get(i));
                            }
                        }
                        // The adapter is created only after a successful reply, so choiceCoupon
                        // shows the placeholder until then.
                        couponAdapter = new CouponAdapter(context, couponList);
                        couponAdapter.isAvailable(false);
                    } else {
                        jsonObject.getString("message");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * 弹出不能接单框
     */
    private void promptDialog() {
        // Shows the notice that ordering is closed, sized relative to the screen.
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.Dialog);
        }
        mDialog.setContentView(R.layout.dialog_no_express);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp;
        Window dialogWindow = mDialog.getWindow();
        lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a 1080x1920 display the dialog is 864 px wide (0.8 of 1080) and 960 px tall (0.5 of
        // 1920).
        int width = dm.widthPixels;
        lp.height = (int) (dm.heightPixels * 0.5); // 高度
        lp.width = (int) (width * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        mDialog.show();
        TextView tv_result_dialog = (TextView) mDialog.findViewById(R.id.tv_result_dialog);
        tv_result_dialog.setTextColor(Constants.themeColor);
        ImageView iv_result_dialog = (ImageView) mDialog.findViewById(R.id.iv_result_dialog);
        TextView tv_prompt_dialog = (TextView) mDialog.findViewById(R.id.tv_prompt_dialog);
        LinearLayout ll_dialog_main = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_main);
        Button btn_select = (Button) mDialog.findViewById(R.id.btn_select);
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ExpressToolsActivity.class));
            }
        });
        tv_result_dialog.setText("温馨提示");
        tv_result_dialog.setTextColor(BasicsTools.BLUE_TEXT);
        iv_result_dialog.setImageResource(R.mipmap.no_accessible_logistics);
        tv_prompt_dialog.setText("目前暂无可接单的快递公司");
        // Tapping the dialog's main layout closes it, in addition to back and outside touches,
        // which were enabled above.
        ll_dialog_main.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }
        );
        //防止快速双击
        btn_yes.setClickable(true);
        // Leaves the order button clickable and enabled after the notice, the same state the
        // network callbacks restore.
        btn_yes.setEnabled(true);
    }

    /**
     * Configures the image loader used for weather icons: one placeholder icon for stub, loading
     * and empty URI, with memory and disk caching.
     */
    private void configImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.ic_sunny_cloudy)
                .showImageOnLoading(R.mipmap.ic_sunny_cloudy)
                .showImageForEmptyUri(R.mipmap.ic_sunny_cloudy)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this.getApplicationContext()).defaultDisplayImageOptions(options)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialises the ImageLoader singleton; this runs on every onCreate.
        ImageLoader.getInstance().init(config);// 加载初始化配置参数
    }

    /**
     * 根据是否在可下单时间内设置提示和下单按钮状态
     */
    private void setPrompt() {
        // Skips everything if the views are not bound yet, which is why initView calls this last.
        if (tv_prompt == null || btn_yes == null) {
            return;
        }
        // Inside the window the first marquee is shown without click handling and the button is
        // enabled; outside it the clickable second marquee, which leads to the tools screen,
        // replaces it and the button is greyed and disabled.
        boolean isOrder = isOrderTime();
        if (isOrder) {
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText("温馨提示:可下单时间为08:00-17:00,寄件时请依法出示身份证哦");
            tv_prompt1.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setClickable(false);
            tv_prompt.setEnabled(false);
            btn_yes.setEnabled(true);
            if (!TextUtils.isEmpty(Constants.customerSource)) {
                if (Constants.customerSource.equals("03")) {
                    btn_yes.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
                } else if (Constants.customerSource.equals("01")) {
                    btn_yes.setBackground(getResources().getDrawable(R.drawable.shape_btn_orange_bg));
                }
            }


        } else {
            // Outside the window the order button is disabled, so the confirm path in onClick
            // cannot run until setPrompt runs again.
            tv_prompt1.setClickable(true);
            btn_yes.setEnabled(false);
            btn_yes.setBackgroundResource(R.drawable.shape_gary_btn_bg);
            tv_prompt1.setVisibility(View.VISIBLE);
            tv_prompt1.setText("温馨提示:可下单时间为08:00-17:00,不如先去查询时效运费吧");
            tv_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * CheckBox监听实现类
     *
     */
    private class AppCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps only the latest state; getParam reads it when the order is submitted.
            cbIsChecked = isChecked;
        }

    }

    /**
     * 重量变化监听实现类
     *
     */
    class weightTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Parses each new text. An empty field resets the weight field to 1 without writing to
            // the box.
            String weight = s.toString();
            if (!TextUtils.isEmpty(weight)) {
                // Integer.parseInt runs on the raw text, so the field must hold digits only.
                SendActivity.this.weight = Integer.parseInt(weight);
                // Values above 50 are clamped and written back; that setText re-enters this
                // watcher with "50", which passes unchanged.
                if (Integer.parseInt(weight) > 50) {
                    SendActivity.this.weight = 50;
                    et_weight.setText(SendActivity.this.weight + "");
                }
            } else {
                SendActivity.this.weight = 1;
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            //将光标移至文字末尾
            et_weight.setSelection(et_weight.getText().toString().length());
            // The cursor is moved to the end because setText places it at the start. A lone "0" is
            // replaced by "1", matching the minimum weight.
            if (s.toString().equals("0")){
                et_weight.setText("1");
            }
        }

    }
}
