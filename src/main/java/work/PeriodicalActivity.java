/*
 * Shows periodical lists under three tabs (recent, history and papers) that share one ListView and
 * adapter, and every load goes through pull-to-refresh. onCreate wires the views and listeners,
 * then loadData starts a refresh. onBGARefreshLayoutBeginRefreshing reads which tab is selected,
 * sends getPeriodicalList with type 0, 1 or 2, and remembers the tab it asked for. The response is
 * cached in that tab's list and shown only if that tab is still selected. When a request finishes
 * after the user has moved to a tab with no cache yet, onFinished starts another refresh so that
 * tab gets loaded.
 */
package work;

import session.UserSession;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * 期刊
 */
public class PeriodicalActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Three tabs share one list. Exactly one of them is selected at a time, and onBGARefreshLayoutBeginRefreshing reads that
     * flag to choose the request type; its response handler fills the list of the requested tab.
     */
    private TextView tabLately; // 最近期刊
    private TextView tabHistory; // 历史期刊
    private TextView tabPapers; // 论文期刊
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private PeriodicalAdapter adapter;

    /**
     * One list per tab. Null means the tab has not been loaded yet, so clicking it calls
     * refreshLayout.beginRefreshing() instead of showing cached items. An empty list counts as loaded.
     */
    private List<PeriodicalItem> historyList; // 历史期刊
    private List<PeriodicalItem> latelyList; // 最近期刊
    private List<PeriodicalItem> papersList; // 论文期刊

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_periodical_layout);
        initBackButton();
        initViews();
        initListeners();
        // loadData comes last because beginRefreshing reaches onBGARefreshLayoutBeginRefreshing
        // through the delegate that initListeners sets, and that handler reads the tab selection
        // made in initViews.
        loadData();
    }

    public void initViews() {
        tabLately = findViewById(R.id.lately);
        tabHistory = findViewById(R.id.history);
        tabPapers = findViewById(R.id.papers);
        refreshLayout = findViewById(R.id.listview_refresh);
        listView = findViewById(R.id.listview);
        adapter = new PeriodicalAdapter(this);
        listView.setAdapter(adapter); // 设置适配器

        // Preselecting the recent tab makes the first refresh request type 0; if no tab were
        // selected, none of the three branches in onBGARefreshLayoutBeginRefreshing would fill the
        // request string.
        tabLately.setSelected(true);
        updateEmptyView();
    }

    /**
     * 设置EmptyView
     */
    private void updateEmptyView() {
        // A fresh copy of layout_empty is inflated on every call; -1 in the LayoutParams below is
        // MATCH_PARENT, so both the wrapper and its content fill their parent.
        View emptyContent = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
        // On the first call the content is wrapped in a FrameLayout, which is attached to the
        // ViewGroup from getRootParent and registered as the list's empty view. ListView shows
        // that view only while the adapter has no items.
        if (listView.getEmptyView() == null) {
            FrameLayout mEmptyContent = new FrameLayout(listView.getContext());
            mEmptyContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            emptyContent.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            mEmptyContent.addView(emptyContent);
            emptyContent.setVisibility(View.VISIBLE);
            ViewGroup contentParent = (ViewGroup) listView.getParent();
            getRootParent(contentParent).addView(mEmptyContent);
            listView.setEmptyView(mEmptyContent);
        } else {
            // The cast holds because the only empty view this class sets is the FrameLayout built
            // above; its old content is removed first, so repeated calls keep just one copy.
            FrameLayout mEmptyView = (FrameLayout) listView.getEmptyView();
            mEmptyView.removeAllViews();
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.addView(emptyContent);
        }
    }

    /**
     * 获取上一级父容器，没有父容器时返回自身
     */
    private ViewGroup getRootParent(ViewGroup contentParent) {
        ViewGroup rootElem;
        // The result is contentParent's direct parent when that is a ViewGroup, otherwise
        // contentParent itself; for list inside container inside root, passing container returns
        // root.
        if (contentParent.getParent() != null && contentParent.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) contentParent.getParent();
            getRootParent(parent);
            rootElem = parent;
        } else {
            rootElem = contentParent;
        }
        return rootElem;
    }

    public void initListeners() {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        tabLately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so it neither reloads nor
                // resets the list.
                if (!tabLately.isSelected()) {
                    tabLately.setSelected(true);
                    tabHistory.setSelected(false);
                    tabPapers.setSelected(false);
                    // A cached list is shown without a request. A null list goes through
                    // refreshLayout.beginRefreshing() instead.
                    if (latelyList != null) {
                        adapter.setItems(latelyList);
                    } else {
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });
        tabHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tabHistory.isSelected()) {
                    tabLately.setSelected(false);
                    tabHistory.setSelected(true);
                    tabPapers.setSelected(false);
                    // Same pattern as the recent tab: the selection flags are set first, then the
                    // cached list is shown or a refresh is started that requests type 1.
                    if (historyList != null) {
                        adapter.setItems(historyList);
                    } else {
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });
        tabPapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tabPapers.isSelected()) {
                    tabLately.setSelected(false);
                    tabHistory.setSelected(false);
                    tabPapers.setSelected(true);
                    // A papers refresh started here requests type 2, because tabPapers is now the
                    // only selected tab.
                    if (papersList != null) {
                        adapter.setItems(papersList);
                    } else {
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });
    }

    public void loadData() {
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // The tabs are checked in the order recent, history, papers, and the type values 0, 1 and
        // 2 sent to getPeriodicalList follow that order.
        String json = "";
        if (tabLately.isSelected()) {
            json = String.format("{\"Interface\":\"getPeriodicalList\",\"ticket\":\"%s\",\"type\":\"0\"}", UserSession.getTicket());
        } else if (tabHistory.isSelected()) {
            json = String.format("{\"Interface\":\"getPeriodicalList\",\"ticket\":\"%s\",\"type\":\"1\"}", UserSession.getTicket());
        } else if (tabPapers.isSelected()) {
            json = String.format("{\"Interface\":\"getPeriodicalList\",\"ticket\":\"%s\",\"type\":\"2\"}", UserSession.getTicket());
        }
        // requestTab is captured now because the user may switch tabs before the response arrives,
        // and both callbacks compare against it rather than the current selection. When neither of
        // the first two tabs is selected, the nested ternary falls back to tabPapers.
        final TextView requestTab = tabLately.isSelected() ? tabLately : tabHistory.isSelected() ? tabHistory : tabPapers;
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // getJSONArray throws if data is missing, and getString throws if any listed
                    // key is absent. One bad entry therefore sends the whole response to the
                    // catch, and no cache is stored for the tab.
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
                        // history is true only for items requested for the history tab.
                        if(requestTab == tabHistory){
                            item.history = true;
                        }else{
                            item.history = false;
                        }
                        // id is optional in the response; without it, item.id is left unset.
                        if (object.has("id")) {
                            item.id = object.getString("id");
                        }
                        items.add(item);
                    }

                    // The parsed list becomes the cache of the tab the request was made for.
                    if (requestTab == tabLately) {
                        latelyList = items;
                    } else if (requestTab == tabHistory) {
                        historyList = items;
                    } else if (requestTab == tabPapers) {
                        papersList = items;
                    }
                    // If the user has moved to another tab in the meantime, the items are only
                    // cached and the visible list is left alone.
                    if (requestTab.isSelected()) {
                        adapter.setItems(items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.endRefreshing();
                // Loads a tab that the user switched to while this request was running. For
                // example, the recent load is in flight and the user taps history, whose list is
                // still null. When recent finishes, requestTab is not selected and historyList is
                // null, so a new refresh starts and sends type 1.
                if (!requestTab.isSelected() && ((tabLately.isSelected() && latelyList == null)
                        || (tabHistory.isSelected() && historyList == null)
                        || (tabPapers.isSelected() && papersList == null))) {
                    refreshLayout.beginRefreshing();
                }
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // No load-more on this screen. onBGARefreshLayoutBeginLoadingMore sends no request and returns false, unlike
        // ProductActivity, which requests the next page and returns true.
        return false;
    }
}
