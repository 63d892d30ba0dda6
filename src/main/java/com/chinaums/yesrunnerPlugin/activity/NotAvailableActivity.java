/*
 * Shows a paged list of the current customer's coupons, fetched from the "MYCP" service with type
 * "0", with pull-to-refresh and pull-up load-more. onCreate loads page 1 through getCoupon. The
 * refresh listener either resets currPage to 1 or advances it, then calls getCoupon again. Each
 * successful response goes to setData, which filters the page, replaces or extends allList, and
 * updates the adapter and the empty-state view. isRefresh and isLoadMore record which gesture
 * started a request; dismiss closes the matching indicator and clears both flags, so code that
 * needs them must read them before dismiss runs.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.CouponAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.CouponBean;
import com.chinaums.yesrunnerPlugin.model.param.CouponParam;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.widget.PullToRefreshLayout;
import com.chinaums.yesrunnerPlugin.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不可用优惠券列表
 */
public class NotAvailableActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshLayout refresh_layout;
    private PullableListView lv_coupon;
    private LinearLayout ll_no_coupon;
    private CouponAdapter adapter;
    /**
     * Accumulated coupons shown by the adapter; setData replaces it on page 1 and appends to it on
     * later pages.
     */
    private List<CouponBean> allList = new ArrayList<>();
    /**
     * Raw coupons from the latest response, before the isuse filter.
     */
    private List<CouponBean> findList;
    /**
     * 1-based page index sent with each request; load-more increments it before the call, and a
     * failed load-more decrements it back.
     */
    private int currPage = 1;
    /**
     * Rows requested per page; setData's last-page check uses the literal 10, which matches this
     * value.
     */
    private int pageSize = 10;
    private boolean isRefresh;
    private boolean isLoadMore;
    private boolean isLastPage;      //当前是否是最后一页（上拉加载时用到，判断后面是否还有数据）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("优惠券");
        refresh_layout = (PullToRefreshLayout) findViewById(R.id.refresh_layout_coupon);
        refresh_layout.setOnRefreshListener(new onRefreshListener());
        lv_coupon = (PullableListView) findViewById(R.id.lv_coupon);
        ll_no_coupon = (LinearLayout) findViewById(R.id.ll_no_coupon);
        getCoupon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    //刷新监听
    private class onRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            isRefresh = true;
            // Clears the last-page mark so load-more can fetch again after a refresh.
            isLastPage = false;
            currPage = 1;
            getCoupon();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isLoadMore = true;
            // When the last page is already known no request is sent; after 500 ms the toast
            // shows, the footer closes and isLoadMore is cleared here, since dismiss is not
            // reached on this path.
            if (isLastPage) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("没有更多数据");
                        refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        isLoadMore = false;
                    }
                }, 500);
            } else {
                currPage++;
                getCoupon();
            }
        }
    }

    // 优惠券查询
    private void getCoupon() {
        // Pull-to-refresh has its own header indicator, so the progress dialog is shown only for
        // the first load and for load-more.
        if (!isRefresh) {
            showProgress();
        }
        CouponParam param = new CouponParam();
        param.userSysId = Constants.customerId;
        param.type = "0";
        param.currPage = "" + currPage;
        param.pageSize = "" + pageSize;
        String params = GsonUtils.gsonToJson(param);
        OKHttp.httpPost(mActivity, "MYCP", params, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                printI("优惠券=====" + result);
                // Captured before dismiss, which resets isLoadMore; the rollback checks below use
                // this copy.
                boolean loadMore = isLoadMore;
                dismiss();
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("resultCode");
                    if (code.equals("1")) {
                        String couponStr = obj.getString("coupons");
                        findList = GsonUtils.gsonToList(couponStr, CouponBean.class);
                        setData();
                    } else {
                        String error = obj.getString("message");
                        // Undoes the increment from onLoadMore so the same page is requested next
                        // time.
                        if (loadMore) {
                            currPage--;
                        }
                        showToast(error);
                    }
                } catch (JSONException e) {
                    if (loadMore) {
                        currPage--;
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e1) {
                // Read before dismiss clears the flag; moving dismiss above this check would skip
                // the rollback.
                if (isLoadMore) {
                    currPage--;
                }
                dismiss();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData() {
        // A page shorter than 10 means no further pages; e.g. 23 coupons arrive as 10, 10 and 3,
        // and the third marks the last page. The count is taken before filtering, so a full page
        // of 10 with 4 entries of isuse "0" still allows another load.
        if (findList.size() < 10) {
            isLastPage = true;
        }
        List<CouponBean> tempList = new ArrayList<>();
        // Keeps only entries whose isuse is not "0".
        for (int i=0;i<findList.size();i++){
            if(!findList.get(i).getIsuse().equals("0")){
                tempList.add(findList.get(i));
            }
        }
        // Page 1 replaces the list, so a refresh drops earlier pages instead of duplicating them.
        if (currPage == 1) {
            allList = tempList;
        } else {
            allList.addAll(tempList);
        }
        if (allList.size() > 0) {
            ll_no_coupon.setVisibility(View.GONE);
        } else {
            ll_no_coupon.setVisibility(View.VISIBLE);
        }
        // Page 1 (or the first page that arrives) builds a new adapter over the list. Later pages
        // append to the list the adapter already holds, then notify it.
        if (currPage == 1 || adapter == null) {
            adapter = new CouponAdapter(this, allList);
            adapter.isAvailable(false);
            lv_coupon.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void dismiss() {
        // One indicator is open per request: a refresh closes the pull header, load-more closes
        // the footer and the dialog, and the first load closes only the dialog.
        if (isRefresh) {
            refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else if (isLoadMore) {
            refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            dismissProgress();
        } else {
            dismissProgress();
        }
        isRefresh = false;
        isLoadMore = false;
    }
}
