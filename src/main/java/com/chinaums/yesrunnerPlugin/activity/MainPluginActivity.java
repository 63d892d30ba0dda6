/*
 * Shows the signed-in user's orders in a scrollable strip of seven tabs, plus an ad carousel,
 * action buttons and a code scanner. onCreate must run initView before initData and initListener,
 * because those two use the pager, tabs and refresh layout that initView looks up. Changing tabs
 * points the shared `adapter` and `main_no_data` at that tab's own pair, and requestData then sets
 * the filter fields and sends a paged BO02 request; setData merges each page into `allList` and
 * redraws. When no user is signed in and the first tab is shown, rows come from the local
 * QueryWaybillDao store instead. A message from any MainAdapter reaches refreshHandler, which
 * reloads every row on screen in one request through getOrderDatesV2.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.CustomPagerAdapter;
import com.chinaums.yesrunnerPlugin.adapter.MainAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.db.Dao.QueryWaybillDao;
import com.chinaums.yesrunnerPlugin.controller.db.model.QueryBaybillBean;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.controller.impl.PSO2Data;
import com.chinaums.yesrunnerPlugin.model.ADInfo;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.PromptParam;
import com.chinaums.yesrunnerPlugin.model.QueryBean;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.chinaums.yesrunnerPlugin.model.param.BO02Param;
import com.chinaums.yesrunnerPlugin.model.param.ScanQueryParam;
import com.chinaums.yesrunnerPlugin.utils.BaseProjectEvent;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;
import com.chinaums.yesrunnerPlugin.utils.SharedPreferencesUtil;
import com.chinaums.yesrunnerPlugin.widget.ClassicsFooter;
import com.chinaums.yesrunnerPlugin.widget.MyListView;
import com.chinaums.yesrunnerPlugin.widget.flyn.Eyes;
import com.chinaums.yesrunnerPlugin.widget.viewpage.ImageCycleView;
import com.chinaums.yesrunnerPlugin.wxapi.WXEntryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 */
public class MainPluginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * WeChat API handle returned by WXEntryActivity.initWeiXin in initApplication; it is static,
     * so it outlives this activity instance.
     */
    public static IWXAPI sApi;
    /**
     * Request code for the scanner started from onClick; onActivityResult only reads a result when
     * this code comes back.
     */
    private final int QRCODE = 1;
    /**
     * Request code passed to requestPermissions for the camera and matched in
     * onRequestPermissionsResult.
     */
    private final int CAMERA_OK = 2;
    private Activity mActivity;
    private PermissionsChecker permissionsChecker; // 权限检查器
    private TextView txt_print;
    private Context mContext;
    private RelativeLayout rl_banner_layout;
    /**
     * 适配器
     */
    MainAdapter adapter;
    /**
     * adapter1 to adapter6 belong to tabs 0 to 5, one per list page; choiceAdapter points
     * `adapter` at one of them. Tab 6 (搜索) has no adapter of its own.
     */
    private MainAdapter adapter1;
    private MainAdapter adapter2;
    private MainAdapter adapter3;
    private MainAdapter adapter4;
    private MainAdapter adapter5;
    private MainAdapter adapter6;
    /**
     * Both top bars are painted with Constants.themeColor in onCreate, after that colour has been
     * set.
     */
    private LinearLayout ll_top_layout;
    LinearLayout ll_main_top;
    /**
     * A single refresh layout serves every tab, so its refresh and load-more callbacks act on
     * whichever tab `position` names.
     */
    private SmartRefreshLayout smartRefreshLayout;
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Seven titles whose order matches the indices used in requestData, choiceAdapter and the
     * page-building loop in initData.
     */
    private List<String> listTitle;
    private ViewPager viewPager;
    /**
     * viewpager集合
     */
    private List<View> views = new ArrayList<>();
    private List<View> views_no = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * 第一个recyclerview
     */
    private MyListView recyclerView1;
    /**
     * The list views of pages 1 to 5; each is bound to its own adapter and to the shared itemClick
     * in initData.
     */
    private MyListView recyclerView2;
    private MyListView recyclerView3;
    private MyListView recyclerView4;
    private MyListView recyclerView5;
    private MyListView recyclerView6;

    /**
     * Empty-state view of the current tab. choiceAdapter switches it together with `adapter`, and
     * setData shows it when `allList` is empty.
     */
    private RelativeLayout main_no_data;

    /**
     * Empty-state views of the seven pages. Page 6 has only this view and no list.
     */
    private RelativeLayout main_no_data_1;
    private RelativeLayout main_no_data_2;
    private RelativeLayout main_no_data_3;
    private RelativeLayout main_no_data_4;
    private RelativeLayout main_no_data_5;
    private RelativeLayout main_no_data_6;
    private RelativeLayout main_no_data_7;

    /**
     * Reused for each page's label in initData and left pointing at the last page's label.
     */
    private TextView textView;
    /**
     * Index of the selected tab, set in tabListener. The refresh listener and getOrderDates read
     * it; in the local-store branch, 0 is the only tab that counts.
     */
    private int position = 0;
    /**
     * 状态
     */
    private String status;
    /**
     * 评价
     */
    private String evaluate;
    /**
     * 回收
     */
    private String recovery;
    /**
     * 收藏
     */
    private String collection;
    private Object promptContent;
    /**
     * 设置提示信息
     *
     * @param promptContent
     */
    public void setPromptContent(Object promptContent) {
        this.promptContent = promptContent;

    }
    /**
     * Ad carousel, filled from PSO2Data.ads in initView only when that list has entries.
     */
    private ImageCycleView icv_banner;
    /**
     * Display options built in configImageLoader and used for each carousel image in
     * mAdCycleViewListener.displayImage.
     */
    private DisplayImageOptions options;
    /**
     * One-based page sent to BO02 as currPage. requestData resets it to 1, load-more adds 1, and a
     * failed load steps it back so the same page is asked for again.
     */
    private int page = 1;
    /**
     * Rows of the current tab, in the same order as the adapter's rows, so itemClick can index it
     * by click position. On page 1 setData replaces it with the response list; later pages are
     * appended.
     */
    private List<ItemOrderBean.OrderInfo> allList = new ArrayList<>();
    /**
     * Load-more gate. onLoadmore clears it; setData and the failure paths of getOrderDates set it
     * back to true.
     */
    private boolean isAnginLoadMore = true;
    /**
     * True once a response brings fewer than 10 rows, or whenever no user is signed in; onLoadmore
     * stops early while it is set.
     */
    private boolean isLastPage;
    private boolean isLoadMore;
    private Handler parentHandler;
    /**
     * Set when a pull-to-refresh starts. Whichever BO02 callback arrives first ends the refresh
     * and clears the flag.
     */
    private boolean isRefresh;
    /**
     * 每页的数量
     */
    private int pageSize = 10;
    private CollapsingToolbarLayout collapse_toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Starts empty, so initView hides txt_print unless this value is changed before that call.
     */
    private String oaId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any findViewById. The theme colour must
        // exist before initView tints the tabs. initView must run before initData and
        // initListener, which use viewPager, tabLayout, smartRefreshLayout and appBarLayout.
        super.onCreate(savedInstanceState);
        // The channel a launcher passes (the host passes none, so the default stays).
        if (getIntent().getStringExtra("customerSource") != null) {
            Constants.customerSource = getIntent().getStringExtra("customerSource");
        }
        setContentView(R.layout.activity_plugin_main);

        // Runs before getPromptContent, which stores its result through SharedPreferencesUtil;
        // that utility is given its context here.
        initApplication();
        Constants.themeColor = BasicsTools.setThemecolor(this, "00");//设置主题颜色
        ll_top_layout = (LinearLayout) findViewById(R.id.ll_top_layout);
        ll_top_layout.setBackgroundColor(Constants.themeColor);
        ll_main_top = (LinearLayout) findViewById(R.id.ll_main_top);
        ll_main_top.setBackgroundColor(Constants.themeColor);
        // 沉浸式状态栏
        Eyes.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.dark_blue), false);
        // Both fields must be set before PermissionsChecker is built below and before any request
        // uses mActivity.
        mActivity = this;
        mContext = this;

        configImageLoader();
        permissionsChecker = new PermissionsChecker(mActivity);

        // initView looks up the widgets, initData builds the seven pages and loads tab 0, and
        // initListener wires refresh, load-more and tab selection.
        initView();

        initData();
        initListener();
        getPromptContent();
    }

    /**
     * 初始化
     */
    public void initApplication() {
        // 将该app注册到微信
        sApi = WXEntryActivity.initWeiXin(this, "WX_APP_ID_PLACEHOLDER");
        // SharedPreferencesUtil gets its context here, before getPromptContent writes "prompt"
        // through it.
        SharedPreferencesUtil.getInstance().setContext(context);
        // 初始化UIL图片加载框架
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheExtraOptions(480, 800)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(Constants.getDisplayOptions()).imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
                .writeDebugLogs().build();
        // The configuration built above uses 3 loader threads below normal priority and a 2 MB
        // memory cache (2 * 1024 * 1024 = 2,097,152 bytes). It adds a 50 MB disk cache, LIFO order
        // so the newest requests go first, and 5 s connect and 30 s read timeouts.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Inflates a page with no parent, so the view is returned detached; initData collects these
     * views in `views`.
     */
    private View setLayout(int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, null);
    }

    /**
     * Builds the tab titles and binds the pager to the tabs. It then fills the seven pages, gives
     * pages 0 to 5 their own adapter and list, and finally loads tab 0.
     */
    private void initData() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        listTitle = new ArrayList<String>();
        listTitle.add("全部");
        listTitle.add("取件中");
        listTitle.add("送件中");
        listTitle.add("待评价");
        listTitle.add("已收藏");
        listTitle.add("回收站");
        listTitle.add("搜索");
        customPagerAdapter = new CustomPagerAdapter(this, listTitle, views);
        viewPager.setAdapter(customPagerAdapter);
        // viewPage和tabLayout关联
        tabLayout.setupWithViewPager(viewPager);
        // Temporary adapter; it is replaced by adapter1 before the first request is sent.
        adapter = new MainAdapter(MainPluginActivity.this, refreshHandler);

        // 添加view到view集合中
        for (int i = 0; i < 7; i++) {
            // Seven pages, one per title, all from the same layout, so each page has its own
            // recyclerView and rl_main_no_data.
            views.add(setLayout(R.layout.fragment_main_fragment_2));
        }
        // 为view设置适配器，以及显示内容
        int textNum = 1;
        // The loop variable hides the `position` field, so the selected-tab index is left
        // untouched here.
        for (int position = 0; position < views.size(); position++) {
            // 交易文本
            textView = (TextView) views.get(position).findViewById(R.id.texttext);
            // Page indices start at 0 while the labels start at 1: page 0 shows "第1页" and page 6
            // shows "第7页".
            textView.setText("第" + (textNum++) + "页");

            LinearLayoutManager manager;
            // 设置默认向上向下
            manager = new LinearLayoutManager(this);
            // 设置为垂直布局，这也是默认的
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            // Pages 0 to 5 each get a list, a fresh adapter that reports back through
            // refreshHandler, and the shared itemClick; page 6 only gets its empty-state view.
            if (position == 0) {
                recyclerView1 = (MyListView) views.get(0).findViewById(R.id.recyclerView);
                adapter1 = new MainAdapter(MainPluginActivity.this, refreshHandler);
                recyclerView1.setAdapter(adapter1);
                recyclerView1.setOnItemClickListener(itemClick);
                main_no_data_1 = (RelativeLayout) views.get(0).findViewById(R.id.rl_main_no_data);
            } else if (position == 1) {
                recyclerView2 = (MyListView) views.get(1).findViewById(R.id.recyclerView);
                adapter2 = new MainAdapter(MainPluginActivity.this, refreshHandler);
                recyclerView2.setAdapter(adapter2);
                recyclerView2.setOnItemClickListener(itemClick);
                main_no_data_2 = (RelativeLayout) views.get(1).findViewById(R.id.rl_main_no_data);
            } else if (position == 2) {
                recyclerView3 = (MyListView) views.get(2).findViewById(R.id.recyclerView);
                adapter3 = new MainAdapter(MainPluginActivity.this, refreshHandler);
                recyclerView3.setAdapter(adapter3);
                recyclerView3.setOnItemClickListener(itemClick);
                main_no_data_3 = (RelativeLayout) views.get(2).findViewById(R.id.rl_main_no_data);
            } else if (position == 3) {
                recyclerView4 = (MyListView) views.get(3).findViewById(R.id.recyclerView);
                adapter4 = new MainAdapter(MainPluginActivity.this, refreshHandler);
                recyclerView4.setAdapter(adapter4);
                recyclerView4.setOnItemClickListener(itemClick);
                main_no_data_4 = (RelativeLayout) views.get(3).findViewById(R.id.rl_main_no_data);
            } else if (position == 4) {
                recyclerView5 = (MyListView) views.get(4).findViewById(R.id.recyclerView);
                adapter5 = new MainAdapter(MainPluginActivity.this, refreshHandler);
                recyclerView5.setAdapter(adapter5);
                recyclerView5.setOnItemClickListener(itemClick);
                main_no_data_5 = (RelativeLayout) views.get(4).findViewById(R.id.rl_main_no_data);
            } else if (position == 5) {
                recyclerView6 = (MyListView) views.get(5).findViewById(R.id.recyclerView);
                adapter6 = new MainAdapter(MainPluginActivity.this, refreshHandler);
                recyclerView6.setAdapter(adapter6);
                recyclerView6.setOnItemClickListener(itemClick);
                main_no_data_6 = (RelativeLayout) views.get(5).findViewById(R.id.rl_main_no_data);
            } else if (position == 6) {
                main_no_data_7 = (RelativeLayout) views.get(6).findViewById(R.id.rl_main_no_data);
            }
        }

        // 设置默认加载
        adapter = adapter1;
        main_no_data = main_no_data_1;
        // Tab 0 maps to status "0" in requestData.
        requestData(0);

    }

    /**
     * Wires pull-to-refresh, load-more and tab selection. It must run after initView has found
     * smartRefreshLayout, appBarLayout and tabLayout.
     */
    private void initListener() {

        // 下拉刷新头布局
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        smartRefreshLayout.b(true);
        // When no user is signed in, nothing is reloaded. When signed in, isRefresh is set so the
        // BO02 callback can finish the refresh, and isLastPage is cleared so paging opens again.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (!BasicsTools.isLogin()) {
                    // 未登录时 200 毫秒之后结束刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            smartRefreshLayout.l();
                        }
                    }, 200);
                } else {
                    MainPluginActivity.this.isRefresh = true;
                    isLastPage = false;
                    // 列表下拉执行刷新操作
                    refresh(position);
                    // requestData has no case for tab 6, so no callback would arrive to finish
                    // this refresh; it is finished here and the flag is cleared right away.
                    if (position == 6) {
                        smartRefreshLayout.l();
                        MainPluginActivity.this.isRefresh = false;
                    }
                }

            }
        });
        // 上拉加载尾布局
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        smartRefreshLayout.a(true);
        // Each load-more request asks for the next page. Example: after the first page (page 1)
        // comes back with 10 rows, scrolling down sets page to 2, and BO02 receives currPage "2";
        // setData then appends those rows to `allList`.
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // isAnginLoadMore is cleared here and set back to true at the end of setData or when
                // the request fails.
                // While a request is pending, further load-more triggers finish at once instead of
                // asking for the same page twice.
                if (!isAnginLoadMore) {
                    if (smartRefreshLayout.n()) {
                        smartRefreshLayout.d(false);
                    }
                    return;
                }
                isAnginLoadMore = false;

                if (isLastPage) {
                    if (smartRefreshLayout.n()) {
                        smartRefreshLayout.d(false);
                    }
                    return;
                }

                page++;
                // TAG holds the text of the last refreshHandler message; it is cleared before a
                // normal paged load.
                if (!TextUtils.isEmpty(TAG)) {
                    TAG = "";
                }
                getOrderDates();
            }
        });


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


            }
        });


        // Scrollable mode lets the seven titles scroll sideways instead of being squeezed into the
        // screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // tabListener switches the adapter and sends the tab's request on each selection.
        tabLayout.setOnTabSelectedListener(new tabListener());

    }

    /**
     * 获取温馨提示信息
     */
    public void getPromptContent() {
        // Posts PS02 with the customer id and mobile. The response's "message" field is itself a
        // JSON string. Its "reminder" field is an array of strings; the last entry whose text
        // contains "0003" is parsed as an object, and that object's "0003" value is stored under
        // "prompt". Any parse error is only printed, so "prompt" keeps its old value.
        PromptParam param = new PromptParam();
        param.setCustomerid(Constants.customerId);
        param.setCustomerMobile(Constants.customerMobile);
        OKHttp.httpPost(this, "PS02", new Gson().toJson(param), new ResponseListener() {
            @Override
            public void onError(String error) {
                dismissProgress();
            }

            @Override
            public void onResponses(String response) {
                try {
                    JSONObject allObject = new JSONObject(response);
                    String message = allObject.getString("message");
                    JSONObject jsonObject = new JSONObject(message);

                    //温馨提示
                    String reminder = jsonObject.getString("reminder");


                    JSONArray preminderArray = new JSONArray(reminder);
                    String preminder = "";
                    for (int i = 0; i < preminderArray.length(); i++) {
                        // The match is a plain substring test on the whole entry text, and a later
                        // match overwrites an earlier one.
                        if (preminderArray.getString(i).contains("0003")) {
                            preminder = preminderArray.getString(i);
                        }
                    }

                    JSONObject reminderObject = new JSONObject(preminder);

                    String prompt = reminderObject.getString("0003");

                    SharedPreferencesUtil.getInstance().setString("prompt", prompt);

                    //权限
                    String authority = jsonObject.getString("authority");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });
    }


    /**
     * 请求数据
     */
    public void requestData(int position) {
        // Resets the page and all four filters, then sets only the filters of the given tab. Tab
        // 3, for example, sends status "3" with evaluate "0", while tab 4 sends collection "1"
        // alone. Index 6 matches no case, so no request is sent and the filters stay empty. page
        // is set to 1, so setData will replace `allList` rather than append.
        page = 1;
        status = "";
        evaluate = "";
        recovery = "";
        collection = "";
        switch (position) {
            case 0:// 全部
                status = "0";
                getOrderDates();
                break;
            case 1:// 取件中
                status = "1";
                getOrderDates();
                break;
            case 2:// 送件中
                status = "2";
                getOrderDates();
                break;
            case 3: // 待评价
                status = "3";
                evaluate = "0";
                getOrderDates();
                break;
            case 4: //已收藏
                collection = "1";
                getOrderDates();
                break;
            case 5: //回收站
                recovery = "1";
                getOrderDates();
                break;

        }
    }

    /**
     * 下拉刷新
     *
     * @param position
     */
    public void refresh(int position) {
        // Clears the rows before the new page 1 request, so a failed refresh leaves `allList`
        // empty instead of stale.
        allList.clear();
        requestData(position);
    }


    /**
     * BO02 获取订单列表接口
     */
    private void getOrderDates() {
        // Without a signed-in user, tab 0 is filled from the local waybill store. Rows are read
        // from the last stored entry to the first, and each is tagged with orderSource "0", so
        // itemClick opens OrderDetailsActivity for them. isLastPage is set to stop paging. If the
        // store is empty, setData is not called, so the adapter and empty view keep their current
        // state.
        if(!BasicsTools.isLogin() && position == 0){
            isLastPage = true;
            dao = new QueryWaybillDao(this);
            List<QueryBaybillBean> list = dao.getData();
            List<ItemOrderBean.OrderInfo> todayOrder = new ArrayList<ItemOrderBean.OrderInfo>();
            for (int i = list.size()-1; i >= 0; i--) {
                ItemOrderBean bean1 = new ItemOrderBean();
                ItemOrderBean.OrderInfo orderInfo = bean1.new OrderInfo();
                orderInfo.setOrderId(list.get(i).getOrderId());
                orderInfo.setWaybillNo(list.get(i).getWaybillNo());
                orderInfo.setWlName(list.get(i).getWlName());
                orderInfo.setWlPic(list.get(i).getWlPic());
                orderInfo.setLogisticsId(list.get(i).getLogisticsId());
                orderInfo.setOrderSource("0");
                todayOrder.add(orderInfo);
            }
            if (todayOrder != null && todayOrder.size() >0){
                setData(todayOrder);
            }


        }else {
            // Only filters that requestData left non-empty are set on the request; the others keep
            // BO02Param's defaults. currPage comes from `page`, and pageSize is "10".
            BO02Param param = new BO02Param();
            param.senderAccount = Constants.customerId;
            if (!TextUtils.isEmpty(status)) {
                param.wlStatus = status;
            }
            if (!TextUtils.isEmpty(evaluate)) {
                param.isEvaluate = evaluate;
            }
            if (!TextUtils.isEmpty(recovery)) {
                param.isDelete = recovery;
            }
            if (!TextUtils.isEmpty(collection)) {
                param.isCollect = collection;
            }

            param.currPage = page + "";
            param.pageSize = pageSize + "";
            param.queryType = "0";

            String jsonStr = new Gson().toJson(param);
            printE("请求数据参数======" + jsonStr);
            OKHttp.httpPost(mActivity, "BO02", jsonStr, new ResponseListener() {
                @Override
                public void onError(String error) {
                    if (smartRefreshLayout.n()) {
                        smartRefreshLayout.d(true);
                    }

                    showToast(error);
                    if (MainPluginActivity.this.isRefresh) {
                        smartRefreshLayout.l();
                        MainPluginActivity.this.isRefresh = false;

                    }

                    // REFRESH_OK is posted on both failure and success, so listeners hear that
                    // loading ended either way.
                    EventBus.getDefault().post(new BaseProjectEvent(BaseProjectEvent.REFRESH_OK));

                    // Example: if loading page 3 fails, page drops back to 2, so the next
                    // load-more asks for page 3 again; a failed first page keeps page at 1.
                    isAnginLoadMore = true;
                    // 加载更多失败时退回上一页
                    if (page > 1) {
                        page = page - 1;
                    } else {
                        page = 1;
                    }
                }

                @Override
                public void onResponses(String response) {

                    if (smartRefreshLayout.n()) {
                        smartRefreshLayout.d(true);
                    }
                    EventBus.getDefault().post(new BaseProjectEvent(BaseProjectEvent.REFRESH_OK));
                    if (MainPluginActivity.this.isRefresh) {
                        smartRefreshLayout.l();
                        MainPluginActivity.this.isRefresh = false;
                    }
                    printE("BO02   获取订单列表=====================" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // "orderInfo" is read as a JSON string and turned into order rows by
                        // GsonUtils before setData merges them.
                        String orderInfo = jsonObject.getString("orderInfo");
                        List<ItemOrderBean.OrderInfo> orderList = GsonUtils.gsonToList(orderInfo, ItemOrderBean.OrderInfo.class);
                        setData(orderList);
                    } catch (JSONException e) {
                        // A malformed response is handled like a failed load: the gate reopens and
                        // the page steps back. Unlike onError, there is no reset to 1 here.
                        isAnginLoadMore = true;
                        if (page > 1) {
                            page = page - 1;
                        }
                        Log.e("lg", "JSONException===========" + e.toString());
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private QueryWaybillDao dao;
    private List<QueryBaybillBean> list = new ArrayList<>();
    /**
     * Runs when refreshHandler receives message 1. The local-store branch matches getOrderDates.
     * The network branch re-requests every row on screen as a single first page and leaves page,
     * isLastPage and main_no_data as they are.
     */
    private void getOrderDatesV2() {
        if(!BasicsTools.isLogin() && position == 0){
            isLastPage = true;
            dao = new QueryWaybillDao(this);
            List<QueryBaybillBean> list = dao.getData();
            List<ItemOrderBean.OrderInfo> todayOrder = new ArrayList<ItemOrderBean.OrderInfo>();
            for (int i = list.size()-1; i >= 0; i--) {
                ItemOrderBean bean1 = new ItemOrderBean();
                ItemOrderBean.OrderInfo orderInfo = bean1.new OrderInfo();
                orderInfo.setOrderId(list.get(i).getOrderId());
                orderInfo.setWaybillNo(list.get(i).getWaybillNo());
                orderInfo.setWlName(list.get(i).getWlName());
                orderInfo.setWlPic(list.get(i).getWlPic());
                orderInfo.setLogisticsId(list.get(i).getLogisticsId());
                orderInfo.setOrderSource("0");
                todayOrder.add(orderInfo);
            }
            if (todayOrder != null && todayOrder.size() >0){
                setData(todayOrder);
            }


        }else {
            BO02Param param = new BO02Param();
            param.senderAccount = Constants.customerId;
            if (!TextUtils.isEmpty(status)) {
                param.wlStatus = status;
            }
            if (!TextUtils.isEmpty(evaluate)) {
                param.isEvaluate = evaluate;
            }
            if (!TextUtils.isEmpty(recovery)) {
                param.isDelete = recovery;
            }
            if (!TextUtils.isEmpty(collection)) {
                param.isCollect = collection;
            }

            // 一次重新加载当前已显示的全部条目
            param.currPage = "1";
            // Example: after three pages of 10 rows, this asks for currPage "1" with pageSize
            // "30", which replaces all 30 rows in one response.
            param.pageSize = adapter.datas.size() + "";
            param.queryType = "0";

            String jsonStr = new Gson().toJson(param);
            printE("请求数据参数======" + jsonStr);
            OKHttp.httpPost(mActivity, "BO02", jsonStr, new ResponseListener() {
                @Override
                public void onError(String error) {
                    if (smartRefreshLayout.n()) {
                        smartRefreshLayout.d(true);
                    }

                    showToast(error);
                    if (MainPluginActivity.this.isRefresh) {
                        smartRefreshLayout.l();
                        MainPluginActivity.this.isRefresh = false;

                    }

                    EventBus.getDefault().post(new BaseProjectEvent(BaseProjectEvent.REFRESH_OK));

                    // 重新加载不改变页码，保持当前页
                    if (page < 1) {
                        page = 1;
                    }
                }

                @Override
                public void onResponses(String response) {

                    if (smartRefreshLayout.n()) {
                        smartRefreshLayout.d(true);
                    }
                    EventBus.getDefault().post(new BaseProjectEvent(BaseProjectEvent.REFRESH_OK));
                    if (MainPluginActivity.this.isRefresh) {
                        smartRefreshLayout.l();
                        MainPluginActivity.this.isRefresh = false;
                    }
                    printE("BO02   获取订单列表=====================" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String orderInfo = jsonObject.getString("orderInfo");
                        List<ItemOrderBean.OrderInfo> orderList = GsonUtils.gsonToList(orderInfo, ItemOrderBean.OrderInfo.class);
                        allList.clear();
                        // `allList` becomes the response list and the adapter is rebuilt from it.
                        // page is unchanged, so the next load-more continues after the last page
                        // loaded before.
                        allList = orderList;
                        adapter.clearDatas();
                        adapter.addDatas(allList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.e("lg", "JSONException===========" + e.toString());
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Merges one page of rows into `allList` and redraws the current adapter. Example: 7 rows
     * means fewer than 10, so isLastPage becomes true; exactly 10 rows leaves load-more open, and
     * the next page may come back empty.
     */
    private void setData(List<ItemOrderBean.OrderInfo> orderList) {
        // 不足一页时视为最后一页
        if (orderList.size() < 10) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }

        if(!BasicsTools.isLogin()){
            isLastPage = true;
        }

        if (page == 1) {
            allList.clear();
            // `allList` takes the response list object itself, and later pages are appended to
            // that same list.
            allList = orderList;
        } else {
            allList.addAll(orderList);
        }

        // 没有数据时显示空布局

        if (allList.size() > 0) {
            main_no_data.setVisibility(View.GONE);
        } else {
            main_no_data.setVisibility(View.VISIBLE);
        }

        // Reopens the load-more gate that onLoadmore closed; this runs only after rows were
        // merged.
        isAnginLoadMore = true;
        adapter.clearDatas();
        adapter.addDatas(allList);
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onEventMainThread(BaseProjectEvent event) {
        super.onEventMainThread(event);

    }


    /**
     * Points `adapter` and `main_no_data` at the given tab's pair. Tab 6 has no list, so only the
     * empty-state view changes and `adapter` keeps the previous tab's adapter.
     */
    private void choiceAdapter(int position) {
        // Empties the adapter of the tab being left before switching, so each tab is refilled from
        // the request sent after this call.
        adapter.clearDatas();
        switch (position) {
            case 0:
                adapter = adapter1;
                main_no_data = main_no_data_1;
                break;
            case 1:
                adapter = adapter2;
                main_no_data = main_no_data_2;
                break;
            case 2:
                adapter = adapter3;
                main_no_data = main_no_data_3;
                break;
            case 3:
                adapter = adapter4;
                main_no_data = main_no_data_4;
                break;
            case 4:
                adapter = adapter5;
                main_no_data = main_no_data_5;

                break;
            case 5:
                adapter = adapter6;
                main_no_data = main_no_data_6;

                break;
            case 6:
                main_no_data = main_no_data_7;

                break;
        }

    }


    /**
     * isLastPage is reset on every return to this screen, and forced true when no user is signed
     * in. If another screen set one of the four Constants flags, the list returns to tab 0 with
     * the same filters requestData(0) uses and is reloaded from page 1.
     */
    @Override
    public void onResume() {
        isLastPage = false;
        if(!BasicsTools.isLogin()){
            isLastPage = true;
        }
        super.onResume();
        printE("onResume---------------------------");
        if (Constants.isUpdate || Constants.isPlaceOrder || Constants.isComment || Constants.isSearchReturn) {
            Constants.isUpdate = false;
            Constants.isPlaceOrder = false;
            Constants.isComment = false;
            page = 1;
            status = "0";
            evaluate = "";
            recovery = "";
            collection = "";
            //切换回全部界面
            viewPager.setCurrentItem(0);

            if (!TextUtils.isEmpty(TAG)) {
                TAG = "";
            }
            getOrderDates();
            // isSearchReturn is cleared only after the request has been sent, whereas the other
            // three flags are cleared before it.
            Constants.isSearchReturn = false;
        }

        //返回广告界面切换至全部
        if (Constants.isCQABack) {
            Constants.isCQABack = false;
            viewPager.setCurrentItem(0);

        }

    }

    /**
     * Looks up the widgets and wires the buttons. The banner is hidden when Constants.isShowAd is
     * false and filled only when PSO2Data.ads has entries. This method must run before initData
     * and initListener use the pager, tabs and refresh layout.
     */
    private void initView() {

        txt_print = (TextView) findViewById(R.id.txt_print);

        if (!TextUtils.isEmpty(oaId)) {
            txt_print.setVisibility(View.VISIBLE);

        } else {
            txt_print.setVisibility(View.GONE);
        }

        txt_print.setOnClickListener(this);

        findViewById(R.id.rl_query_layout).setOnClickListener(this);
        findViewById(R.id.ll_import).setOnClickListener(this);
        findViewById(R.id.ll_send_top_btn).setOnClickListener(this);
        findViewById(R.id.ll_scan_top_btn).setOnClickListener(this);
        findViewById(R.id.ll_address_top_btn).setOnClickListener(this);
        findViewById(R.id.ll_purchase_order).setOnClickListener(this);
        findViewById(R.id.ll_aging_freight).setOnClickListener(this);

        icv_banner = (ImageCycleView) findViewById(R.id.icv_banner_frag_4);
        rl_banner_layout = (RelativeLayout) findViewById(R.id.rl_banner_layout);
        ((ImageView) findViewById(R.id.iv_close_ad)).setOnClickListener(this);
        if (!Constants.isShowAd) {
            rl_banner_layout.setVisibility(View.GONE);
        }

        if (PSO2Data.ads.size() > 0) {
            icv_banner.setImageResources(PSO2Data.ads, new mAdCycleViewListener());
        }

        if (!TextUtils.isEmpty(oaId)) {
            txt_print.setVisibility(View.VISIBLE);
        }

        // 选项卡
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(Constants.themeColor);//主题颜色
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), Constants.themeColor);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapse_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }


    /**
     * 判断是否已经登陆
     */
    private boolean isLogin() {
        // Returns false when Constants.customerId is empty and, as a side effect, sets
        // Constants.intoLoginActivity to 2. Only the send button uses this check; the address and
        // purchase buttons call BasicsTools.isLogin(mContext) instead.
        boolean getInto = true;
        // 判断用户是否已登录
        if (TextUtils.isEmpty(Constants.customerId)) {
            // 没有登录
            Constants.intoLoginActivity = 2;
            getInto = false;
        }
        return getInto;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        // Buttons are told apart by view id; ids with no branch here do nothing.
        int id = view.getId();
        if (id == R.id.iv_back) {//返回键

            finish();
        } else if (id == R.id.rl_query_layout) {          //查询框

            Intent intent = new Intent(mContext, QueryActivity.class);//点击搜索文本框跳转查询页面
            startActivity(intent);

        } else if (id == R.id.ll_send_top_btn) {          //寄件
            if (isLogin()) {
                startActivity(new Intent(mContext, SendActivity.class));
            }

        } else if (id == R.id.ll_scan_top_btn) {          //扫码

            // With camera permission, Constants.intoScan is set to 0 and the scanner starts with
            // request code QRCODE. Without it, permission is only requested; scanning does not
            // start by itself after a grant, so the user must tap again.
            if (permissionsChecker.isPermission(Manifest.permission.CAMERA)) {

                printE("有权限");
                Constants.intoScan = 0;
                Intent intent3 = new Intent();
                intent3.setClass(mContext, MipcaActivityCapture.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent3, QRCODE);
            } else {
                printE("获取权限");
                String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA};
                requestPermissions(PERMISSIONS, CAMERA_OK);
            }

        } else if (id == R.id.ll_address_top_btn) {          //地址
            if (BasicsTools.isLogin(mContext)) {
                Constants.getInto = 0;
                startActivity(new Intent(mContext, AddressActivity.class));
            }
        } else if (id == R.id.ll_purchase_order) {
            if (BasicsTools.isLogin(mContext)) {

                Constants.getInto = 0;
                startActivity(new Intent(mContext, PurchaseOrderPluginActivity.class));

            }

        } else if (id == R.id.ll_aging_freight) {
            //查询各个快递公司的时效
            startActivity(new Intent(context, ExpressToolsActivity.class));
        }

    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial gets a reply (a toast asking the user to enable the camera by hand); a
        // grant changes nothing until the scan button is tapped again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        printE("权限返回requestCode======" + requestCode);
        switch (requestCode) {
            case CAMERA_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 已授权，无需处理
                } else {
                    showToast("请手动打开相机权限");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's "result" extra is read only when the code and result both match, and an
        // empty string is ignored.
        if (requestCode == QRCODE) {
            //处理扫描结果
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    queryWaybill(result);
                }
            }
        }
    }

    /**
     * 查询运单信息
     *
     * @param result  运单号
     */
    private void queryWaybill(String result) {
        // Posts BO01 with the scanned waybill number, billType "0" and an empty shipperCode. The
        // progress dialog is dismissed in both callbacks. messageCode "00" means success: each
        // entry of multWlInfoList becomes a QueryBean whose wlInfoList is parsed by Gson, and only
        // the first bean is sent to WaybillDateilsActivity with Tag "query". Any other code shows
        // the server's message.
        showProgress();

        ScanQueryParam param = new ScanQueryParam();
        param.senderAccount = Constants.customerId;    // 用户id
        param.waybillNo = result;
        param.billType = "0";
        param.shipperCode = ("");
        String jsonStr = GsonUtils.gsonToJson(param);
        printE("多单查询请求参数================" + jsonStr);
        OKHttp.httpPost(this, "BO01", jsonStr, new ResponseListener() {
            @Override
            public void onError(String error) {
                showToast(error);
                dismissProgress();
            }

            @Override
            public void onResponses(String response) {
                dismissProgress();
                printE("多单查询结果================" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String messageCode = jsonObject.getString("messageCode");
                    if ("00".equals(messageCode)) {
                        JSONArray multWlInfoList = jsonObject.getJSONArray("multWlInfoList");
                        // An empty result list under a success code means the number was not
                        // found.
                        if (multWlInfoList.length() == 0) {
                            showToast("运单号不存在");
                        } else {
                            List<QueryBean> list = new ArrayList<>();
                            for (int i = 0; i < multWlInfoList.length(); i++) {
                                QueryBean data = new QueryBean();
                                JSONObject jsonObject1 = multWlInfoList.getJSONObject(i);
                                data.setOrderId(jsonObject1.getString("orderId"));
                                data.setWaybillNo(jsonObject1.getString("waybillNo"));
                                data.setWlName(jsonObject1.getString("wlName"));//物流名称
                                data.setWlPic(jsonObject1.getString("wlPic"));//物流图标
                                String wlInfoList = jsonObject1.getString("wlInfoList");
                                //wlInfoList为运单信息集合
                                List<WayBillBean> wayBillList = GsonUtils.gsonToList(wlInfoList, WayBillBean.class);
                                data.setWlInfoList(wayBillList);
                                list.add(data);
                            }
                            if (list.get(0) != null) {
                                Intent intent = new Intent(MainPluginActivity.this, WaybillDateilsActivity.class);
                                intent.putExtra("Tag", "query");
                                intent.putExtra("data", (Serializable) list.get(0));
                                startActivity(intent);
                            }

                        }
                    } else {
                        String message = jsonObject.getString("message");
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    printE("JSONException====================" + e.toString());
                }
            }
        });

    }

    /**
     * 配置图片加载框架的参数
     */
    private void configImageLoader() {
        // Options for the ad images: the same banner picture is shown while loading, for an empty
        // URI and on failure. Images are cached in memory and on disk, and RGB_565 decoding uses 2
        // bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.new_banner)
                .showImageForEmptyUri(R.mipmap.new_banner)
                .showImageOnFail(R.mipmap.new_banner)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        // A second loader configuration, which passes the options above as the defaults. It is
        // called from onCreate after initApplication has already built one.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).diskCacheSize(50 * 1024 * 1024).defaultDisplayImageOptions(options).imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 滑动轮播
     */
    private class mAdCycleViewListener implements ImageCycleView.ImageCycleViewListener {

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Every carousel image is loaded with the options from configImageLoader.
            ImageLoader.getInstance().displayImage(imageURL, imageView, options);
        }

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (!TextUtils.isEmpty(PSO2Data.ads.get(position).getContent())) {
            }
        }
    }


    /**
     * 设置顶部标签点击事件
     */
    private class tabListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // choiceAdapter must run before requestData so that the response lands in the newly
            // selected tab's adapter and empty view.
            position = tab.getPosition();
            choiceAdapter(position);
            requestData(position);
            printE("onTabSelected= position====================" + tab.getPosition() + ";;;" + tab.getText());
            if (Constants.isSearch) {
                // The search tab opens the condition query screen only while Constants.isSearch is
                // true; either way, the tab has already been switched above.
                if (tab.getPosition() == 6) {
                    startActivity(new Intent(context, ConditionQueryActivity.class));//点击搜索标签跳转条件查询页面
                }
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * The click position indexes `allList`, which stays in step with the rows because setData and
     * getOrderDatesV2 fill the adapter from that list in the same order. orderSource "8" opens
     * WaybillDateilsActivity; every other source opens OrderDetailsActivity. Both receive Tag
     * "home".
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            printE("position==========================" + position);
            if (allList.get(position).getOrderSource().equals("8")) {
                Intent intentDetail = new Intent(context, WaybillDateilsActivity.class);
                intentDetail.putExtra("Tag", "home");
                intentDetail.putExtra("data", (Serializable) allList.get(position));
                startActivity(intentDetail);
            } else {
                Intent intentDetail = new Intent(context, OrderDetailsActivity.class);
                intentDetail.putExtra("Tag", "home");
                intentDetail.putExtra("data", (Serializable) allList.get(position));
                startActivity(intentDetail);
            }


        }
    };

    /**
     * Holds the String object of the last message 1 from refreshHandler; load-more and onResume
     * clear it.
     */
    private String TAG = "";

    /**
     * Passed to every MainAdapter. It is created when the activity is built, so it handles
     * messages on that thread's looper. Message 1 with a String object triggers a reload of every
     * row on screen through getOrderDatesV2.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                TAG = (String) msg.obj;
                getOrderDatesV2();
            }
        }
    };

    /**
     * Pull-to-refresh header: it inflates swipe_refresh_header, loads refresh_bg into pull_img
     * through Glide and plays the anim_progress frame animation in refreshing_img. As a static
     * nested class, it holds no reference to the activity.
     */
    public static class ClassicsHeader extends LinearLayout implements RefreshHeader {

        private LayoutInflater inflater;
        private AnimationDrawable mAnimDrawable;

        public ClassicsHeader(Context context) {
            super(context);
            initView(context);

        }

        public ClassicsHeader(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            // The inflater is built from the application context, not from the context passed in.
            inflater = LayoutInflater.from(context.getApplicationContext());
            View View1 = inflater.inflate(R.layout.swipe_refresh_header, null);
            ImageView ivOne = (ImageView) View1.findViewById(R.id.pull_img);
            ImageView ivThree = (ImageView) View1.findViewById(R.id.refreshing_img);

            this.setGravity(Gravity.CENTER);

            Glide.with(context).load(R.mipmap.refresh_bg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivOne);
            ivThree.setImageResource(R.drawable.anim_progress);
            // The cast needs anim_progress to be an animation-list drawable; any other drawable
            // type would throw ClassCastException here.
            mAnimDrawable = (AnimationDrawable) ivThree.getDrawable();

            this.addView(View1);
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {

        }


        @Override
        public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

        }

        @Override
        public void onPullingDown(float percent, int offset, int headHeight, int extendHeight) {
        }

        @Override
        public void onReleasing(float percent, int offset, int headHeight, int extendHeight) {

        }

        @Override
        public void onStartAnimator(RefreshLayout layout, int headHeight, int extendHeight) {
            mAnimDrawable.start();
        }

        @Override
        public int onFinish(RefreshLayout layout, boolean success) {
            // The animation is stopped first, so its frames stay still during the 500 ms before
            // the header goes back.
            mAnimDrawable.stop();
            return 500;//延迟500毫秒之后再弹回
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            // The animation starts in the None and PullDownToRefresh states, so it already runs
            // while the user pulls; other states change nothing here.
            switch (newState) {
                case None:
                case PullDownToRefresh:
                    mAnimDrawable.start();
                    break;
            }
        }
    }

}
