/*
 * Shows a pull-to-refresh list of feedback entries from the server and opens the search, detail
 * and create screens from it. Every fetch goes through the refresh layout. loadData and the two
 * filter tabs call beginRefreshing, which invokes onBGARefreshLayoutBeginRefreshing, and that
 * request reads the flag field. The tabs must therefore set flag before they start the refresh.
 * Each successful response replaces the adapter's whole list with ReviewDraft objects built from
 * the JSON. Items for the search screen and a newly created entry are passed through static fields
 * on RequestCodes, not intent extras.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import main.view.SearchEditText;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.DensityUtil;

import app.config.RequestCodes;

import work.adapter.FeedbackAdapter;
import work.model.ReviewDraft;

public class FeedbackActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private BGARefreshLayout refreshLayout;

    private ListView listView;

    private FeedbackAdapter adapter;

    private SearchEditText searchEdit;

    private ViewGroup createLayout;

    private ViewGroup slideLayout;

    private ScrollView slideRootLayout;

    private ViewGroup typeLayout;

    private ImageView pointIcon;

    private TextView myTab;
    private TextView readTab;

    /**
     * Filter value sent as "flag" in the list request. "1" is the default and is set by the my
     * tab; "2" is set by the read tab.
     */
    private String flag = "1";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_feedback_layout);

        initBackButton();
        initViews();
        setListeners();
        loadData();
    }

    public void initViews() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        searchEdit = (SearchEditText) findViewById(R.id.search_edit);
        createLayout = (ViewGroup) findViewById(R.id.create);
        slideLayout = (ViewGroup) findViewById(R.id.slide_layout);
        slideRootLayout = (ScrollView) findViewById(R.id.slide_root_layout);
        typeLayout = (ViewGroup) findViewById(R.id.type_layout);
        pointIcon = (ImageView) findViewById(R.id.point);
        myTab = (TextView) findViewById(R.id.my);
        readTab = (TextView) findViewById(R.id.read);

        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);

        // Sizes the drop-down panel to screenHeight minus 170 dp. For example, if screenHeight is
        // 1920 and dp2px returns 510, the panel is 1410 tall.
        ViewGroup.LayoutParams params = slideLayout.getLayoutParams();
        params.height = screenHeight - DensityUtil.dp2px(this, 170.0F);
        slideLayout.setLayoutParams(params);

        setupEmptyView();
    }

    /**
     * Inflates the empty-state layout on every call. On the first call it wraps that layout in a
     * full-size FrameLayout, attaches the frame to the container above the list's parent, and
     * registers it as the list's empty view, which ListView shows only while the adapter has no
     * items. Later calls reuse the registered frame and swap in the new content, so this branch
     * requires the empty view to be a FrameLayout.
     */
    private void setupEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
        if (listView.getEmptyView() == null) {
            FrameLayout emptyLayout = new FrameLayout(listView.getContext());
            emptyLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(lp);
            emptyLayout.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            ViewGroup viewGroup = (ViewGroup) listView.getParent();
            // The frame goes into the group returned by getRootParent, not into the list's own
            // parent.
            ViewGroup rootParent = getRootParent(viewGroup);
            rootParent.addView(emptyLayout);
            listView.setEmptyView(emptyLayout);
        } else {
            FrameLayout emptyLayout = (FrameLayout) listView.getEmptyView();
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.addView(emptyView);
        }
    }

    /**
     * Returns the given group's parent when that parent is a ViewGroup, otherwise the group
     * itself.
     */
    private ViewGroup getRootParent(ViewGroup viewGroup) {
        ViewGroup temp = viewGroup;
        if (viewGroup.getParent() != null && viewGroup.getParent() instanceof ViewGroup) {
            temp = (ViewGroup) viewGroup.getParent();
            getRootParent(temp);
        }
        return temp;
    }

    public void setListeners() {
        refreshLayout.setDelegate(this);
        // Builds the pull-down header from the app logo and colour, with a spring scale of 0.2.
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, FeedbackSearchActivity.class);
                // Hands the currently loaded items to the search screen through a static field
                // before starting it, so the search works on what this list already holds.
                // overridePendingTransition(0, 0) removes the switch animation.
                RequestCodes.searchResults = adapter.getItems();
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, FeedbackCreateActivity.class);
                // The result of the create screen is handled in onActivityResult under this same
                // request code.
                startActivityForResult(intent, RequestCodes.ACTIVITY_CODE_CREATE_FEEDBACK);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped ReviewDraft is passed whole as the "info" extra, which
                // FeedbackDetailActivity reads back as a Serializable.
                ReviewDraft feedback = adapter.getItemAt(i);
                Intent intent = new Intent(FeedbackActivity.this, FeedbackDetailActivity.class);
                intent.putExtra("info", feedback);
                startActivity(intent);
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggles the filter panel and keeps the arrow icon in step: down when the panel
                // is closed, up when it is open.
                if (slideRootLayout.getVisibility() == View.VISIBLE) {
                    pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
                    slideRootLayout.setVisibility(View.GONE);
                } else {
                    pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_top));
                    slideRootLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // A tap on the panel area itself closes the panel, the same as the closing branch above.
        slideLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
                slideRootLayout.setVisibility(View.GONE);
            }
        });

        myTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // flag must be set before beginRefreshing, because the refresh callback builds its
                // request from the value the field holds at that moment.
                flag = "1";
                pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
                slideRootLayout.setVisibility(View.GONE);
                refreshLayout.beginRefreshing();
            }
        });
        readTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                flag = "2";
                pointIcon.setImageDrawable(getResources().getDrawable(R.drawable.point_down));
                slideRootLayout.setVisibility(View.GONE);
                refreshLayout.beginRefreshing();
            }
        });
    }

    public void loadData() {
        // Sends no request itself. Starting the refresh animation triggers
        // onBGARefreshLayoutBeginRefreshing, which sends the request.
        refreshLayout.beginRefreshing();
    }

    @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Requests the list for the current ticket and flag. Both values are placed into the JSON
        // text as they are.
        ApiClient.submitJson(this, String.format("{\"Interface\":\"getFeedbackList\",\"ticket\":\"%s\",\"flag\":\"%s\"}", empInfo.getTicket(), flag),
                new ApiClient.ResponseCallback() {
                    @Override public void onSuccess(JSONObject json) {
                        try {
                            // If "data" is missing, or any entry lacks one of the five string
                            // keys, the outer catch skips setItems and the previous list stays on
                            // screen.
                            JSONArray data = json.getJSONArray("data");

                            ArrayList<ReviewDraft> items = new ArrayList<ReviewDraft>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.getJSONObject(i);
                                // Maps JSON keys onto ReviewDraft fields: time to heading, content
                                // to subheading, bugtype to content, bugname to author, createuser
                                // to date. FeedbackCreateActivity and FeedbackDetailActivity use
                                // the same mapping.
                                ReviewDraft skillItem = new ReviewDraft();
                                skillItem.heading = item.getString("time");
                                skillItem.subheading = item.getString("content");
                                skillItem.content = item.getString("bugtype");
                                skillItem.author = item.getString("bugname");
                                skillItem.date = item.getString("createuser");
                                // images and cc_user are optional. A missing or malformed array
                                // only leaves that list unfilled, and the entry is still added.
                                try {
                                    JSONArray images = item.getJSONArray("images");
                                    for (int k = 0; k < images.length(); k++) {
                                        skillItem.images.add(images.getString(k));
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    JSONArray cc_user = item.getJSONArray("cc_user");
                                    for (int k = 0; k < cc_user.length(); k++) {
                                        skillItem.replies.add(cc_user.getString(k));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                items.add(skillItem);
                            }
                            // Replaces the list rather than appending to it; no paging state is
                            // kept.
                            adapter.setItems(items);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override public void onFinished() {
                        // Stops the header's loading animation once the request ends.
                        refreshLayout.endRefreshing();
                    }
                });
    }

    /**
     * No paging: the handler starts no request and returns false.
     */
    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        return false;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The new entry comes from the static field set by FeedbackCreateActivity. Clearing
            // the field afterwards keeps the same entry from being added again on a later result.
            if (requestCode == RequestCodes.ACTIVITY_CODE_CREATE_FEEDBACK) {
                adapter.addItem(RequestCodes.createdFeedback);
                RequestCodes.createdFeedback = null;
            }
        }
    }
}
