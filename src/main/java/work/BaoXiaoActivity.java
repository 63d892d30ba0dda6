/*
 * Shows reimbursement lists split by a top toggle (the wait and my tabs) and three radio tabs
 * (trial, accept, reject), giving six views that each keep their own cached list. Switching either
 * control runs updateTabIndicator, which slides the tab line and, when the slide ends, shows the
 * cached list or starts a pull-to-refresh if that cache is empty. A refresh posts a JSON request
 * through ApiClient, stores the parsed page under the view that was selected when it was sent, and
 * displays it only if that view is still current. Create and detail screens open for a result, and
 * the item is passed back and forth through the static RequestCodes.selectedItem.
 */
package work;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.config.RequestCodes;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import main.view.MyRadioButton;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DensityUtil;

import work.adapter.ReimbursementAuditAdapter;
import work.model.ReimbursementInfo;

/**
 * Registers itself as the refresh delegate, so every refresh, whether pulled by the user or
 * started by beginRefreshing, ends up in onBGARefreshLayoutBeginRefreshing.
 */
public class BaoXiaoActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * waitTab and myTab work as a pair: the click handlers select one and deselect the other, and
     * which one is selected picks the request interface and cache set.
     */
    private TextView waitTab;
    private TextView myTab;
    private ViewGroup createButton;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private ReimbursementAuditAdapter adapter;
    private RadioGroup tabGroup;
    private MyRadioButton trialRadio, acceptRadio, rejectRadio;
    private View tabLine;

    /**
     * Six caches, one per top tab and radio pair; an empty list means not loaded yet and makes a
     * tab switch start a refresh instead of showing it.
     */
    private ArrayList<ReimbursementInfo> trialItems = new ArrayList<>();
    private ArrayList<ReimbursementInfo> acceptItems = new ArrayList<>();
    private ArrayList<ReimbursementInfo> rejectItems = new ArrayList<>();
    private ArrayList<ReimbursementInfo> myTrialItems = new ArrayList<>();
    private ArrayList<ReimbursementInfo> myAcceptItems = new ArrayList<>();
    private ArrayList<ReimbursementInfo> myRejectItems = new ArrayList<>();

    /**
     * Slot 0 to 2 where the tab line came to rest after the last finished slide; it is the start
     * point of the next slide.
     */
    private int tabIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_baoxiao_layout);
        initBackButton();
        initViews();
        bindClickListeners();
        // Clicking trial checks it, and when that changes the checked button the group listener
        // runs updateTabIndicator; because every cache is still empty, the end of that slide
        // starts the first load.
        trialRadio.performClick();
    }

    public void initViews() {
        waitTab = (TextView) findViewById(R.id.wait);
        myTab = (TextView) findViewById(R.id.my);
        // The my tab starts selected, so the first load uses the getBaoXiaoMy interface.
        myTab.setSelected(true);
        createButton = (ViewGroup)findViewById(R.id.create);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        tabGroup = (RadioGroup)findViewById(R.id.tab_group);
        trialRadio = (MyRadioButton)findViewById(R.id.trial);
        acceptRadio = (MyRadioButton)findViewById(R.id.accept);
        rejectRadio = (MyRadioButton)findViewById(R.id.reject);
        tabLine = findViewById(R.id.tab_line);
        adapter = new ReimbursementAuditAdapter(this, empInfo);
        listView.setAdapter(adapter);
        setupEmptyView();
    }

    /**
     * The first call wraps the inflated empty layout in a full-size FrameLayout, adds it to the
     * group from findTopGroup and registers it as the list's empty view, so the ListView shows it
     * whenever the adapter is empty; later calls only swap the content inside that frame.
     */
    private void setupEmptyView() {
        View emptyContent = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
        if (listView.getEmptyView() == null) {
            FrameLayout myFrameLayout = new FrameLayout(listView.getContext());
            myFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            myFrameLayout.addView(emptyContent);
            emptyContent.setVisibility(View.VISIBLE);
            ViewGroup contentParent = findTopGroup((ViewGroup) listView.getParent());
            contentParent.addView(myFrameLayout);
            listView.setEmptyView(myFrameLayout);
        } else {
            FrameLayout emptyView = (FrameLayout) listView.getEmptyView();
            emptyView.removeAllViews();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.addView(emptyContent);
        }
    }

    /**
     * Returns the parent of the given group when that parent is a ViewGroup, otherwise the group
     * itself.
     */
    private ViewGroup findTopGroup(ViewGroup parents) {
        ViewGroup mViewGroup = parents;
        if (mViewGroup.getParent() != null && mViewGroup.getParent() instanceof ViewGroup) {
            mViewGroup = (ViewGroup) mViewGroup.getParent();
            findTopGroup(mViewGroup);
        }
        return mViewGroup;
    }

    public void bindClickListeners() {
        refreshLayout.setDelegate(this);
        // The refresh header is built and attached here, before any code can call beginRefreshing
        // on the layout.
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        waitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on a real change; it keeps the current radio id, so the line slides
                // from tabIndex to the same slot and the slide's end shows or loads the list of
                // the newly chosen top tab.
                if (!waitTab.isSelected()) {
                    waitTab.setSelected(true);
                    myTab.setSelected(false);
                    updateTabIndicator(tabGroup.getCheckedRadioButtonId());
                }
            }
        });

        myTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!myTab.isSelected()) {
                    myTab.setSelected(true);
                    waitTab.setSelected(false);
                    updateTabIndicator(tabGroup.getCheckedRadioButtonId());
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateTabIndicator(checkedId);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoXiaoActivity.this, BaoXiaoCreateActivity.class);
                startActivityForResult(intent, RequestCodes.CREATE_REQUEST);
            }
        });

        // Drops the audited entry from the pending wait cache and redraws the list; remove matches
        // by equals on ReimbursementInfo.
        adapter.setOnAuditListener(new ReimbursementAuditAdapter.OnAuditListener() {
            @Override
            public void onAudit(ReimbursementInfo info) {
                trialItems.remove(info);
                adapter.setItems(trialItems);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReimbursementInfo item = adapter.getReimbursementAt(position);
                Intent intent = new Intent(BaoXiaoActivity.this, BaoXiaoDetailActivity.class);
                intent.putExtra("id", item.reference);
                // Only entries in the wait and trial view open with can_check, and only then is
                // the clicked item put in RequestCodes.selectedItem so onActivityResult can apply
                // the returned change.
                if (waitTab.isSelected() && trialRadio.isChecked()) {
                    intent.putExtra("can_check", 1);
                    RequestCodes.selectedItem = item;
                }
                startActivityForResult(intent, RequestCodes.DETAIL_REQUEST);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // If no radio button is checked, none of the branches below match and the request body
        // stays empty.
        String json = "";
        // The interface name follows the top tab, and the flag 0, 1 or 2 follows the checked radio
        // button (trial, accept, reject).
        if (waitTab.isSelected()) {
            if (trialRadio.isChecked())
                json = String.format("{\"Interface\":\"getBaoXiaoTrial\",\"ticket\":\"%s\",\"flag\":\"0\"}", empInfo.getTicket());
            else if (acceptRadio.isChecked())
                json = String.format("{\"Interface\":\"getBaoXiaoTrial\",\"ticket\":\"%s\",\"flag\":\"1\"}", empInfo.getTicket());
            else if (rejectRadio.isChecked())
                json = String.format("{\"Interface\":\"getBaoXiaoTrial\",\"ticket\":\"%s\",\"flag\":\"2\"}", empInfo.getTicket());
        } else {
            if (trialRadio.isChecked())
                json = String.format("{\"Interface\":\"getBaoXiaoMy\",\"ticket\":\"%s\",\"flag\":\"0\"}", empInfo.getTicket());
            else if (acceptRadio.isChecked())
                json = String.format("{\"Interface\":\"getBaoXiaoMy\",\"ticket\":\"%s\",\"flag\":\"1\"}", empInfo.getTicket());
            else if (rejectRadio.isChecked())
                json = String.format("{\"Interface\":\"getBaoXiaoMy\",\"ticket\":\"%s\",\"flag\":\"2\"}", empInfo.getTicket());
        }
        // Both values are captured now because the user can switch views while the request is
        // running, and the callbacks must file the result under the view that asked for it.
        final boolean requestWait = waitTab.isSelected();
        final int requestChecked = tabGroup.getCheckedRadioButtonId();
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing data array or a missing or mistyped field in any entry throws
                    // here, and the catch below drops the whole page, leaving the caches
                    // unchanged.
                    JSONArray data = response.getJSONArray("data");
                    ArrayList<ReimbursementInfo> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        ReimbursementInfo info = new ReimbursementInfo();
                        info.reference = item.getString("id");
                        info.avatarUrl = item.getString("headimgurl");
                        info.holderName = item.getString("name");
                        info.flag = item.getInt("flag");
                        info.time = item.getString("time");
                        info.amount = item.getString("amount");
                        // Marks each entry with the tab it came from: 0 for wait, 1 for my.
                        info.headIndex = requestWait ? 0 : 1;
                        items.add(info);
                    }
                    // The list is cached under the view selected when the request was sent, and
                    // shown only if that view is still selected.
                    if (requestWait) {
                        if (requestChecked == R.id.trial)
                            trialItems = items;
                        else if (requestChecked == R.id.accept)
                            acceptItems = items;
                        else if (requestChecked == R.id.reject)
                            rejectItems = items;
                    } else {
                        if (requestChecked == R.id.trial)
                            myTrialItems = items;
                        else if (requestChecked == R.id.accept)
                            myAcceptItems = items;
                        else if (requestChecked == R.id.reject)
                            myRejectItems = items;
                    }
                    if (waitTab.isSelected() == requestWait && tabGroup.getCheckedRadioButtonId() == requestChecked)
                        adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Runs after onSuccess, and also when no data arrived, so the refresh spinner
                // always stops.
                refreshLayout.endRefreshing();
                // A view switched to while this request ran could not start its own load.
                int checked = tabGroup.getCheckedRadioButtonId();
                if (waitTab.isSelected() != requestWait || checked != requestChecked) {
                    // Picks the cache of the view now on screen; any id other than trial or accept
                    // falls through to the reject cache. For example, a request sent from my and
                    // trial, with the user moving to wait and accept before it returns, starts a
                    // new refresh here if acceptItems is still empty.
                    ArrayList<ReimbursementInfo> shown = waitTab.isSelected()
                            ? (checked == R.id.trial ? trialItems : checked == R.id.accept ? acceptItems : rejectItems)
                            : (checked == R.id.trial ? myTrialItems : checked == R.id.accept ? myAcceptItems : myRejectItems);
                    if (shown.size() == 0)
                        refreshLayout.beginRefreshing();
                }
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so paging is never
        // started.
        return false;
    }

    // Slides the tab line to the checked tab, then shows the cached list or refreshes it when empty.
    private void updateTabIndicator(final int checkedId) {
        // Worked example: on a 1080 px screen tabWidth is 360; with an 80 dp line at density 3
        // (240 px) the centring offset is (360 - 240) / 2 = 60, so the accept slot lies at 60 +
        // 360 = 420. Integer division drops any remainder.
        final int tabWidth = screenWidth / 3;
        int tabLineWidth = DensityUtil.dp2px(this, 80.0F);
        ObjectAnimator animator;
        if (checkedId == R.id.trial) {
            animator = ObjectAnimator.ofFloat(tabLine, "translationX", tabIndex * tabWidth + (tabWidth - tabLineWidth) / 2, (tabWidth - tabLineWidth) / 2 + tabWidth * 0);
        } else if (checkedId == R.id.accept) {
            animator = ObjectAnimator.ofFloat(tabLine, "translationX", tabIndex * tabWidth + (tabWidth - tabLineWidth) / 2, (tabWidth - tabLineWidth) / 2 + tabWidth * 1);
        } else {
            animator = ObjectAnimator.ofFloat(tabLine, "translationX", tabIndex * tabWidth + (tabWidth - tabLineWidth) / 2, (tabWidth - tabLineWidth) / 2 + tabWidth * 2);
        }
        animator.setDuration(300);
        animator.start();
        // tabIndex is updated only when the slide ends, so a switch made during a slide starts
        // from the slot where the previous slide began.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The list is chosen when the slide ends, not when it starts; a non-empty cache is
                // shown at once, and an empty one triggers a refresh that builds its request from
                // whatever view is selected by then.
                if (waitTab.isSelected()) {
                    if (checkedId == R.id.trial) {
                        tabIndex = 0;
                        if (trialItems.size() == 0)
                            refreshLayout.beginRefreshing();
                        else
                            adapter.setItems(trialItems);
                    } else if (checkedId == R.id.accept) {
                        tabIndex = 1;
                        if (acceptItems.size() == 0)
                            refreshLayout.beginRefreshing();
                        else
                            adapter.setItems(acceptItems);
                    } else if (checkedId == R.id.reject) {
                        tabIndex = 2;
                        if (rejectItems.size() == 0)
                            refreshLayout.beginRefreshing();
                        else
                            adapter.setItems(rejectItems);
                    }
                } else {
                    if (checkedId == R.id.trial) {
                        tabIndex = 0;
                        if (myTrialItems.size() == 0)
                            refreshLayout.beginRefreshing();
                        else
                            adapter.setItems(myTrialItems);
                    } else if (checkedId == R.id.accept) {
                        tabIndex = 1;
                        if (myAcceptItems.size() == 0)
                            refreshLayout.beginRefreshing();
                        else
                            adapter.setItems(myAcceptItems);
                    } else if (checkedId == R.id.reject) {
                        tabIndex = 2;
                        if (myRejectItems.size() == 0)
                            refreshLayout.beginRefreshing();
                        else
                            adapter.setItems(myRejectItems);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the lists and RequestCodes.selectedItem untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.CREATE_REQUEST) {
                // Puts the item held in RequestCodes.selectedItem at the top of the my pending
                // cache and redraws only when that view is on screen.
                myTrialItems.add(0, RequestCodes.selectedItem);
                if (myTab.isSelected() && tabGroup.getCheckedRadioButtonId() == R.id.trial)
                    adapter.setItems(myTrialItems);
                // Cleared so a later result cannot apply the same item again.
                RequestCodes.selectedItem = null;
            } else if (requestCode == RequestCodes.DETAIL_REQUEST) {
                // Passes the item stored by the list click to the adapter so the changed entry is
                // updated in place.
                adapter.updateItem(RequestCodes.selectedItem);
                RequestCodes.selectedItem = null;
            }
        }
    }
}
