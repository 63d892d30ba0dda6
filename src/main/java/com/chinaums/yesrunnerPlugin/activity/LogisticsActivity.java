/*
 * Shows logistics carriers parsed from a JSON string passed in the launching Intent, split into a
 * "常用" group (featureType "0") and a "更多" group in an ExpandableListView. onCreate reads the
 * extras and calls initView, which wires the listeners and then initData; initData parses and
 * partitions the entries, and moreData builds dataMaps keyed by the parentList titles and creates
 * the adapter. Sort buttons and popup rows reorder commonChildren and ordinaryChildren in place,
 * and sortRefresh pushes the map back to the adapter. Tapping a carrier stores it in
 * param.logisticInfo and opens ConfirmOrderActivity, while onScroll drives a floating group
 * header.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.LogisticsExpandableAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.model.LogisticBean;
import com.chinaums.yesrunnerPlugin.model.param.TransmitParam;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流公司列表界面
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Sort-option popup, created anew on each showPopupWindow call; the popup-row branches of
     * onClick dismiss it, and those rows only get this listener inside showPopupWindow, so window
     * is set whenever they fire.
     */
    private PopupWindow window;
    private LinearLayout ll_colligate;
    private ImageView iv_colligate;
    private ImageView iv_freight;
    private TextView tv_colligate;
    private TextView tv_freight;
    private Button btn_number;
    private ExpandableListView lv_logistics;
    /**
     * 物流实体类
     */
    private LogisticBean data;
    /**
     * 记录
     */
    private List<LogisticBean> datas = new ArrayList<>();
    /**
     * Floating header laid over the top of the list; onScroll shows it only while the group at the
     * top is expanded.
     */
    private LinearLayout view_flotage;
    private FrameLayout fl_top_group_logistics;
    private TextView group_content;
    /**
     * Stays null until moreData runs, so onScroll checks for null before using it.
     */
    private LogisticsExpandableAdapter adapter;
    private TransmitParam param;
    /**
     * Maps a group title to that group's carriers; keys must equal parentList entries because the
     * child click looks up parentList[groupPosition].
     */
    private Map<String, List<LogisticBean>> dataMaps = new HashMap<>();
    /**
     * Group titles in display order, so an index here equals an adapter group position.
     */
    private String[] parentList;

    //indicatorGroup的高度
    private int indicatorGroupHeight;
    /**
     * Set to the number of groups by moreData; onScroll fills the floating header only while this
     * is above zero.
     */
    private int count_expand = 0;
    //记录当前展开项
    private int the_group_expand_position = -1;
    /**
     * Raw "data" extra, read as a JSON object whose "logisticss" field holds the carrier array.
     */
    private String jsonData;
    private String Tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // Serializable order parameters; the chosen carrier is written into this object and it is
        // forwarded to ConfirmOrderActivity.
        param = (TransmitParam) getIntent().getSerializableExtra("param");
        jsonData = getIntent().getStringExtra("data");
        Tag = getIntent().getStringExtra("Tag");
        printE("jsonData=============="+jsonData);
        initView();
    }
    private void initView() {
        //返回按钮
        findViewById(R.id.iv_back).setOnClickListener(this);
        //设置标题
        ((TextView) findViewById(R.id.tv_title)).setText("选择物流公司");
        //综合排序
        findViewById(R.id.ll_colligate).setOnClickListener(this);
        findViewById(R.id.ll_freight).setOnClickListener(this);
        //综合排序
        ll_colligate = (LinearLayout) findViewById(R.id.ll_colligate);
        ll_colligate.setOnClickListener(this);
        findViewById(R.id.ll_freight).setOnClickListener(this);
        //综合排序按钮下的图标
        iv_colligate = (ImageView) findViewById(R.id.iv_colligate);
        //价格/条图标
        iv_freight = (ImageView) findViewById(R.id.iv_freight);
        tv_colligate = (TextView) findViewById(R.id.tv_colligate_logistics);
        btn_number = (Button) findViewById(R.id.btn_number_logistics);
        btn_number.setOnClickListener(this);
        tv_freight = (TextView) findViewById(R.id.tv_freight_logistics);

        lv_logistics = (ExpandableListView) findViewById(R.id.listView_logistics);
        view_flotage = (LinearLayout) findViewById(R.id.ll_topGroup_logistics);
        group_content = (TextView) findViewById(R.id.tv_item_group_logistics);
        fl_top_group_logistics = (FrameLayout) findViewById(R.id.fl_top_group_logistics);
        // Registered before any adapter exists, which is why onScroll guards against a null
        // adapter.
        lv_logistics.setOnScrollListener(this);

        // Passing null removes the default expand/collapse arrow from the group rows.
        lv_logistics.setGroupIndicator(null);
        lv_logistics.setOnChildClickListener(new itemOnClick());
        lv_logistics.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Taps on group 0 are swallowed with no action, and returning true below
                // suppresses the default toggle, so the first group cannot be collapsed by
                // tapping.
                if (groupPosition == 0) {
                } else {
                    if(lv_logistics.isGroupExpanded(groupPosition)) {
                        lv_logistics.collapseGroup(groupPosition);
                    } else {
                        lv_logistics.expandGroup(groupPosition, false);
                        // Flat position of the second group's first child: with 3 children in
                        // group 0, positions are 0 header, 1-3 children, 4 next header, so 3 + 2 =
                        // 5.
                        lv_logistics.smoothScrollToPosition(adapter.getChildrenCount(0) + 2);
                    }
                }
                return true;
            }
        });
        findViewById(R.id.btn_sure_logistics).setOnClickListener(this);
        // Runs last because initData sets an adapter on lv_logistics, which must already be found.
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Does two jobs: tints the top area and toggles the adapter tag by flat position, then updates
     * the floating header for whatever row sits at the list's top-left corner.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        printE("firstVisibleItem===================="+firstVisibleItem);
        if(adapter!=null) {
            //到2为为头部第一项；到adapter.getChildrenCount(0)+1为尾部第一项
            if(firstVisibleItem<=2) {
                // Positions 0 to 2 are the top of the first group, where the adapter tag is hidden
                // and the background is transparent.
                adapter.setTagInVisible(false);
                fl_top_group_logistics.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else if(firstVisibleItem==adapter.getChildrenCount(0)+1) {
                // getChildrenCount(0)+1 is the flat position of the second group's header when
                // group 0 is expanded; with 3 children that is position 4.
                fl_top_group_logistics.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_right_bottom_white_bg));
            } else {
                adapter.setTagInVisible(true);
                fl_top_group_logistics.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        //返回position，该position根据PackPosition属性的不同,转换处理
        int pos = view.pointToPosition(0, 0);
        // pointToPosition(0, 0) returns the flat row under the top-left pixel, or INVALID_POSITION
        // between rows.
        if (pos != AdapterView.INVALID_POSITION) {
            long pVal = lv_logistics.getExpandableListPosition(pos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pVal);//第一个可见child所在组
            int childPos = ExpandableListView.getPackedPositionChild(pVal);
            printE("pos===="+pVal+";childPos===="+childPos+";groupPos====="+groupPos+";;-1");
            // An invalid child index means the top row is a group header, so its height is
            // measured and cached for the floating header.
            if (childPos == AdapterView.INVALID_POSITION) {
                View groupView = lv_logistics.getChildAt(pos - lv_logistics.getFirstVisiblePosition());
                indicatorGroupHeight = groupView.getHeight();
            }
            printE("indicatorGroupHeight========"+indicatorGroupHeight);

            // Nothing is shown until a header has been measured at the top at least once.
            if (indicatorGroupHeight == 0)
                return;
            if (count_expand > 0) {
                the_group_expand_position = groupPos;
                // groupPos comes from the packed position, so it is a valid index into parentList.
                String title = parentList[the_group_expand_position].toString();
                printE("title ================"+title);
                group_content.setText(title);
                printE("the_group_expand_position===="+the_group_expand_position);
                // The first half always holds because the field was just assigned groupPos, so
                // visibility follows isGroupExpanded alone.
                if (the_group_expand_position == groupPos && lv_logistics.isGroupExpanded(groupPos)) {
                    view_flotage.setVisibility(View.VISIBLE);
                } else {
                    view_flotage.setVisibility(View.GONE);
                }
            }
            if(count_expand == 0) {
                view_flotage.setVisibility(View.GONE);
            }
        }
        if(the_group_expand_position==-1) {
        }
    }

    /**
     * Finds where the floating header should end: the full cached height when the row under its
     * bottom edge belongs to the same group, otherwise the top of that row, so a following header
     * can push it up.
     */
    private int getHeight() {
        int height = indicatorGroupHeight;

        int pointPosition = lv_logistics.pointToPosition(0, indicatorGroupHeight);
        if (pointPosition != AdapterView.INVALID_POSITION) {
            long pos = lv_logistics.getExpandableListPosition(pointPosition);
            // getPackedPositionGroup returns the parent group for a child row and the group itself
            // for a header row.
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);//若为child项，则返回这个child父指示器项的索引
            if (groupPos == the_group_expand_position) {
                return height;
            }
            //获取组项视图
            View groupView = lv_logistics.getChildAt(pointPosition - lv_logistics.getFirstVisiblePosition());
            // Converts the flat position to a child index of the list, since getChildAt only
            // counts rows that are currently laid out.
            height = groupView.getTop();
        }
        return height;
    }


    /**
     * 初始化数据并填充到Adapter中
     */
    private void initData() {
        // Parses the "logisticss" field with GsonUtils, then partitions entries by featureType:
        // "0" goes to commonList and any other value to ordinaryList.
        try {
            datas = GsonUtils.gsonToList(new JSONObject(jsonData).getString("logisticss"),LogisticBean.class);
            for (int i=0;i<datas.size();i++) {
                if(datas.get(i).getFeatureType().equals("0")) {
                    commonList.add(datas.get(i));
                } else {
                    ordinaryList.add(datas.get(i));
                }
            }
            moreData();
        } catch (JSONException e) {
            // On JSONException the trace is only printed; moreData is skipped, so no adapter is
            // set.
            e.printStackTrace();
        }
    }

    /**
     * Builds a single "常用" group from commonList, sorts it by composite score, and expands every
     * group; parentList stays unchanged when commonList is empty.
     */
    private void commonData() {
        if(commonList.size()>0) {
            parentList = new String[]{"常用"};
        }
        if (parentList != null) {
            count_expand = parentList.length;
            commonChildren = comprehensiveSort(commonList);

            dataMaps.clear();
            dataMaps.put(parentList[0], commonChildren);
            adapter = new LogisticsExpandableAdapter(this, param, dataMaps, parentList);
            lv_logistics.setAdapter(adapter);
            //展开列表
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                lv_logistics.expandGroup(i);
            }
        }
    }

    private void moreData() {
        // Picks the group titles from which partitions are non-empty, so parentList has one or two
        // entries.
        if(commonList.size()>0&&ordinaryList.size()>0) {
            parentList = new String[]{"常用","更多"};
        } else if(commonList.size()>0&&ordinaryList.size()==0) {
            parentList = new String[]{"常用"};
        } else if(commonList.size()==0&&ordinaryList.size()>0) {
            parentList = new String[]{"更多"};
        }
        // The length here becomes count_expand, which onScroll uses to decide whether to fill the
        // floating header.
        count_expand = parentList.length;
        printE("parentList=========="+parentList.toString());
        // The sort methods reorder in place and return the same list. commonChildren and commonList
        // are therefore the same object, and so are ordinaryChildren and ordinaryList.
        commonChildren = comprehensiveSort(commonList);
        ordinaryChildren = comprehensiveSort(ordinaryList);

        dataMaps.clear();
        // First pass maps by parentList length alone; the pass below then corrects the
        // single-group case.
        if(parentList.length==2) {
        dataMaps.put(parentList[0], commonChildren);
        dataMaps.put(parentList[1], ordinaryChildren);
        } else {
            dataMaps.put(parentList[0], commonChildren);
        }
        // This second pass overwrites the first. When only ordinary entries exist, the single "更多"
        // group then maps to ordinaryChildren instead of the empty common list.
        if(commonList.size()>0&&ordinaryList.size()>0) {
            dataMaps.put(parentList[0], commonChildren);
            dataMaps.put(parentList[1], ordinaryChildren);
        } else if(commonList.size()==0&&ordinaryList.size()>0) {
            dataMaps.put(parentList[0], ordinaryChildren);
        } else if(commonList.size()>0&&ordinaryList.size()==0) {
            dataMaps.put(parentList[0], commonChildren);
        }
        // A new adapter is built from the final map and titles, so any previous adapter state is
        // dropped.
        adapter = new LogisticsExpandableAdapter(this, param, dataMaps, parentList);
        lv_logistics.setAdapter(adapter);
        //展开列表
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Every pass expands group 0, so only the first group opens and "更多" starts collapsed
            // until its header is tapped.
            lv_logistics.expandGroup(0);
        }
    }
    /**
     * Repeats the second mapping pass from moreData, choosing keys by which child list is
     * non-empty, then hands the map to the adapter.
     */
    private void sortRefresh() {
        if (commonChildren.size()>0&&ordinaryChildren.size()>0) {
            dataMaps.put(parentList[0], commonChildren);
            dataMaps.put(parentList[1], ordinaryChildren);
        } else if (commonChildren.size()==0&&ordinaryChildren.size()>0) {
            dataMaps.put(parentList[0], ordinaryChildren);
        } else if (commonChildren.size()>0&&ordinaryChildren.size()==0) {
            dataMaps.put(parentList[0], commonChildren);
        }
        adapter.refresh(dataMaps);
    }
    private int dp2px(int dp) {
        // Converts density-independent pixels using the display metrics; at density 2.0, 10 dp
        // becomes 20, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Re-parses the whole carrier array into datas and bubble-sorts it by composite score, highest
     * first, leaving the grouped lists untouched.
     */
    private void setAdapter() {
        try {
            datas = GsonUtils.gsonToList(new JSONObject(jsonData).getString("logisticss"),LogisticBean.class);
            for (int i = 0; i < datas.size()-1; i++){
                for (int j = 1; j < datas.size()-i; j++){
                    if (datas.get(j-1).getCompositeScore() < datas.get(j).getCompositeScore()){
                        LogisticBean temp = datas.get(j-1);
                        datas.set(j-1,datas.get(j));
                        datas.set(j,temp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * commonChildren and ordinaryChildren hold the lists shown per group, while commonList and
     * ordinaryList are filled by initData.
     */
    private List<LogisticBean> commonChildren = new ArrayList<>();
    private List<LogisticBean> ordinaryChildren = new ArrayList<>();
    private List<LogisticBean> commonList = new ArrayList<>();
    private List<LogisticBean> ordinaryList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Constants.isPlaceOrder is a static flag; when it is set on return to this screen, the
        // activity finishes itself.
        if(Constants.isPlaceOrder) {
            finish();
        }
    }

    /**
     * Parity picks the cost order: each freight tap increments it and the other two sort buttons
     * reset it to 0, so the first freight tap gives 1 (ascending) and the next gives 2
     * (descending).
     */
    private int freightBtnClickNum = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
            }
        }
    };

    private int moreClickNum = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_colligate) {
            //综合排序
            freightBtnClickNum = 0;
            // Opens the sort popup and also reapplies the composite order at once, so picking
            // "综合排序" in the popup only needs to update the label and icon.
            showPopupWindow();

            tv_colligate.setTextColor(getResources().getColor(R.color.light_blue));
            tv_freight.setTextColor(getResources().getColor(R.color.black_xgb));
            btn_number.setTextColor(getResources().getColor(R.color.black_xgb));
            commonChildren = comprehensiveSort(commonChildren);
            ordinaryChildren = comprehensiveSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.btn_number_logistics) {
            //票数
            freightBtnClickNum = 0;
            tv_colligate.setTextColor(getResources().getColor(R.color.black_xgb));
            tv_freight.setTextColor(getResources().getColor(R.color.black_xgb));
            btn_number.setTextColor(getResources().getColor(R.color.light_blue));
            commonChildren = quantitySort(commonChildren);
            ordinaryChildren = quantitySort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.ll_freight) {
            //批价
            freightBtnClickNum++;
            // Incremented before costSort reads it, so the order flips on each consecutive freight
            // tap.
            tv_colligate.setTextColor(getResources().getColor(R.color.black_xgb));
            tv_freight.setTextColor(getResources().getColor(R.color.light_blue));
            btn_number.setTextColor(getResources().getColor(R.color.black_xgb));
            commonChildren = costSort(commonChildren);
            ordinaryChildren = costSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.rl_comprehensive_popup) {
            window.dismiss();
            // Records the chosen popup row so restoreSettings shows only that row's icon.
            onClickItem = 0;
            restoreSettings();
            tv_colligate.setText("综合排序");
        } else if (id == R.id.rl_evaluate_popup) {
            window.dismiss();
            onClickItem = 1;
            restoreSettings();
            tv_colligate.setText("用户评价");
            commonChildren = userCommentSort(commonChildren);
            ordinaryChildren = userCommentSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.rl_pickup_popup) {
            window.dismiss();
            onClickItem = 2;
            restoreSettings();
            tv_colligate.setText("取件时效");
            commonChildren = pickupTimeSort(commonChildren);
            ordinaryChildren = pickupTimeSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.rl_send_popup) {
            window.dismiss();
            onClickItem = 3;
            restoreSettings();
            tv_colligate.setText("送件时效");
            commonChildren = sendTimeSort(commonChildren);
            ordinaryChildren = sendTimeSort(ordinaryChildren);
            sortRefresh();
            adapter.refresh(dataMaps);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.btn_sure_logistics) {
            // data is set only by a child or item click, so confirming without a choice shows a
            // toast.
            if(data==null) {
                showToast("请选择物流公司");
            } else {
                param.logisticInfo = data;
                Intent intent = new Intent(this,ConfirmOrderActivity.class);
                intent.putExtra("data",param);
                startActivity(intent);
            }
        }
    }

    /**
     * 组合排序
     */
    private List<LogisticBean> comprehensiveSort(List<LogisticBean> datas) {
        // Bubble sort on composite score, highest first, done in place; the strict comparison
        // keeps ties in order. Example [3,5,4]: first pass swaps to [5,3,4], then to [5,4,3].
        for (int i = 0; i < datas.size()-1; i++){
            for (int j = 1; j < datas.size()-i; j++){
                if (datas.get(j-1).getCompositeScore() < datas.get(j).getCompositeScore()){
                    LogisticBean temp = datas.get(j-1);
                    datas.set(j-1,datas.get(j));
                    datas.set(j,temp);
                }
            }
        }
        return datas;
    }

    /**
     * 订单量排序
     */
    private List<LogisticBean> quantitySort(List<LogisticBean> datas) {
        // Same in-place bubble sort keyed on bill quantity, largest first.
        for (int i = 0; i < datas.size() - 1; i++) {
            for (int j = 1; j < datas.size() - i; j++) {
                if (datas.get(j-1).getBillQuantity() < datas.get(j).getBillQuantity()) {
                    LogisticBean temp = datas.get(j - 1);
                    datas.set(j - 1, datas.get(j));
                    datas.set(j, temp);
                }
            }
        }
        return datas;
    }

    /**
     * 费用排序
     */
    private List<LogisticBean> costSort(List<LogisticBean> data) {
        // Odd count sorts ncod ascending with icon ic_sort_2; even sorts descending with
        // ic_sort_1. ncod must be a numeric string for Float.parseFloat.
        if (freightBtnClickNum % 2 == 1) {
            iv_freight.setImageResource(R.mipmap.ic_sort_2);
            for (int i = 0; i < data.size() - 1; i++) {
                for (int j = 1; j < data.size() - i; j++) {
                    if (Float.parseFloat(data.get(j - 1).getNcod()) > Float.parseFloat(data.get(j).getNcod())) {
                        LogisticBean temp = data.get(j - 1);
                        data.set(j - 1, data.get(j));
                        data.set(j, temp);
                    }
                }
            }
        } else {
            iv_freight.setImageResource(R.mipmap.ic_sort_1);
            for (int i = 0; i < data.size() - 1; i++) {
                for (int j = 1; j < data.size() - i; j++) {
                    if (Float.parseFloat(data.get(j - 1).getNcod()) < Float.parseFloat(data.get(j).getNcod())) {
                        LogisticBean temp = data.get(j - 1);
                        data.set(j - 1, data.get(j));
                        data.set(j, temp);
                    }
                }
            }
        }
        return data;
    }

    /**
     * 用户评价排序
     */
    private List<LogisticBean> userCommentSort(List<LogisticBean> datas) {
        // In-place bubble sort on service star rating, highest first.
        for (int i = 0; i < datas.size()-1; i++){
            for (int j = 1; j < datas.size()-i; j++){
                if (datas.get(j-1).getServiceStar() < datas.get(j).getServiceStar()){
                    LogisticBean temp = datas.get(j-1);
                    datas.set(j-1,datas.get(j));
                    datas.set(j,temp);
                }
            }
        }
        return datas;
    }

    /**
     * 取件时效排序
     */
    private List<LogisticBean> pickupTimeSort(List<LogisticBean> datas) {
        // Ascending by pickup time, with zero-minute entries moved to the end; a zero total is
        // treated as having no time.
        for (int i = 0; i < datas.size()-1; i++){
            for (int j = 1; j < datas.size()-i; j++){
                // getPickTime must hold at least three values, read as days, hours and minutes.
                long[] previousTime = datas.get(j-1).getPickTime();
                long[] currentTime = datas.get(j).getPickTime();
                // Converts to total minutes: {0, 2, 30} gives 0*1440 + 2*60 + 30 = 150.
                long previousMinutes = previousTime[0]*24*60+previousTime[1]*60+previousTime[2];
                long currentMinutes = currentTime[0]*24*60+currentTime[1]*60+currentTime[2];
                // Swaps when the earlier entry is longer and the later one is non-zero, or the
                // earlier is zero and the later is not. Example [0,150,90] ends as [90,150,0].
                if ((previousMinutes > currentMinutes&&currentMinutes!=0)||(previousMinutes==0&&currentMinutes!=0)){
                    LogisticBean temp = datas.get(j-1);
                    datas.set(j-1,datas.get(j));
                    datas.set(j,temp);
                }
            }
        }
        return datas;
    }

    /**
     * 送件时效排序
     */
    private List<LogisticBean> sendTimeSort(List<LogisticBean> datas) {
        // Ascending by delivery time in minutes, built like pickupTimeSort, with zero totals
        // pushed toward the end.
        for (int i = 0; i < datas.size()-1; i++){
            for (int j = 1; j < datas.size()-i; j++){
                long[] previousTime = datas.get(j-1).getDeliveryTime();
                long[] currentTime = datas.get(j).getDeliveryTime();
                long previousMinutes = previousTime[0]*24*60+previousTime[1]*60+previousTime[2];
                long currentMinutes = currentTime[0]*24*60+currentTime[1]*60+currentTime[2];
                // A zero earlier entry is swapped forward even when the later entry is also zero;
                // the swap below writes j first, with the same effect.
                if ((previousMinutes > currentMinutes&&currentMinutes!=0)||previousMinutes==0){
                    LogisticBean temp = datas.get(j);
                    datas.set(j,datas.get(j-1));
                    datas.set(j-1,temp);
                }
            }
        }
        return datas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Indexes the full parsed list datas, not the grouped map, and adds the "again" tag like
        // the child click does.
        data = (LogisticBean) datas.get(position);
        param.logisticInfo = data;
        Intent intent = new Intent(this,ConfirmOrderActivity.class);
        intent.putExtra("data",param);
        intent.putExtra("Tag","again");
        startActivity(intent);
    }

    /**
     * Resolves the tapped carrier through parentList[groupPosition] into dataMaps, stores it in
     * param, opens ConfirmOrderActivity with the "again" tag, and returns true to mark the click
     * handled.
     */
    private class itemOnClick implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            data = (LogisticBean) dataMaps.get(parentList[groupPosition]).get(childPosition);
            param.logisticInfo = data;
            Intent intent = new Intent(LogisticsActivity.this,ConfirmOrderActivity.class);
            intent.putExtra("data",param);
            intent.putExtra("Tag","again");
            startActivity(intent);
            return true;
        }
    }

    /**
     * Popup row views and their icons, reassigned on every inflate; restoreSettings reads the
     * icons, so it needs showPopupWindow to have run first.
     */
    private ImageView iv_comprehensive;
    private RelativeLayout rl_comprehensive;
    private RelativeLayout rl_evaluate;
    private ImageView iv_evaluate;
    private RelativeLayout rl_pickup;
    private ImageView iv_pickup;
    private RelativeLayout rl_send;
    private ImageView iv_send;

    /**
     * 记录设置的种类
     */
    private int onClickItem = 0;
    private boolean isShow = false;

    /**
     * 点击切换图标
     */
    private void restoreSettings() {
        // Shows only the icon for onClickItem 0 to 3 and hides the other three; any other value
        // leaves all icons as they are.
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
            default:
                break;
        }
    }

    /**
     * 显示物流公司popupWindow
     */
    private void showPopupWindow() {
        // Inflates a fresh popup layout on each call, binds the four option rows to this
        // activity's onClick, and keeps their icons for restoreSettings.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_logistics_layout, null);
        rl_comprehensive = (RelativeLayout) contentView.findViewById(R.id.rl_comprehensive_popup);
        rl_comprehensive.setOnClickListener(this);
        rl_evaluate = (RelativeLayout) contentView.findViewById(R.id.rl_evaluate_popup);
        rl_evaluate.setOnClickListener(this);
        rl_pickup = (RelativeLayout) contentView.findViewById(R.id.rl_pickup_popup);
        rl_pickup.setOnClickListener(this);
        rl_send = (RelativeLayout) contentView.findViewById(R.id.rl_send_popup);
        rl_send.setOnClickListener(this);
        iv_send = (ImageView) contentView.findViewById(R.id.iv_send);
        iv_pickup = (ImageView) contentView.findViewById(R.id.iv_pickup);
        iv_evaluate = (ImageView) contentView.findViewById(R.id.iv_evaluate);
        iv_comprehensive = (ImageView) contentView.findViewById(R.id.iv_comprehensive);
        //创建并显示popWindow
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A full-screen, focusable popup; giving it a transparent background drawable lets it
        // react to outside touches and the back key.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        // The window was just created, so this check always passes and the popup opens anchored
        // under ll_colligate.
        if (window != null && !window.isShowing()) {
            window.showAsDropDown(ll_colligate, 0, 0);
        }
        //点击空白区域关闭popWindow
        contentView.findViewById(R.id.view_touch_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank region of the full-screen layout; tapping it closes the popup if it is
                // still showing.
                if (!(window == null || !window.isShowing())) {
                    window.dismiss();
                }
            }
        });
        // Marks the currently chosen sort option as soon as the popup opens.
        restoreSettings();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void BackgroudAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha, where 0.0 is fully transparent and 1.0 is
        // opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Dismiss listener that sets the window alpha back to 1, making the screen fully opaque again.
     */
    class popupwindowdismisslistener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            BackgroudAlpha(1f);
        }

    }
}
