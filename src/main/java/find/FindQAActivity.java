/*
 * Shows questions in two tabs, today and near, each loaded by a "getQAList" request of that type
 * and cached in its own list. The list also leads to search, detail and more screens. switchTab
 * animates the indicator line; when the animation ends it marks the tab selected and shows that
 * tab's cached list, or starts a refresh if the cache is empty. The refresh type is chosen from
 * todayTab's selected state, so the selection must be updated before a refresh begins. A question
 * returned from the more screen is put at the head of the today cache.
 */
package find;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import main.view.SearchEditText;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import qa.AnswersActivity;
import qa.QAAnswerActivity;
import qa.QASearchActivity;

import qa.adapter.QuestionAdapter;

import qa.model.QuestionItem;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DensityUtil;

public class FindQAActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private TextView todayTab;
    private TextView nearTab;
    private View tabIndicator;
    private SearchEditText searchEdit;
    private TextView moreButton;
    private QuestionAdapter qaAdapter;

    /**
     * These are per-tab caches; an empty list means the tab has not loaded yet, and showing that
     * tab then starts a refresh.
     */
    private ArrayList<QuestionItem> todayList = new ArrayList<QuestionItem>();
    private ArrayList<QuestionItem> nearList = new ArrayList<QuestionItem>();
    /**
     * This is the tab the indicator sits under, 0 for today or 1 for near. It changes only when a
     * switch animation ends, and it gives the next animation its start point.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_qa_activity_layout);
        initBackButton();
        initViews();
        setListeners();
        initData();
        // With currentTab already 0, this animates the line in place, then finds todayList empty
        // and begins the first refresh.
        switchTab(0);
    }
    public void initViews()
    {
        refreshLayout = (BGARefreshLayout)findViewById(R.id.listview_refresh);
        listView = (ListView)findViewById(R.id.listview);
        todayTab = (TextView)findViewById(R.id.today);
        nearTab = (TextView)findViewById(R.id.near);
        moreButton = (TextView)findViewById(R.id.more);
        tabIndicator = findViewById(R.id.tab_line);
        searchEdit = (SearchEditText)findViewById(R.id.search_edit);
        qaAdapter = new QuestionAdapter(this);
        listView.setAdapter(qaAdapter);
        // Today starts selected, so a refresh started before the first switch finishes still asks
        // for today.
        todayTab.setSelected(true);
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
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindQAActivity.this, QAAnswerActivity.class);
                // REQUEST_QA_ANSWER matches the check in onActivityResult, which only acts on
                // RESULT_OK.
                startActivityForResult(intent, RequestCodes.REQUEST_QA_ANSWER);
            }
        });
        todayTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        nearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindQAActivity.this, QASearchActivity.class);
                // The search screen receives whatever the adapter currently shows, so it searches
                // only the visible tab.
                intent.putExtra("list", qaAdapter.getItems());
                startActivity(intent);
                // Passing zero for both resources turns off the transition animation.
                overridePendingTransition(0,0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionItem item = qaAdapter.getQuestion(position);
                Intent intent = new Intent(FindQAActivity.this, AnswersActivity.class);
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
    public void initData()
    {

    }
    private void switchTab(final int tab)
    {
        // Slide the indicator line from the current tab to the centre of the chosen half
        int screenWidth = DensityUtil.getScreenWidth(this) / 2;
        // screenWidth here is half the screen and shadows the field. Worked example: a 1080 px
        // screen gives 540, and an 80 dp line at density 3 is 240 px. The line then sits at (540 −
        // 240) / 2 = 150 px for today and 540 + 150 = 690 px for near.
        int lineWidth = DensityUtil.dp2px(this, 80f);
        ObjectAnimator animator = null;
        if (tab == 0) {
            animator = ObjectAnimator.ofFloat(tabIndicator, "translationX", currentTab * screenWidth + (screenWidth - lineWidth) / 2, 0 * screenWidth + (screenWidth - lineWidth)/2);
        }
        else if (tab == 1) {
            animator = ObjectAnimator.ofFloat(tabIndicator, "translationX", currentTab * screenWidth + (screenWidth - lineWidth) / 2, 1 * screenWidth + (screenWidth - lineWidth)/2);
        }
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // currentTab and the selection change only after the 300 ms slide, so a refresh
                // started during the slide still uses the previous tab's type.
                currentTab = tab;
                if (tab == 1) {
                    todayTab.setSelected(false);
                    nearTab.setSelected(true);
                    if (nearList.size() > 0) {
                        qaAdapter.setItems(nearList);
                    }
                    else {
                        refreshLayout.beginRefreshing();
                    }
                }
                else {
                    todayTab.setSelected(true);
                    nearTab.setSelected(false);
                    if (todayList.size() > 0) {
                        qaAdapter.setItems(todayList);
                    }
                    else {
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        String sendData;
        String type = "";
        // The tab is captured now, so a response that arrives after the user switches tabs is
        // stored in the list it was requested for.
        final boolean todayRequested = todayTab.isSelected();
        if (!todayTab.isSelected()) {
            type = "near";
        }
        else {
            type = "today";
        }
        sendData = String.format("{\"Interface\":\"getQAList\",\"ticket\":\"%s\",\"type\":\"%s\"}",
                empInfo.getTicket(), type);
        ApiClient.submitJson(this, sendData, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("data");
                    ArrayList<QuestionItem> postings = new ArrayList<QuestionItem>();
                    for (int i = 0; i < array.length(); i ++) {
                        JSONObject object = array.getJSONObject(i);
                        QuestionItem item = new QuestionItem();
                        item.answer = object.getString("answer");
                        item.question = object.getString("question");
                        item.avatarUrl = object.getString("headimgurl");
                        item.id = object.getString("id");
                        item.time = object.getString("time");
                        item.name = object.getString("name");
                        postings.add(item);
                    }
                    if (todayRequested) {
                        todayList = postings;
                    }
                    else {
                        nearList = postings;
                    }
                    // The result is shown only if the same tab is still selected; otherwise it
                    // just fills the cache for later.
                    if (todayTab.isSelected() == todayRequested) {
                        qaAdapter.setItems(postings);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // There is no paging; each refresh replaces the tab's whole list.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.REQUEST_QA_ANSWER) {
                // The pending question goes to the head of the today cache and today is shown. If
                // the cache was empty, it now holds just this item, so showing today skips the
                // refresh.
                todayList.add(0, RequestCodes.pendingQuestion);
                switchTab(0);
                // The field is cleared right away, since switchTab reads the list rather than this
                // field once its animation ends.
                RequestCodes.pendingQuestion = null;
            }
        }
    }
}
