/*
 * Shows a pull-to-refresh list of members with birthday notices and opens a member's page when a
 * row is tapped. Every refresh, including the first one started from onCreate, posts
 * getBirthdayNotify with the employee ticket. Each entry of the returned data array becomes a
 * BirthdayItem, and the list replaces the adapter's rows. Loading more is turned off.
 */
package notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import member.MemberActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;
import net.ApiClient;
import net.ApiClient.ResponseCallback;
import notify.adapter.BirthdayAdapter;
import notify.model.BirthdayItem;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

/**
 * The activity is its own refresh delegate, so all loading happens in its callbacks.
 */
public class BirthdayActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BirthdayAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_shengri_layout);
        initBackButton();
        initViews();
        initRefresh();
        // The request is sent only from the delegate callback, so the first load depends on
        // beginRefreshing reaching it. initRefresh must run first so the delegate and header are
        // in place.
        startRefresh();
    }

    public void initViews(){
        refreshLayout = (BGARefreshLayout)findViewById(R.id.listview_refresh);
        listView = (ListView)findViewById(R.id.listview);
        adapter = new BirthdayAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The memberno read from the reply is passed to MemberActivity as the member key.
                BirthdayItem entry=adapter.getEntry(i);

                Intent intent = new Intent(BirthdayActivity.this, MemberActivity.class);
                intent.putExtra("memberno", entry.userId);
                startActivity(intent);
            }
        });
    }

    public void initRefresh(){
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        // Header look: the spring distance scale is 0.2 and the gray logo is the base image. The
        // loading-more text is set even though loading more is refused below.
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");

        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void startRefresh(){
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        ApiClient.submitJson(this, String.format("{\"Interface\":\"getBirthdayNotify\",\"ticket\":\"%s\"}", empInfo.getTicket()), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any missing key, or data that is not an array, throws into the catch before
                    // setData, so the adapter keeps its old rows instead of showing a partial
                    // list.
                    JSONArray array = jsonObject.getJSONArray("data");
                    ArrayList<BirthdayItem> items = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        BirthdayItem item = new BirthdayItem();
                        item.userId = object.getString("memberno");
                        item.name = object.getString("name");
                        item.avatarUrl = object.getString("headimgurl");
                        item.birthday = object.getString("birthday");
                        items.add(item);
                    }
                    adapter.setData(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Ends the refresh indicator whether or not parsing succeeded.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false declines load-more, so the whole list comes from one refresh request.
        return false;
    }
}
