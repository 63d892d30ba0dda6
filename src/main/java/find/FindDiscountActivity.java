/*
 * Shows the discount list from a "getDiscountList" request inside a pull-to-refresh layout. An
 * entry opens either as a web page or as a merchant's coupon screen. beginRefreshing in onCreate
 * triggers the delegate method that does the loading, so the first fetch and later pulls share one
 * path. Entries reuse ContactInfo as a carrier: name holds the title, avatarUrl the image, phone
 * the discount id and email the page url.
 */
package find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import main.contact.ContactInfo;

import main.find.BookAdapter;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import safari.SafariActivity;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class FindDiscountActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private BookAdapter discountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_discount_activity_layout);
        initBackButton();
        initViews();
        setListeners();
        initData();
        // This runs after setListeners, so the delegate and the refresh view holder are already in
        // place.
        refreshLayout.beginRefreshing();
    }
    public void initViews()
    {
        refreshLayout = (BGARefreshLayout)findViewById(R.id.listview_refresh);
        listView = (ListView)findViewById(R.id.listview);
        discountAdapter = new BookAdapter(this);
        listView.setAdapter(discountAdapter);
    }
    public void setListeners()
    {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder viewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        viewHolder.setUltimateColor(R.color.custom_imoocstyle);
        viewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        viewHolder.setSpringDistanceScale(0.2f);
        viewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(viewHolder);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactInfo contactInfo = discountAdapter.getEntry(position);
                Intent intent = new Intent(FindDiscountActivity.this, SafariActivity.class);
                intent.putExtra("url", contactInfo.email);
                // A discount without a page is a merchant's coupons, shown by its id.
                if (contactInfo.email.isEmpty()) {
                    // Here phone carries the discount id, as set in
                    // onBGARefreshLayoutBeginRefreshing.
                    intent = new Intent(FindDiscountActivity.this, CouponActivity.class).putExtra("id", contactInfo.phone);
                }
                startActivity(intent);
            }
        });
    }
    public void initData()
    {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        String sendData = String.format("{\"Interface\":\"getDiscountList\",\"ticket\":\"%s\"}", empInfo.getTicket());
        ApiClient.submitJson(this, sendData, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Here "data" is an array, not an object. A missing field in any entry throws
                    // and leaves the adapter's old items in place.
                    JSONArray array = response.getJSONArray("data");
                    ArrayList<ContactInfo> postings = new ArrayList<ContactInfo>();
                    for (int i = 0; i < array.length(); i ++) {
                        JSONObject object = array.getJSONObject(i);
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.name = object.getString("title");
                        contactInfo.avatarUrl = object.getString("headimgurl");
                        contactInfo.phone = object.getString("id");
                        contactInfo.email = object.getString("url");
                        postings.add(contactInfo);
                    }
                    // Each refresh replaces the whole list; no paging state is kept.
                    discountAdapter.setItems(postings);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // The refresh is ended in onFinished rather than onSuccess, so the spinner stops
                // even when parsing throws, because that exception is caught inside onSuccess.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so pull-up paging is
        // off.
        return false;
    }
}
