/*
 * Shows the birthday list for one notice, whose id arrives in the "id" extra. It works like the
 * main birthday list: each refresh posts getBirthdayDetailNotify with the ticket and that id,
 * turns the data array into BirthdayItems and replaces the adapter rows. Load-more is refused, and
 * rows have no click action.
 */
package notify;

import android.os.Bundle;
import android.widget.ListView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;
import net.ApiClient;
import net.ApiClient.ResponseCallback;
import notify.adapter.BirthdayAdapter;
import notify.model.BirthdayItem;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class BirthdayDetailActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    BirthdayAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private ListView listView;

    private String detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_shengri_detail_layout);
        // The id is read before startRefresh because the request formats it into the JSON. A
        // missing extra leaves it null, and String.format then writes the text null.
        detailId=getIntent().getStringExtra("id");
        initBackButton();
        initViews();
        initRefresh();
        startRefresh();
    }

    public void initViews(){
        refreshLayout = (BGARefreshLayout)findViewById(R.id.listview_refresh);
        listView = (ListView)findViewById(R.id.listview);
        adapter = new BirthdayAdapter(this);
        listView.setAdapter(adapter);
    }

    public void initRefresh(){
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");

        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void startRefresh(){
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        ApiClient.submitJson(this, String.format("{\"Interface\":\"getBirthdayDetailNotify\",\"ticket\":\"%s\",\"id\":\"%s\"}", empInfo.getTicket(),detailId), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A missing field in any entry throws and skips setData, leaving the earlier
                    // rows on screen.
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
                // Stops the refresh header once the reply is handled, whether parsing succeeded or
                // not.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false turns down load-more, so one refresh returns the whole list.
        return false;
    }
}
