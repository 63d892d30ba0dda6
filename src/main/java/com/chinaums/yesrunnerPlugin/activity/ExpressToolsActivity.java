/*
 * Lets the user pick a sender region, a recipient region and a parcel weight, posts them to the
 * "PGB1" request through OKHttp, and shows the returned logistics options in an expandable list
 * split into 常用 and 更多 groups. Address confirmations and weight edits reach getLogistics through
 * text watchers unless isChangedClicked is set. Each response replaces list, initData splits it by
 * feature type, and moreData rebuilds dataMaps and a new adapter. The sort controls set
 * type1/type2/type3 and onClickItem, and sortList then reorders commonChildren and
 * ordinaryChildren in place and pushes them back through sortRefresh.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.LogisticsExpandableAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.LogisticBean;
import com.chinaums.yesrunnerPlugin.model.param.LogisticsParam;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.utils.ContactItemInterface;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.ReadFile;
import com.chinaums.yesrunnerPlugin.widget.BottomDialog;
import com.chinaums.yesrunnerPlugin.widget.ListViewForScrollView;
import com.chinaums.yesrunnerPlugin.widget.LoopView;
import com.chinaums.yesrunnerPlugin.widget.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时效运费查询
 */
public class ExpressToolsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Current parcel weight. The plus and minus buttons and weightWatcher keep it between 1 and
     * 50, and getLogistics sends it as a string.
     */
    private int weight = 1;
    /**
     * Which address the open dialog edits. The confirm button writes sendData when it is 0 and
     * recipientData for any other value. onClick sets it before every showAddressDialog call.
     */
    private int type = -1;
    /**
     * Last parsed response. initData splits it into commonList and ordinaryList, and an unparsable
     * response leaves it as an empty list.
     */
    private List<LogisticBean> list = new ArrayList<>();
    /**
     * Holds the sender and recipient AddressInfoBean built on each response, and is handed to
     * every new adapter.
     */
    private TransmitParam transmitParam = new TransmitParam();

    /**
     * Its parity picks the freight sort direction: odd sorts by ascending ncod, even by
     * descending. The 综合排序 and 线路数量 clicks reset it to 0, so the next freight click yields 1 and
     * ascending order.
     */
    private int freightBtnClickNum = 0;        // 运费按钮的点击次数
    /**
     * sortList reads it only while type1 is true, and restoreSettings reads it to mark the chosen
     * popup row.
     */
    private int onClickItem = 0;        // 0综合排序  1：用户评价    2：取件时效   3：送件时效
    /**
     * Each sort click handler sets exactly one of these three flags, and sortList tests them in
     * the order type1, type2, type3.
     */
    private boolean type1 = true;       // 点击的是综合排序
    private boolean type2 = false;      // 点击的是线路数量
    private boolean type3 = false;      // 点击的是运费费用

    /**
     * Once the swap button sets this true, text changes in the weight and address fields stop
     * calling getLogistics. Clicking the weight field or either address field clears it again; the
     * plus and minus buttons do not.
     */
    private boolean isChangedClicked;
    private boolean isShow = false;
    /**
     * Its parity chooses the view in isShow: even rebuilds both groups through moreData, odd shows
     * only the 常用 group through commonData.
     */
    private int moreClickNum = 0;
    /**
     * showPopupWindow creates a new popup on each call, and the four popup row handlers dismiss
     * it.
     */
    private PopupWindow window;

    ImageView iv_back, iv_exchange, iv_reduce, iv_plus;
    TextView et_sender, et_recipient;
    EditText et_weight;
    ListViewForScrollView listView;
    LinearLayout view_flotage;
    TextView group_content;
    /**
     * Group titles for the adapter. They stay null until a result has entries, and moreData leaves
     * the previous titles in place when both lists are empty.
     */
    private String[] parentList;
    /**
     * Maps each group title to its child list. Every adapter is built on this same map object, and
     * later sorts overwrite its entries.
     */
    private Map<String, List<LogisticBean>> dataMaps = new HashMap<>();
    /**
     * commonData and moreData set it to the number of groups they build.
     */
    private int count_expand = 0;
    private int the_group_expand_position = -1;

    private RelativeLayout rl_comprehensive, rl_evaluate, rl_pickup, rl_send;
    private ImageView iv_comprehensive, iv_evaluate, iv_pickup, iv_send;
    private TextView tv_colligate, tv_freight;
    private Button btn_number;
    private ImageView iv_freight;
    private LinearLayout ll_colligate, ll_sort;

    private LogisticsExpandableAdapter adapter;

    /**
     * Only passes messages to the default Handler handling.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    CollapsingToolbarLayout collapsing_tool_bar_test_ctl;
    TextView tv_title;

    /**
     * getHeight uses this both as the y coordinate it probes and as its default result.
     */
    private int indicatorGroupHeight;

    /**
     * Binds the views, creates the ReadFile region source that showAddressDialog needs, and then
     * calls initView, which binds the remaining controls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_tools1);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        et_sender = (TextView) findViewById(R.id.et_sender_express_tools);
        et_recipient = (TextView) findViewById(R.id.et_recipient_express_tools);

        iv_reduce = (ImageView) findViewById(R.id.iv_reduce_express_tools);
        iv_plus = (ImageView) findViewById(R.id.iv_plus_express_tools);
        et_weight = (EditText) findViewById(R.id.et_weight_express_tools);

        listView = (ListViewForScrollView) findViewById(R.id.lv_express_tools);
        view_flotage = (LinearLayout) findViewById(R.id.ll_topGroup_express_tools);
        group_content = (TextView) findViewById(R.id.tv_item_group__express_tools);

        collapsing_tool_bar_test_ctl = (CollapsingToolbarLayout) findViewById(R.id.collapsing_tool_bar_test_ctl);

        file = new ReadFile(context);

        initView();
    }

    /**
     * 组件初始化
     */
    private void initView() {

        // The weight digits and tv_shi take the theme color from Constants.
        et_weight.setTextColor(Constants.themeColor);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_shi.setTextColor(Constants.themeColor);

        iv_back.setOnClickListener(this);
        tv_title.setText("时效运费查询");
        iv_exchange.setOnClickListener(this);
        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        et_sender.setOnClickListener(this);
        et_recipient.setOnClickListener(this);

        // The cursor stays hidden until the field is clicked. Clicking shows it, focuses the field
        // and moves the caret after the last character.
        et_weight.setCursorVisible(false);
        et_weight.addTextChangedListener(new weightWatcher());      // 添加文本变化监听事件
        // A later setOnClickListener(this) in this method replaces this listener, and onClick's
        // weight branch does the same steps and also clears isChangedClicked.
        et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_weight.setCursorVisible(true);
                et_weight.requestFocus();
                et_weight.setSelection(et_weight.getText().toString().length());
            }
        });

        // Both fields share one watcher class, and each instance reads both fields, so a query
        // starts only when both addresses are filled.
        et_sender.addTextChangedListener(new addressTextWatcher());
        et_recipient.addTextChangedListener(new addressTextWatcher());

        ll_colligate = (LinearLayout) findViewById(R.id.ll_colligate);
        ll_colligate.setOnClickListener(this);

        findViewById(R.id.ll_freight).setOnClickListener(this);

        btn_number = (Button) findViewById(R.id.btn_number_logistics);
        btn_number.setOnClickListener(this);

        tv_colligate = (TextView) findViewById(R.id.tv_colligate_logistics);
        tv_freight = (TextView) findViewById(R.id.tv_freight_logistics);

        iv_freight = (ImageView) findViewById(R.id.iv_freight);
        // The initial freight sort icon depends on Constants.customerSource; any other value keeps
        // the icon from the layout.
        if (!TextUtils.isEmpty(Constants.customerSource)) {
            if (Constants.customerSource.equals("03")) {
                iv_freight.setImageResource(R.mipmap.ic_sort_2);
            } else if (Constants.customerSource.equals("01")) {
                iv_freight.setImageResource(R.mipmap.ic_sort_2_orange);
            }
        }

        ll_sort = (LinearLayout) findViewById(R.id.ll_sort);

        // Replaces the anonymous weight listener set above, so clicks now go through onClick.
        et_weight.setOnClickListener(this);

        listView.setOnScrollListener(this);
        // 取消Group指示器
        listView.setGroupIndicator(null);
        // 第一个分组点击时不伸缩，其余分组点击时伸缩
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so the list never runs its default
                // toggle, and group 0 keeps its current state.
                if (groupPosition != 0) {
                    if (listView.isGroupExpanded(groupPosition)) {
                        listView.collapseGroup(groupPosition);
                    } else {
                        // Expands without animation before scrolling, so the scroll target row
                        // already exists in the flattened list.
                        listView.expandGroup(groupPosition, false);


                        int firstGroupCount = adapter.getChildrenCount(0);

                        // With group 0 expanded, the flat positions run as follows. Group 0's
                        // header is at 0 and its children at 1..firstGroupCount. Group 1's header is at
                        // firstGroupCount + 1 and its first child at firstGroupCount + 2. With 3 children in group
                        // 0 this scrolls to position 5, the first child of group 1.
                        listView.smoothScrollToPosition(firstGroupCount + 2);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Both scroll callbacks are empty, so registering the activity as scroll listener has no
     * visible effect.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Returns indicatorGroupHeight unless the row at that height belongs to a group other than
     * the_group_expand_position; in that case it returns the row's top. pointToPosition gives -1
     * when no row lies there, which keeps the default.
     */
    private int getHeight() {
        int top = indicatorGroupHeight;
        int childPosition = listView.pointToPosition(0, indicatorGroupHeight);
        if (childPosition != -1) {
            // getPackedPositionGroup 获取patFirstChildPosition属于那个父分组
            if (ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(childPosition)) != the_group_expand_position) {
                // getChildAt counts only attached rows, so the flat position is made relative to
                // the first visible one. For example, position 7 with first visible 5 reads child
                // 2.
                View view = listView.getChildAt(childPosition - listView.getFirstVisiblePosition());
                // 获取Item距离顶部位置
                top = view.getTop();
            }
        }
        return top;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the screen controls and the popup rows that showPopupWindow
        // registers. Each branch matches one view id.
        int id = v.getId();
        if (id == R.id.et_weight_express_tools) {      // 重量输入框
            isChangedClicked = false;
            et_weight.setCursorVisible(true);
            et_weight.requestFocus();
            et_weight.setSelection(et_weight.getText().toString().length());
        } else if (id == R.id.iv_back) {      // 后退
            this.finish();
        } else if (id == R.id.et_sender_express_tools) {      // 寄件地址
            type = 0;
            isChangedClicked = false;
            showAddressDialog();
        } else if (id == R.id.et_recipient_express_tools) {       // 收件地址
            type = 1;
            isChangedClicked = false;
            showAddressDialog();
        } else if (id == R.id.iv_exchange) {      // 交换收寄件地址

            // Swaps only when both addresses are set. For example, sender A and recipient B become
            // sender B and recipient A, and the texts and the query follow the new order.
            if (sendData != null && recipientData != null) {
                AddressData temp = sendData;
                this.sendData = recipientData;
                this.recipientData = temp;

                // These setText calls fire addressTextWatcher before isChangedClicked becomes true
                // below.
                et_sender.setText(this.sendData.province + this.sendData.city + this.sendData.county);
                et_recipient.setText(this.recipientData.province + this.recipientData.city + this.recipientData.county);

                isChangedClicked = true;
                getLogistics();
            }

        } else if (id == R.id.iv_reduce_express_tools) {      // 重量-
            // The weight stays at 1 or above; the setText below fires weightWatcher, which may
            // start a query.
            if (weight > 1) {
                weight--;
            } else {
                showToast("不能再减了，亲");
            }
            et_weight.setText(weight + "");
        } else if (id == R.id.iv_plus_express_tools) {        // 重量+
            if (weight < 50) {
                weight++;
            } else {
                showToast("不能再加了，亲");
            }
            et_weight.setText(weight + "");
        } else if (id == R.id.ll_colligate) {     // 综合排序布局
            // Selects the 综合排序 mode, sorts with the current onClickItem, opens the popup, then
            // highlights the 综合排序 label and re-sorts both lists by composite score before
            // refreshing.
            type1 = true;
            type2 = false;
            type3 = false;

            freightBtnClickNum = 0;
            sortList();

            showPopupWindow();

            tv_colligate.setTextColor(getResources().getColor(R.color.light_blue));
            tv_freight.setTextColor(getResources().getColor(R.color.black_xgb));
            btn_number.setTextColor(getResources().getColor(R.color.black_xgb));
            commonChildren = comprehensiveSort(commonChildren);
            ordinaryChildren = comprehensiveSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();

        } else if (id == R.id.rl_comprehensive_popup) {   // 综合排序
            // Each popup row closes the popup, records its index in onClickItem and re-sorts.
            // type1 is already true, because only the 综合排序 click opens the popup.
            window.dismiss();

            onClickItem = 0;
            sortList();
        } else if (id == R.id.rl_evaluate_popup) {        // 用户评价
            window.dismiss();

            onClickItem = 1;
            sortList();
        } else if (id == R.id.rl_pickup_popup) {          // 取件时效
            window.dismiss();

            onClickItem = 2;
            sortList();
        } else if (id == R.id.rl_send_popup) {            // 送件时效
            window.dismiss();

            onClickItem = 3;
            sortList();
        } else if (id == R.id.btn_number_logistics) {     // 线路数量按钮
            // Sorts by route count. sortList highlights the button and resets the freight click
            // parity.
            type1 = false;
            type2 = true;
            type3 = false;

            sortList();
        } else if (id == R.id.ll_freight) {               // 运费布局
            // Each freight click increments freightBtnClickNum inside sortList, so repeated clicks
            // alternate between ascending and descending freight.
            type1 = false;
            type2 = false;
            type3 = true;

            sortList();
        }
    }

    /**
     * Alternates between two views on successive calls: the first call builds both groups, the
     * second shows only 常用, and so on.
     */
    private void isShow() {
        if (moreClickNum % 2 == 0) {
            moreData();
        } else {
            commonData();
        }
        ++moreClickNum;
    }

    /**
     * 根据筛选条件给数据排序
     */
    private void sortList() {
        // Each branch reorders both child lists in place, writes them back into dataMaps through
        // sortRefresh and refreshes the adapter. Only type1 also relabels tv_colligate with the
        // chosen criterion.
        if (type1) {
            if (onClickItem == 0) {
                tv_colligate.setText("综合排序");

                commonChildren = comprehensiveSort(commonChildren);
                ordinaryChildren = comprehensiveSort(ordinaryChildren);
                sortRefresh();
                adapter.refresh(dataMaps);
            } else if (onClickItem == 1) {
                restoreSettings();
                tv_colligate.setText("用户评价");

                commonChildren = userCommentSort(commonChildren);
                ordinaryChildren = userCommentSort(ordinaryChildren);
                sortRefresh();
                adapter.refresh(dataMaps);
                adapter.notifyDataSetChanged();
            } else if (onClickItem == 2) {
                restoreSettings();
                tv_colligate.setText("取件时效");

                commonChildren = pickupTimeSort(commonChildren);
                ordinaryChildren = pickupTimeSort(ordinaryChildren);
                sortRefresh();
                adapter.refresh(dataMaps);
                adapter.notifyDataSetChanged();
            } else if (onClickItem == 3) {
                restoreSettings();
                tv_colligate.setText("送件时效");

                commonChildren = sendTimeSort(commonChildren);
                ordinaryChildren = sendTimeSort(ordinaryChildren);
                sortRefresh();
                adapter.refresh(dataMaps);
                adapter.notifyDataSetChanged();
            }
        } else if (type2) {
            // Resetting here makes the next freight click start again at 1, which sorts ascending.
            freightBtnClickNum = 0;

            tv_colligate.setTextColor(getResources().getColor(R.color.black_xgb));
            tv_freight.setTextColor(getResources().getColor(R.color.black_xgb));
            btn_number.setTextColor(getResources().getColor(R.color.light_blue));

            commonChildren = quantitySort(commonChildren);
            ordinaryChildren = quantitySort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (type3) {
            // The increment comes before costSort reads the parity, so the first freight click
            // gives 1 and ascending order, the second gives 2 and descending order.
            ++freightBtnClickNum;

            tv_colligate.setTextColor(getResources().getColor(R.color.black_xgb));
            tv_freight.setTextColor(Constants.themeColor);
            btn_number.setTextColor(getResources().getColor(R.color.black_xgb));

            commonChildren = costSort(commonChildren);
            ordinaryChildren = costSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示综合排序下拉菜单
     */
    private void showPopupWindow() {
        // Inflates a new layout on every call and rebinds the four row fields and four check icons
        // to it. The restoreSettings call at the end then marks the current choice.
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_logistics_layout, null);

        rl_comprehensive = (RelativeLayout) layout.findViewById(R.id.rl_comprehensive_popup);
        rl_comprehensive.setOnClickListener(this);
        rl_evaluate = (RelativeLayout) layout.findViewById(R.id.rl_evaluate_popup);
        rl_evaluate.setOnClickListener(this);
        rl_pickup = (RelativeLayout) layout.findViewById(R.id.rl_pickup_popup);
        rl_pickup.setOnClickListener(this);
        rl_send = (RelativeLayout) layout.findViewById(R.id.rl_send_popup);
        rl_send.setOnClickListener(this);

        iv_send = (ImageView) layout.findViewById(R.id.iv_send);
        iv_pickup = (ImageView) layout.findViewById(R.id.iv_pickup);
        iv_evaluate = (ImageView) layout.findViewById(R.id.iv_evaluate);
        iv_comprehensive = (ImageView) layout.findViewById(R.id.iv_comprehensive);

        // The popup spans the full width below ll_colligate. With focus, outside touch and a
        // background set, a touch outside it closes it.
        window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        if (window != null && !window.isShowing()) {
            window.showAsDropDown(ll_colligate, 0, 0);
        }

        // A tap on the view_touch_dismiss area closes the popup without changing the sort.
        layout.findViewById(R.id.view_touch_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
            }
        });

        restoreSettings();
    }

    /**
     * 配置综合排序设置
     */
    private void restoreSettings() {
        // Shows exactly one check icon, matching onClickItem 0 to 3; other values change nothing.
        // The icon fields are assigned only in showPopupWindow, so this relies on that method
        // having run first.
        switch (onClickItem) {
            case 0:
                iv_send.setVisibility(View.GONE);
                iv_pickup.setVisibility(View.GONE);
                iv_evaluate.setVisibility(View.GONE);
                iv_comprehensive.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_send.setVisibility(View.GONE);
                iv_pickup.setVisibility(View.GONE);
                iv_evaluate.setVisibility(View.VISIBLE);
                iv_comprehensive.setVisibility(View.GONE);
                break;
            case 2:
                iv_send.setVisibility(View.GONE);
                iv_pickup.setVisibility(View.VISIBLE);
                iv_evaluate.setVisibility(View.GONE);
                iv_comprehensive.setVisibility(View.GONE);
                break;
            case 3:
                iv_send.setVisibility(View.VISIBLE);
                iv_pickup.setVisibility(View.GONE);
                iv_evaluate.setVisibility(View.GONE);
                iv_comprehensive.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取物流信息
     */
    private void getLogistics() {
        // A query needs both addresses. Without one, it shows a toast and sends nothing.
        if (this.sendData == null) {
            showToast("请选择寄件地址");
            return;
        }

        if (this.recipientData == null) {
            showToast("请选择收件地址");
            return;
        }

        // An empty weight field is rewritten to "1", but the value sent is the weight field of the
        // class, not this text.
        if (TextUtils.isEmpty(
                et_weight.getText().toString())) {
            et_weight.setText("1");
        }

        // The progress indicator is dismissed in both the success callback and the error callback.
        showProgress();

        // Only the account, the two county codes, the joined region names and the weight carry
        // values; the name, phone, cargo, memo and date fields are sent as empty strings.
        LogisticsParam param = new LogisticsParam();
        param.senderAccount = Constants.customerId;
        param.senderName = "";
        param.senderPhone = "";
        param.senderNum = this.sendData.countyCode;
        param.senderAddress = this.sendData.province + this.sendData.city + this.sendData.county;
        param.receiverName = "";
        param.receiverPhone = "";
        param.receiverNum = this.recipientData.countyCode;
        param.receiverAddress = this.recipientData.province + this.recipientData.city + this.recipientData.county;
        param.cargoType = "";
        param.memo = "";
        param.weight = weight + "";
        param.submitDate = "";
        param.submitTime = "";

        // The parameters are serialized to JSON with GsonUtils and posted as the body of the
        // "PGB1" request.
        String request = GsonUtils.gsonToJson(param);

        OKHttp.httpPost(mActivity, "PGB1", request, new ResponseListener() {
            @Override
            public void onResponses(String response) {
                printE("物流查询=======" + response);
                dismissProgress();

                try {
                    JSONObject obj = new JSONObject(response);
                    // The response object holds the options as a JSON array under the key
                    // "logisticss", which becomes the LogisticBean list below.
                    String logistics = obj.getString("logisticss");
                    // If parsing throws, list is emptied and initData below rebuilds the groups
                    // from it.
                    list = GsonUtils.gsonToList(logistics, LogisticBean.class);

                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<>();
                }

                // The sort bar appears only when at least one option came back.
                if (list == null || list.size() == 0) {
                    ll_sort.setVisibility(View.GONE);
                } else {
                    ll_sort.setVisibility(View.VISIBLE);
                }

                // Reads sendData and recipientData when the response arrives, not when the request
                // was sent, and stores them as AddressInfoBean for the adapter.
                AddressInfoBean info = new AddressInfoBean();
                info.setProvName(sendData.province);
                info.setProvCode(sendData.provinceCode);
                info.setCityName(sendData.city);
                info.setCityCode(sendData.cityCode);
                info.setAreaName(sendData.county);
                info.setAreaCode(sendData.countyCode);
                transmitParam.senderInfo = info;

                AddressInfoBean info1 = new AddressInfoBean();
                info1.setProvName(recipientData.province);
                info1.setProvCode(recipientData.provinceCode);
                info1.setCityName(recipientData.city);
                info1.setCityCode(recipientData.cityCode);
                info1.setAreaName(recipientData.county);
                info1.setAreaCode(recipientData.countyCode);
                transmitParam.recipientsInfo = info1;

                initData();
            }

            // On failure the previous list and groups stay as they were; only the progress
            // indicator closes and the error is shown.
            @Override
            public void onError(String error) {
                dismissProgress();

                showToast(error);
            }
        });
    }

    /**
     * initData puts options whose feature type is "0" in commonList and all others in
     * ordinaryList; both lists are refilled on each response.
     */
    private List<LogisticBean> commonList = new ArrayList<>();
    private List<LogisticBean> ordinaryList = new ArrayList<>();

    /**
     * Example: feature types "0", "1", "0" give commonList two entries and ordinaryList one, so
     * moreData builds the two groups 常用 and 更多.
     */
    private void initData() {
        commonList.clear();
        ordinaryList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFeatureType().equals("0")) {
                commonList.add(list.get(i));
            } else {
                ordinaryList.add(list.get(i));
            }
        }

        moreData();
    }

    /**
     * Each sort returns the list it was given, so after moreData these are the same objects as
     * commonList and ordinaryList.
     */
    private List<LogisticBean> commonChildren = new ArrayList<>();
    private List<LogisticBean> ordinaryChildren = new ArrayList<>();

    /**
     * 展示常用分组的数据
     */
    private void commonData() {

        // Shows only the 常用 group. When commonList is empty, parentList keeps its earlier titles
        // and its first title gets the empty children.
        if (commonList.size() > 0) {
            parentList = new String[]{"常用"};
        }

        if (parentList != null) {
            count_expand = parentList.length;

            // comprehensiveSort reorders commonList in place, so commonChildren becomes the same
            // list object as commonList; clearing commonList in initData empties it too.
            commonChildren = comprehensiveSort(commonList);
            dataMaps.clear();
            dataMaps.put(parentList[0], commonChildren);

            adapter = new LogisticsExpandableAdapter(this, transmitParam, dataMaps, parentList);
            listView.setAdapter(adapter);

            // The loop expands group 0 once for each group, so only group 0 ends up expanded.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(0);
            }
        }
    }

    /**
     * 为ExpandableListView填充数据
     */
    private void moreData() {
        // Picks the titles from which lists have entries. For example, commonList empty and
        // ordinaryList with 3 entries gives the single title 更多.
        if (commonList.size() > 0 && ordinaryList.size() > 0) {
            parentList = new String[]{"常用", "更多"};
        } else if (commonList.size() > 0 && ordinaryList.size() == 0) {
            parentList = new String[]{"常用"};
        } else if (commonList.size() == 0 && ordinaryList.size() > 0) {
            parentList = new String[]{"更多"};
        }

        // 没有任何分组数据时不填充
        if (parentList == null) {
            return;
        }

        count_expand = parentList.length;

        printE("parentList==========" + parentList.toString());

        // Both groups start in composite-score order whenever the list is rebuilt.
        commonChildren = comprehensiveSort(commonList);
        ordinaryChildren = comprehensiveSort(ordinaryList);
        dataMaps.clear();
        if (parentList.length == 2) {
            dataMaps.put(parentList[0], commonChildren);
            dataMaps.put(parentList[1], ordinaryChildren);
        } else {
            dataMaps.put(parentList[0], commonChildren);
        }

        // When only the 更多 list has entries, the block above put the empty commonChildren under the
        // single title. This block replaces it with ordinaryChildren, so the single group shows the
        // 更多 entries.
        if (commonList.size() > 0 && ordinaryList.size() > 0) {
            dataMaps.put(parentList[0], commonChildren);
            dataMaps.put(parentList[1], ordinaryChildren);
        } else if (commonList.size() == 0 && ordinaryList.size() > 0) {
            dataMaps.put(parentList[0], ordinaryChildren);
        } else if (commonList.size() > 0 && ordinaryList.size() == 0) {
            dataMaps.put(parentList[0], commonChildren);
        }

        // A new adapter is built on each rebuild, which drops the expansion state of the previous
        // one.
        adapter = new LogisticsExpandableAdapter(this, transmitParam, dataMaps, parentList);
        listView.setAdapter(adapter);

        // 数据和适配器绑定之后展开第一个分组
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(0);
        }
    }

    /**
     * Puts the sorted lists back under the group titles and refreshes the adapter; when both lists
     * are empty the map is left as it was. After moreData the list sizes match the titles it
     * chose, because sorting reorders without adding or removing.
     */
    private void sortRefresh() {
        if (commonChildren.size() > 0 && ordinaryChildren.size() > 0) {//有常用项
            dataMaps.put(parentList[0], commonChildren);
            dataMaps.put(parentList[1], ordinaryChildren);
        } else if (commonChildren.size() == 0 && ordinaryChildren.size() > 0) {//无常用项
            dataMaps.put(parentList[0], ordinaryChildren);
        } else if (commonChildren.size() > 0 && ordinaryChildren.size() == 0) {
            dataMaps.put(parentList[0], commonChildren);
        }
        adapter.refresh(dataMaps);
    }

    /**
     * proList, cityList and areaList hold the names shown in the three wheels; the name and code
     * fields track the current wheel selection, and sendData and recipientData keep the confirmed
     * picks.
     */
    TextView tv_shi;
    private List<String> proList, cityList, areaList;
    private String province, city, county;
    private String provinceCode, cityCode, countyCode;
    private AddressData sendData, recipientData;
    private ReadFile file;

    /**
     * 选择地址
     */
    private void showAddressDialog() {
        // Builds a bottom dialog with three cascading wheels that start at the first province, its
        // first city and that city's first county. Changing a wheel reloads the wheels below it
        // and resets them to their first entry. The confirm button copies the current selection
        // into sendData or recipientData, depending on type.
        final BottomDialog dialog = new BottomDialog(this);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_address_layout, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LoopView province_dialog = (LoopView) view.findViewById(R.id.province_dialog_select);

        proList = itemNameList(file.getSampleProvinceList());
        setAdapter(province_dialog, proList);

        // Reads entry 0 directly, so the province list and each city and county list loaded below
        // must have at least one entry.
        province = proList.get(0);
        provinceCode = file.getProvinceCode(province);

        final LoopView city_dialog = (LoopView) view.findViewById(R.id.city_dialog_select);
        cityList = itemNameList(file.getSampleCityList(provinceCode));
        setAdapter(city_dialog, cityList);

        city = cityList.get(0);
        cityCode = file.getCityCode(city, provinceCode);

        final LoopView county_dialog = (LoopView) view.findViewById(R.id.county_dialog_select);
        areaList = itemNameList(file.getSampleCountyList(cityCode));
        setAdapter(county_dialog, areaList);

        county = areaList.get(0);
        countyCode = file.getCountyCode(cityCode, county);

        province_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                province = proList.get(index);
                provinceCode = file.getProvinceCode(province);

                // A new province reloads both lower wheels, so the city and county always belong
                // to the shown province.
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

        city_dialog.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                city = cityList.get(index);
                cityCode = file.getCityCode(city, provinceCode);

                // A new city reloads only the county wheel and selects its first county.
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

        TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure_select_address);
        tv_sure.setTextColor(Constants.themeColor);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires addressTextWatcher, which queries once both address
                // fields hold text and isChangedClicked is false.
                if (type == 0) {//寄件人

                    sendData = new AddressData();
                    sendData.province = province;
                    sendData.provinceCode = provinceCode;
                    sendData.city = city;
                    sendData.cityCode = cityCode;
                    sendData.county = county;
                    sendData.countyCode = countyCode;

                    et_sender.setText(province + city + county);
                } else {
                    recipientData = new AddressData();
                    recipientData.province = province;
                    recipientData.provinceCode = provinceCode;
                    recipientData.city = city;
                    recipientData.cityCode = cityCode;
                    recipientData.county = county;
                    recipientData.countyCode = countyCode;

                    et_recipient.setText(province + city + county);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Every wheel gets the same setup: the items, text size 14, no looping and four visible rows.
     */
    private void setAdapter(LoopView lv, List<String> data) {
        lv.setItems(data);                     // 添加数据内容
        lv.setTextSize(14);               //设置字体大小
        lv.setDividerColor(R.color.transparent_xgb);     //设置分割线颜色
        lv.setNotLoop();                       // 设置是否启用循环
        lv.setItemsVisibleCount(4);        //设置显示行数
    }

    /**
     * 获取地区名称列表
     *
     * @param list
     * @return
     */
    private List<String> itemNameList(List<ContactItemInterface> list) {
        // Turns each region item into the string from getDisplayInfo, keeping the input order so
        // that wheel indices match list indices.
        List<String> areaList = new ArrayList<>();
        printI("list === " + areaList.size());
        for (int i = 0; i < list.size(); i++) {
            areaList.add(list.get(i).getDisplayInfo().toString());
        }

        return areaList;
    }

    /**
     * 自定义输入框事件
     */
    class weightWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Parses the text into weight. A value over 50 is clamped, and the field is rewritten,
         * which re-enters this watcher. For example, typing "75" sets weight to 50 and shows "50".
         * Empty text sets weight to 1.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String trim = s.toString();

            if (!TextUtils.isEmpty(trim)) {
                weight = Integer.parseInt(trim);

                if (Integer.parseInt(trim) > 50) {
                    weight = 50;
                    et_weight.setText(weight + "");
                }
            } else {
                weight = 1;
            }
        }

        /**
         * A lone "0" is rewritten to "1"; the re-entered onTextChanged then sets weight to 1. Any
         * other non-empty text starts a query while isChangedClicked is false.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String trim = s.toString();

            if (!TextUtils.isEmpty(trim)) {
                if (trim.equals("0")) {
                    et_weight.setText("1");
                }

                if (!isChangedClicked) {
                    getLogistics();
                }
            }
        }
    }

    /**
     * 收件地址和寄件地址文本事件监听
     */
    private class addressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Queries only when the changed text and both address fields are non-empty. A cleared
         * field therefore triggers nothing.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String sendText = et_sender.getText().toString();
            String recipientText = et_recipient.getText().toString();

            if (!TextUtils.isEmpty(s.toString()) &&
                    !TextUtils.isEmpty(sendText) &&
                    !TextUtils.isEmpty(recipientText)) {
                if (!isChangedClicked) {
                    getLogistics();
                }
            }
        }
    }

    /**
     * 线路筛选
     */
    private List<LogisticBean> quantitySort(List<LogisticBean> childrenList) {
        // Bubble sort, in place, by descending bill quantity. It swaps only when strictly smaller,
        // so equal entries keep their order. Example: 3, 5, 1 becomes 5, 3, 1 after the first
        // pass.
        for (int i = 0; i < childrenList.size() - 1; i++) {
            for (int j = 1; j < childrenList.size() - i; j++) {
                if (childrenList.get(j - 1).getBillQuantity() < childrenList.get(j).getBillQuantity()) {

                    LogisticBean temp = childrenList.get(j - 1);
                    childrenList.set(j - 1, childrenList.get(j));
                    childrenList.set(j, temp);
                }
            }
        }

        return childrenList;
    }

    /**
     * 运费筛选
     */
    private List<LogisticBean> costSort(List<LogisticBean> childrenList) {
        // Updates the sort icon and then bubble sorts in place by ncod parsed as float, ascending
        // for odd click counts and descending for even ones. Example: ncod "12.5", "8", "10"
        // sorted ascending gives 8, 10, 12.5.
        if (freightBtnClickNum % 2 == 1) {
            if (!TextUtils.isEmpty(Constants.customerSource)) {
                if (Constants.customerSource.equals("03")) {
                    iv_freight.setImageResource(R.mipmap.ic_sort_2);
                } else if (Constants.customerSource.equals("01")) {
                    iv_freight.setImageResource(R.mipmap.ic_sort_2_orange);
                }
            }

            for (int i = 0; i < childrenList.size() - 1; i++) {
                for (int j = 1; j < childrenList.size() - i; j++) {
                    if (Float.parseFloat(childrenList.get(j - 1).getNcod()) > Float.parseFloat(childrenList.get(j).getNcod())) {

                        LogisticBean temp = childrenList.get(j - 1);
                        childrenList.set(j - 1, childrenList.get(j));
                        childrenList.set(j, temp);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(Constants.customerSource)) {
                if (Constants.customerSource.equals("03")) {
                    iv_freight.setImageResource(R.mipmap.ic_sort_1);
                } else if (Constants.customerSource.equals("01")) {
                    iv_freight.setImageResource(R.mipmap.ic_sort_1_orange);
                }
            }

            for (int i = 0; i < childrenList.size() - 1; i++) {
                for (int j = 1; j < childrenList.size() - i; j++) {
                    if (Float.parseFloat(childrenList.get(j - 1).getNcod()) <
                            Float.parseFloat(childrenList.get(j).getNcod())) {

                        LogisticBean temp = childrenList.get(j - 1);
                        childrenList.set(j - 1, childrenList.get(j));
                        childrenList.set(j, temp);
                    }
                }
            }
        }

        return childrenList;
    }

    /**
     * 综合排序
     */
    private List<LogisticBean> comprehensiveSort(List<LogisticBean> childrenList) {
        // Bubble sort, in place, by descending composite score. It swaps only on strict
        // inequality, so ties keep their order.
        for (int i = 0; i < childrenList.size() - 1; i++) {
            for (int j = 1; j < childrenList.size() - i; j++) {
                if (childrenList.get(j - 1).getCompositeScore() < childrenList.get(j).getCompositeScore()) {

                    LogisticBean temp = childrenList.get(j - 1);
                    childrenList.set(j - 1, childrenList.get(j));
                    childrenList.set(j, temp);
                }
            }
        }

        return childrenList;
    }

    /**
     * 用户评价
     */
    private List<LogisticBean> userCommentSort(List<LogisticBean> childrenList) {
        // Bubble sort, in place, by descending service star rating. Equal ratings keep their
        // order.
        for (int i = 0; i < childrenList.size() - 1; i++) {
            for (int j = 1; j < childrenList.size() - i; j++) {
                if (childrenList.get(j - 1).getServiceStar() < childrenList.get(j).getServiceStar()) {

                    LogisticBean temp = childrenList.get(j - 1);
                    childrenList.set(j - 1, childrenList.get(j));
                    childrenList.set(j, temp);
                }
            }
        }

        return childrenList;
    }

    /**
     * 取件时效
     */
    private List<LogisticBean> pickupTimeSort(List<LogisticBean> childrenList) {
        // getPickTime's three values are combined as days, hours and minutes into a total in
        // minutes. For example, [1, 2, 30] gives 1440 + 120 + 30 = 1590. The sort is ascending,
        // and totals of 0 move to the end: 0, 90, 45 becomes 45, 90, 0.
        for (int i = 0; i < childrenList.size() - 1; i++) {
            for (int j = 1; j < childrenList.size() - i; j++) {
                long[] previousTime = childrenList.get(j - 1).getPickTime();
                long[] currentTime = childrenList.get(j).getPickTime();

                long previousMinutes = previousTime[0] * 24 * 60 + previousTime[1] * 60 + previousTime[2];
                long currentMinutes = currentTime[0] * 24 * 60 + currentTime[1] * 60 + currentTime[2];

                if (previousMinutes > currentMinutes && currentMinutes != 0 || previousMinutes == 0 && currentMinutes != 0) {
                    LogisticBean temp = childrenList.get(j - 1);
                    childrenList.set(j - 1, childrenList.get(j));
                    childrenList.set(j, temp);
                }
            }
        }

        return childrenList;
    }

    /**
     * 送件时效
     */
    private List<LogisticBean> sendTimeSort(List<LogisticBean> childrenList) {
        for (int i = 0; i < childrenList.size() - 1; i++) {
            for (int j = 1; j < childrenList.size() - i; j++) {
                long[] previousTime = childrenList.get(j - 1).getDeliveryTime();
                long[] currentTime = childrenList.get(j).getDeliveryTime();

                // getDeliveryTime's values are turned into minutes the same way. The swap
                // condition pushes zero totals toward the end and otherwise sorts ascending. For
                // example, 120, 0, 60 becomes 60, 120, 0.
                long previousMinutes = previousTime[0] * 24 * 60 + previousTime[1] * 60 + previousTime[2];
                long currentMinutes = currentTime[0] * 24 * 60 + currentTime[1] * 60 + currentTime[2];

                if (previousMinutes > currentMinutes && currentMinutes != 0 || previousMinutes == 0) {
                    LogisticBean temp = childrenList.get(j);
                    childrenList.set(j, childrenList.get(j - 1));
                    childrenList.set(j - 1, temp);
                }
            }
        }

        return childrenList;
    }

    /**
     * 地址数据
     */
    private class AddressData {
        public String province;
        public String provinceCode;
        public String city;
        public String cityCode;
        public String county;
        public String countyCode;
    }
}
