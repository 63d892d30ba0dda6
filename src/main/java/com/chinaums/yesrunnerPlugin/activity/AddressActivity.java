/*
 * Shows the signed-in customer's address book, which is fetched from the server in pages of up to
 * maxData entries, filtered locally as the user types, and managed through dialogs. getAddress
 * posts the request, and on success setDatas merges each page (findList) into allList and hands
 * the result to the adapter; dismiss closes whichever progress UI the request opened. The
 * isRefresh, isLoadMore, page and isLastPage fields are shared between the pull-to-refresh
 * listener and the response callbacks. Long-press and item clicks resolve the adapter's shown
 * entry back to its index in allList before pin, delete or edit requests are built. Those
 * requests, and any successful return from the add or edit screen, reload the list.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.AddressAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.AddressInfoBean;
import com.chinaums.yesrunnerPlugin.model.AddressParam;
import com.chinaums.yesrunnerPlugin.model.DeleteAddressParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.widget.PullToRefreshLayout;
import com.chinaums.yesrunnerPlugin.widget.SwipeMenu;
import com.chinaums.yesrunnerPlugin.widget.SwipeMenuCreator;
import com.chinaums.yesrunnerPlugin.widget.SwipeMenuItem;
import com.chinaums.yesrunnerPlugin.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址簿
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context mContext;
    /**
     * Hosts the list; it reports pull-down refresh and pull-up load-more to refreshListener.
     */
    private PullToRefreshLayout refresh_layout;
    private SwipeMenuListView listView;
    private LinearLayout ll_null_data;
    private TextView tv_right;
    private AddressAdapter adapter;
    private TextView tv_cancel_query;
    private EditText et_query;
    /**
     * Index into allList of the entry being deleted, pinned or edited; the delete confirmation
     * handler reads it when its button is pressed.
     */
    private int position;
    private Activity mActivity;
    /**
     * 1-based page sent as currPage; onRefresh resets it to 1, onLoadMore increments it, and
     * failed load-more requests roll it back.
     */
    private int page = 1;
    /**
     * True while a load-more request is running; dismiss resets it, so callbacks copy it before
     * calling dismiss.
     */
    private boolean isLoadMore = false;
    /**
     * True while a pull-down refresh is running; getAddress then skips the progress dialog,
     * because the layout shows its own indicator.
     */
    private boolean isRefresh = false;
    /**
     * The entries returned by the most recent response; searchAddress filters this list only.
     */
    private List<AddressInfoBean> findList;
    private List<AddressInfoBean> queryList;//查询
    private PopupWindow mPopupWindow;
    private boolean isManage;
    /**
     * Request codes for the edit and add screens; onActivityResult reloads only for these two.
     */
    private final int UPDATE = 2000;
    private final int ADD = 2001;
    private final int PURCHASE = 5001;
    private boolean isLastPage;
    /**
     * All entries loaded so far across pages; index lookups for pin, edit and delete run against
     * it.
     */
    private List<AddressInfoBean> allList = new ArrayList<AddressInfoBean>();
    /**
     * Page size, also used as the last-page test: a response shorter than this ends paging.
     */
    private int maxData = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        mContext = this;
        mActivity = this;
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的地址簿");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("管理");
        // The "管理" text toggles manage mode in onClick and changes to "取消" while that mode is on.
        tv_right.setTextColor(Constants.themeColor);
        tv_right.setOnClickListener(this);

        et_query = (EditText) findViewById(R.id.et_query_address);
        et_query.setOnClickListener(this);//点击的时候显示取消
        et_query.setOnEditorActionListener(new actionListener());
        et_query.addTextChangedListener(textWatcher);
        // The search box starts as a non-editing look until it is clicked, and onClick for
        // et_query_address turns the cursor on.
        et_query.setCursorVisible(false);


        refresh_layout = (PullToRefreshLayout) findViewById(R.id.refresh_layout_logistics);

        refresh_layout.setOnRefreshListener(new refreshListener());
        listView = (SwipeMenuListView) findViewById(R.id.listView_logistics);
        listView.setOnItemClickListener(this);
        /*加载空布局*/
        ll_null_data = (LinearLayout) findViewById(R.id.ll_null_data_layout);
        Button btn_add = (Button) findViewById(R.id.btn_address);
        btn_add.setBackgroundColor(Constants.themeColor);
        btn_add.setOnClickListener(this);
        tv_cancel_query = (TextView) findViewById(R.id.tv_cancel_query);
        tv_cancel_query.setTextColor(Constants.themeColor);
        tv_cancel_query.setOnClickListener(this);
        TextView tv_null_data = (TextView) findViewById(R.id.tv_null_data);

        tv_null_data.setText(BasicsTools.setColor(BasicsTools.BLUE_TEXT, "您的地址簿空空如是，快去添加吧！", "添加"));
        tv_null_data.setOnClickListener(this);
        ll_null_data.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemLongClickListener(this);
        View activityBase = findViewById(R.id.activityBase);
        adapter = new AddressAdapter(this, activityBase, allList);
        listView.setAdapter(adapter);
        // Loads page 1 as soon as the views exist. No refresh or load-more flag is set, so a
        // progress dialog is shown.
        getAddress();
        LinearLayout ll_input_re = (LinearLayout) findViewById(R.id.ll_input);
        ll_input_re.setOnClickListener(this);

    }

    /**
     * 隐藏虚拟键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists, so the call never runs against a missing window.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 搜索
     */
    private class actionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // On the keyboard's search action this only hides the keyboard, because filtering
            // already happens on every text change. Returning false lets the default editor
            // handling continue.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    String queryContent = et_query.getText().toString();
                    hintKbTwo();
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    /**
     * 查询数据
     * 我们先把全部的数据拿出来，来这里判断一下就行了
     */


    private void queryData(String queryData) {
        // Exact-match filter: an entry is kept only when the whole query equals its name or its
        // phone number, so "13" does not match "138…". An empty query only shows a toast.
        if (TextUtils.isEmpty(queryData)) {
            showToast("请输入姓名或电话号码");
        } else {
            queryList = new ArrayList<>();
            for (int i = 0; i < allList.size(); i++) {
                if (queryData.equals(allList.get(i).getName()) || queryData.equals(allList.get(i).getPhone())) {
                    queryList.add(allList.get(i));
                }
            }
            adapter.setAdapterDate(queryList);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the shared add-or-edit mode flag each time the screen comes back to the front.
        Constants.UPDATA = 0;
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Manage mode only flips the adapter's flag and redraws the list; the list data stays
            // the same.
            if (adapter == null)
                return;
            if (isManage) {
                isManage = false;
                tv_right.setText("管理");
            } else {
                isManage = true;
                tv_right.setText("取消");
            }
            adapter.setManage(isManage);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.btn_address) {
            // UPDATA is set to 0 before the add screen opens and to 1 before the edit screen
            // opens.
            Constants.UPDATA = 0;
            Intent intent = new Intent(this, AddToAddressActivity.class);
            startActivityForResult(intent, ADD);
        } else if (id == R.id.tv_cancel_query) {
            tv_cancel_query.setVisibility(View.GONE);//还原让管理可见
            // Clearing the text fires textWatcher, which shows findList (only the latest page).
            // The next line then replaces that with allList so that every loaded page is shown
            // again.
            et_query.setText("");//清空文本框
            adapter.setAdapterDate(allList);//还原列表数据显示的是全部
            findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            // 采用系统默认显示
            InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(((EditText) findViewById(R.id.et_query_address)).getWindowToken(), 0);
            //隐藏了输入框
            //让输入框长度为包裹内容
            ViewGroup.LayoutParams params = et_query.getLayoutParams();
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            et_query.setLayoutParams(params);
            //不可编辑状态
            et_query.setCursorVisible(false);
        } else if (id == R.id.tv_null_data) {
            Constants.UPDATA = 0;
            Intent intentAdd = new Intent(this, AddToAddressActivity.class);
            startActivityForResult(intentAdd, ADD);
        } else if (id == R.id.et_query_address) {

            // Entering search mode hides the title bar and stretches the box to the full width;
            // the cancel branch above reverses each of these steps.
            findViewById(R.id.title_layout).setVisibility(View.GONE);
            et_query.setCursorVisible(true);
            et_query.requestFocus();
            tv_cancel_query.setVisibility(View.VISIBLE);
            //让输入框宽度填满父布局
            ViewGroup.LayoutParams params1 = et_query.getLayoutParams();
            params1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            et_query.setLayoutParams(params1);
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A long press opens a dialog with pin/unpin, edit and delete for the entry shown at this
     * position, looked up in allList. Returning true consumes the press, so no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View convertView, int position, long itemId) {
        final int index = allList.indexOf(adapter.list.get(position));
        if (index < 0)
            return true;
        // 弹出操作对话框
        final View view = getLayoutInflater().inflate(R.layout.item_address_operation_layout, null);
        Dialog deleteDialog = new Dialog(this,R.style.MyDialog);
        deleteDialog.setContentView(view);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
        TextView tv_top_item_address = (TextView) view.findViewById(R.id.tv_top_item_address);
        // An isTop value of "1" marks a pinned entry, so the first option offers unpinning;
        // delete() reads the same flag to choose the server operation.
        if (allList.get(index).getIsTop().equals("1")) {
            tv_top_item_address.setText("取消置顶");
        } else {
            tv_top_item_address.setText("置顶");
        }
        view.findViewById(R.id.rl_top_item_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter position, not index; delete_manage does the lookup into
                // allList again itself.
                delete_manage(position, "1");
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_update_item_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_manage(position);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_delete_item_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_manage(position, "0");
                deleteDialog.dismiss();
            }
        });

        return true;
    }

    /**
     * item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long itemId) {

        // Constants.getInto chooses the click behaviour: for 1 or 2 the tapped entry is returned
        // to the caller as the "data" extra and the screen closes; for 0 the entry opens in the
        // editor; any other value does nothing.
        if (Constants.getInto == 1) {
            Intent intent = new Intent();
            intent.putExtra("data", adapter.list.get(position));
            setResult(RESULT_OK, intent);
            finish();
        } else if (Constants.getInto == 0) {
            Constants.UPDATA = 1;
            Intent intent = new Intent(mContext, AddToAddressActivity.class);
            intent.putExtra("data", adapter.list.get(position));
            startActivityForResult(intent, UPDATE);
        } else if (Constants.getInto == 2) {
            Intent intent = new Intent();
            intent.putExtra("data", adapter.list.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 请求数据
     */

    private void getAddress() {
        // Always requests `page` with a page size of maxData. For example, page 2 sends currPage
        // "2" and pageSize "1000".
        if (!isRefresh)
            showProgress();
        AddressParam param = new AddressParam();
        param.customerid = Constants.customerId;
        param.currPage = page + "";
        param.pageSize = maxData + "";
        String p = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(this, "PTX4", p, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                printE("地址列表================" + result);
                List<AddressInfoBean> addressInfoBeen = new ArrayList<>();
                // dismiss() clears isLoadMore, so the flag is saved first to decide whether a
                // failed parse must undo the page++ from onLoadMore.
                boolean wasLoadMore = isLoadMore;
                dismiss();
                try {
                    JSONObject jo = new JSONObject(result);
                    // The entry list arrives as the "tblAddressList" field, which is converted to
                    // AddressInfoBean objects with Gson. A response without that field raises
                    // JSONException and lands in the catch block.
                    result = jo.getString("tblAddressList");
                    addressInfoBeen = GsonUtils.gsonToList(result, AddressInfoBean.class);
                    findList = addressInfoBeen;
                    setDatas();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (wasLoadMore)
                        page--;
                }
            }

            @Override
            public void onError(String error) {
                showToast(error);
                boolean wasLoadMore = isLoadMore;
                dismiss();
                // A failure on the first page shows the empty-data layout and also ends any
                // load-more animation.
                if (page == 1) {
                    ll_null_data.setVisibility(View.VISIBLE);
                    refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                // Rolls back the failed page and clears isLastPage, so the next pull-up can try
                // the same page again.
                if (wasLoadMore) {
                    page--;
                    isLastPage = false;
                }

            }
        });

    }

    /**
     * @param key 搜索关键字
     *            根据关键字查询数据
     */
    private void searchAddress(String key) {
        ArrayList<AddressInfoBean> filterList = new ArrayList<AddressInfoBean>();
        List<AddressInfoBean> list = findList;
        // 数据尚未加载时不做搜索
        if (list == null) {
            return;
        }
        // With no loaded data, or an empty latest page, the displayed list is left exactly as it
        // was.
        int count = list.size();

        if (count == 0) {
            return;
        }
        // Only an exactly empty key shows everything. A key of spaces is trimmed to "" in the loop
        // below, and indexOf("") is 0, so every entry matches as well.
        if (key.equals("")) {
            adapter.setAdapterDate(list);//关键字为空时显示全部数据
        } else {
            for (int i = 0; i < count; i++) {
                AddressInfoBean info = list.get(i);
                String name = info.getName().trim();
                String phone = info.getPhone().trim();
                // Matching ignores case and surrounding spaces and accepts substrings. For
                // example, the key " ab " becomes "AB", which is found in the name "Cab"
                // (upper-cased to "CAB").
                name = name.toUpperCase();
                phone = phone.toUpperCase();
                key = key.trim();
                key = key.toUpperCase();
                if (name.indexOf(key) != -1 || phone.indexOf(key) != -1) {//找出所有名字里或电话里有关键字的数据
                    filterList.add(info);
                }
            }
            adapter.setAdapterDate(filterList);
        }
    }

    private class refreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Refresh restarts from page 1. isLoadMore is cleared so setDatas replaces allList
            // instead of appending to it.
            isRefresh = true;
            isLoadMore = false;
            page = 1;
            getAddress();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoadMore = true;//表示时加载跟多

            // isLastPage is set by setDatas when a response holds fewer than maxData entries. In
            // that case dismiss() only closes the load-more indicator and no request is sent.
            if (isLastPage) {
                showToast("没有更多数据");
                dismiss();
                isLoadMore = false;
            } else {
                page++;
                getAddress();
            }

        }
    }


    /**
     * 回收刷新
     */
    private void dismiss() {
        // Closes only the UI that was opened for this request: the refresh header, the load-more
        // footer plus the progress dialog, or just the progress dialog. Both flags are then
        // cleared.
        if (isRefresh) {
            refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else if (isLoadMore) {
            refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            dismissProgress();
        } else {
            dismissProgress();
        }
        isLoadMore = false;
        isRefresh = false;
    }

    /**
     * 更新数据
     */
    private void setDatas() {
        // For example, with maxData 1000 a response of 37 entries marks the last page, while
        // exactly 1000 entries leaves paging open.
        if (findList.size() < maxData) {
            isLastPage = true;
        }
        String queryData = et_query.getText().toString();//搜索的时候根据输入框内的内容进行搜索
        // While a search term is present, the new data only feeds the filter and allList is not
        // updated.
        if (!TextUtils.isEmpty(queryData)) {
            searchAddress(queryData);
        } else {
            if (page == 1) {
                // Page 1 replaces allList with the response list itself, so later pages are
                // appended into that same list object.
                allList = findList;
                adapter.setAdapterDate(allList);
                if (findList == null || findList.size() == 0) {
                    ll_null_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    ll_null_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

            } else {
                allList.addAll(findList);
                adapter.setAdapterDate(allList);
            }
            // The empty-data layout follows allList's size after both replacing and appending.
            if (allList.size() == 0)
                ll_null_data.setVisibility(View.VISIBLE);
            else ll_null_data.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // Only a successful return from the add or edit screen reloads the list.
        if (requestCode != UPDATE && requestCode != ADD)
            return;
        getAddress();
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels for this screen and truncates the result.
        // For example, 90dp at density 2.0 gives 180px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        getAddress();
    }

    /**
     * activity管理页面回调
     *
     * @param position 当前点击位置
     * @param opType   0表示删除  1表示置顶
     */
    public void delete_manage(int position, String opType) {
        // Stores the position for deleteDialog, whose confirm handler reads this field. opType "0"
        // asks for confirmation first. The shown entry is looked up in allList, the unfiltered list.
        this.position = allList.indexOf(adapter.list.get(position));
        if (this.position < 0)
            return;
        // Delete ("0") goes through a confirmation dialog; pin or unpin runs at once.
        if (opType.equals("0"))
            deleteDialog(opType);
        else delete(this.position, opType);
    }

    public void update_manage(int position) {
        // The shown entry is looked up in allList, the unfiltered list.
        this.position = allList.indexOf(adapter.list.get(position));
        if (this.position < 0)
            return;
        // The editor receives the entry from allList as the "data" extra, and a RESULT_OK return
        // reloads the list through onActivityResult.
        Constants.UPDATA = 1;
        Intent intent = new Intent(mContext, AddToAddressActivity.class);
        intent.putExtra("data", allList.get(this.position));
        startActivityForResult(intent, UPDATE);
    }

    /**
     * @param opType 0表示删除  1表示置顶
     */
    public void deleteDialog(final String opType) {
        Dialog deleteDialog = new Dialog(mContext,R.style.MyDialog);
        deleteDialog.setContentView(R.layout.dialog_delete_layout);
        deleteDialog.show();
        deleteDialog.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.findViewById(R.id.btn_delete_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position field at click time, which holds the allList index stored by
                // delete_manage.
                delete(position, opType);
                deleteDialog.dismiss();
            }
        });
    }

    private void showMenu() {
        new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Builds a swipe menu with two items, edit and delete, each 90dp wide on a light
                // grey background.
                SwipeMenuItem manageItem = new SwipeMenuItem(AddressActivity.this);
                manageItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0xF9, 0xF9)));
                manageItem.setWidth(dp2px(90));
                manageItem.setIcon(R.mipmap.ic_updata);
                manageItem.setTitle("编辑");
                manageItem.setTitleSize(10);
                manageItem.setTitleColor(Color.BLACK);
                menu.addMenuItem(manageItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(AddressActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0xF9, 0xF9)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete_y);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(10);
                deleteItem.setTitleColor(Color.RED);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }

    //position 当前点击位置	 opType  0表示删除  1表示置顶
    private void delete(int position, String opType) {
        showProgress();
        DeleteAddressParam param = new DeleteAddressParam();
        param.sid = allList.get(position).getSid();
        param.customerid = allList.get(position).getCustomerid();
        // Server opType values: "0" deletes, "1" pins an unpinned entry, and "2" unpins an entry
        // whose isTop is "1". Any caller value other than "0" means toggle pinning.
        if (opType.equals("0")) {
            param.opType = "0";
        } else {
            if (allList.get(position).getIsTop().equals("1"))
                param.opType = "2";
            else param.opType = "1";
        }
        String jsonData = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(mActivity, "PTX2", jsonData, new ResponseListener() {
            @Override
            public void onResponses(String resultData) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    String errorMessage = jsonObject.getString("message");
                    // The server's message is always shown as a toast; only the messageCode "00"
                    // reloads the list.
                    String messageCode = jsonObject.getString("messageCode");
                    showToast(errorMessage);
                    //成功之后再次请求数据
                    if (messageCode.equals("00"))
                        getAddress();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress dialog is also closed when the response cannot be parsed.
                dismissProgress();

            }

            @Override
            public void onError(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    private void deleteDialog(final int position) {
        final Dialog deleteDialog = new Dialog(this, R.style.Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        TextView tv_content_dialog = (TextView) view.findViewById(R.id.tv_content_dialog);
        deleteDialog.setContentView(view);
        deleteDialog.show();
        view.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_sure_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position, "");
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 监听事件
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editText) {

            // Filters against the whole current text after every edit, including the clear done by
            // the cancel button.
            String afterText = et_query.getText().toString();
            searchAddress(afterText);
        }
    };
}
