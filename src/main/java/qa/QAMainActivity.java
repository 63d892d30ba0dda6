/*
 * Lists questions under two tabs, today and near, and opens a question's answers when a row is
 * tapped. Each pull-to-refresh calls onBGARefreshLayoutBeginRefreshing, which sends a getQAList
 * request for the selected tab, caches the parsed items per tab and shows them if that tab is
 * still selected. Switching tabs shows that tab's cache or, when it is empty, starts a refresh;
 * the ask button opens QAAnswerActivity.
 */
package qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;
import net.ApiClient;
import qa.adapter.QuestionAdapter;
import qa.model.QuestionItem;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class QAMainActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView todayTab, nearTab, askButton;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private QuestionAdapter listAdapter;
    /**
     * Per-tab caches, each replaced wholesale by a successful fetch for its tab and never appended
     * to.
     */
    private ArrayList<QuestionItem> todayList = new ArrayList<>(), nearList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.qa_layout);
        initViews();
        initListeners();
        initBackButton();
        // Runs after initListeners, which registers this activity as the refresh delegate that
        // performs the fetch.
        refreshData();
    }

    public void initViews() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        todayTab = (TextView) findViewById(R.id.today);
        nearTab = (TextView) findViewById(R.id.near);
        askButton = (TextView) findViewById(R.id.more);
        listAdapter = new QuestionAdapter(this);
        listView.setAdapter(listAdapter);
        // Today starts selected, so the first fetch uses type today.
        todayTab.setSelected(true);
    }

    public void initListeners() {
        refreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this,true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QAMainActivity.this, QAAnswerActivity.class);
                // Started with startActivity, so this screen gets no result back from it.
                startActivity(intent);
            }
        });
        todayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection changes first because a refresh started below reads todayTab to
                // pick which tab to fetch.
                todayTab.setSelected(true);
                nearTab.setSelected(false);
                // A cached list is reused only when it is non-empty. An empty one, including a
                // fetch that returned no items, goes to refreshLayout.beginRefreshing() instead.
                if (todayList.size() > 0) {
                    listAdapter.setItems(todayList);
                } else {
                    refreshLayout.beginRefreshing();
                }
            }
        });
        nearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the today tab with the roles swapped; an empty near cache triggers a
                // near fetch.
                todayTab.setSelected(false);
                nearTab.setSelected(true);
                if (nearList.size() > 0) {
                    listAdapter.setItems(nearList);
                } else {
                    refreshLayout.beginRefreshing();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The extras use the keys AnswersActivity reads in initData: name, time, question,
                // answer, headimgurl and id.
                QuestionItem item = listAdapter.getQuestion(pos);
                Intent intent = new Intent(QAMainActivity.this, AnswersActivity.class);
                intent.putExtra("name", item.name);
                intent.putExtra("time", item.time);
                intent.putExtra("question", item.question);
                intent.putExtra("answer", item.answer);
                intent.putExtra("headimgurl", item.avatarUrl);
                intent.putExtra("id", item.id);
                startActivity(intent);
            }
        });
    }

    public void refreshData() {
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Read from the tab state and captured so the callback can compare it with the tab
        // selected when the response arrives.
        final String type = todayTab.isSelected() ? "today" : "near";
        // ticket and type go inside literal quotes unescaped.
        ApiClient.submitJson(this, String.format("{\"Interface\":\"getQAList\",\"ticket\":\"%s\",\"type\":\"%s\"}",
                empInfo.getTicket(), type), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // data must be an array; a missing field in any row aborts the whole parse,
                    // leaving both caches and the list unchanged.
                    JSONArray jsonArray = response.getJSONArray("data");
                    ArrayList<QuestionItem> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        QuestionItem item = new QuestionItem();
                        // answer is kept as text and passed on unparsed to AnswersActivity, which
                        // shows it as the count.
                        item.answer = obj.getString("answer");
                        item.question = obj.getString("question");
                        item.avatarUrl = obj.getString("headimgurl");
                        item.id = obj.getString("id");
                        item.time = obj.getString("time");
                        item.name = obj.getString("name");
                        items.add(item);
                    }
                    // Results are stored under the tab selected when the fetch started, and
                    // that cache is what a later tab switch shows.
                    if ("today".equals(type)) {
                        todayList = items;
                    } else {
                        nearList = items;
                    }
                    // Shown only if the tab still matches: if a today fetch is running and the
                    // user switches to near, todayTab is unselected, false differs from true, and
                    // the near list stays.
                    if (todayTab.isSelected() == "today".equals(type)) {
                        listAdapter.setItems(items);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Stops the refresh indicator that beginRefreshing started.
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // No load-more request is made here.
        return false;
    }
}
