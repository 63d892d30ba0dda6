/*
 * Lists the past issues of one periodical, whose id arrives as the "id" intent extra, using the
 * same refresh layout and adapter as the periodical tabs. onCreate reads the id before loadData
 * starts a refresh. Each refresh sends getHistoricalJournal with that id and replaces the whole
 * list with the parsed items.
 */
package work;

import session.UserSession;
import android.os.Bundle;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

import work.adapter.PeriodicalAdapter;
import work.model.PeriodicalItem;

/**
 * 历史期刊
 */
public class PeriodicalHistoryActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private String id; // 期刊ID
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private PeriodicalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_periodical_history_layout);
        // id must be read before loadData because the refresh handler formats it into the request;
        // a missing extra leaves it null, which String.format writes as the text null.
        id = getIntent().getStringExtra("id");
        initBackButton();
        initViews();
        initRefresh();
        loadData();
    }

    public void initViews() {
        refreshLayout = findViewById(R.id.listview_refresh);
        listView = findViewById(R.id.listview);
        adapter = new PeriodicalAdapter(this);
        listView.setAdapter(adapter); // 设置适配器
    }

    public void initRefresh() {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    public void loadData() {
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        String json =String.format("{\"Interface\":\"getHistoricalJournal\",\"ticket\":\"%s\",\"id\":\"%s\"}",UserSession.getTicket(), id);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // setItems is reached only after the whole array is parsed, so a missing key
                    // in any entry throws and leaves the adapter showing its previous items.
                    JSONArray data = response.getJSONArray("data");
                    List<PeriodicalItem> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        PeriodicalItem item = new PeriodicalItem();
                        item.time = object.getString("time");
                        item.title = object.getString("title");
                        item.imgUrl = object.getString("imgurl");
                        item.digest = object.getString("digest");
                        item.url = object.getString("url");
                        // history is false for every item here, even though these are past issues;
                        // only PeriodicalActivity's history tab sets it to true.
                        item.history = false;
                        items.add(item);
                    }
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Stops the refresh indicator started by loadData or by a user pull.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // There is no paging here; returning false tells the layout that no load-more was started.
        return false;
    }
}
