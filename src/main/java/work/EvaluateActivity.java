/*
 * Shows customer reviews under two tabs: reviews still waiting for a reply (flag 0) and reviews
 * already answered (flag 1). Each tab keeps its own cached list. A pull or beginRefreshing call
 * starts onBGARefreshLayoutBeginRefreshing, which loads whichever tab is selected. Switching tabs
 * shows the cached list, or starts a refresh if that tab has not loaded yet. When the adapter
 * reports a submitted reply, the review moves from the waiting list to the top of the replied
 * list.
 */
package work;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import base.BaseActivity2;

import net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

import work.adapter.EvaluateAdapter;
import work.model.ShareDraft;

/**
 *  点评管理
 */
public class EvaluateActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView tvWait,tvReply;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private EvaluateAdapter adapter;
    /**
     * Each list is null until its tab's first successful load, and the tab-switch and onFinished
     * code treat null as not loaded.
     */
    private List<ShareDraft> waitList,replyList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // refresh is called after setListeners because beginRefreshing relies on the delegate and
        // header set up there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_evaluate_layout);
        initViews();
        setListeners();
        refresh();
        initBackButton();
    }

    public void initViews() {
        tvWait= (TextView) findViewById(R.id.wait);
        tvReply= (TextView) findViewById(R.id.reply);
        refreshLayout= (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView= (ListView) findViewById(R.id.listview);
		// The waiting tab starts selected, so the first load requests flag 0.
		tvWait.setSelected(true);
        adapter=new EvaluateAdapter(this,empInfo);
        listView.setAdapter(adapter);
        initEmptyView();
    }
    /**
     * Wraps the empty layout in a full-size FrameLayout, adds it to the view group returned by
     * getRootView and registers it as the list's empty view, so the ListView toggles it by item
     * count. If an empty view already exists, its contents are replaced instead.
     */
    private void initEmptyView() {
        //空数据显示
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
        if (listView.getEmptyView() == null) {
            FrameLayout frameLayout = new FrameLayout(listView.getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            ViewGroup group= (ViewGroup) listView.getParent();
            getRootView(group).addView(frameLayout);
            listView.setEmptyView(frameLayout);
        } else {
            FrameLayout frameLayout = (FrameLayout) listView.getEmptyView();
            frameLayout.removeAllViews();
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.addView(emptyView);
        }
    }
    /**
     * Returns the parent of group when that parent is a ViewGroup, otherwise group itself; the
     * recursive call's result is not used.
     */
    private ViewGroup getRootView(ViewGroup group) {
        ViewGroup viewGroup = group;
        if (group.getParent() != null && group.getParent() instanceof ViewGroup) {
            viewGroup = (ViewGroup) group.getParent();
            getRootView(viewGroup);
        }
        return viewGroup;
    }
    public void setListeners() {
        refreshLayout.setDelegate(this);
        // Configures the pull-to-refresh header's colour, logo, spring distance and load-more
        // text.
        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        tvWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing; otherwise the cached list
                // is shown, or a load starts if there is none.
                if(!tvWait.isSelected()){
                    tvWait.setSelected(true);
                    tvReply.setSelected(false);
                    if(waitList!=null){
                       adapter.setItems(waitList);
                    }else {
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!tvReply.isSelected()){
                    tvWait.setSelected(false);
                    tvReply.setSelected(true);
                    if(replyList!=null){
                        adapter.setItems(replyList);
                    }else {
                        refreshLayout.beginRefreshing();
                    }
                }
            }
        });

        adapter.setOnReplyListener(new EvaluateAdapter.OnReplySubmitListener() {
            @Override
            public void onReplySubmitted(ShareDraft sub,String content) {
                // Removes the replied review from the waiting list. If the replied list is loaded,
                // the review is marked as replied and its reply text is put in category, then it
                // is inserted at the top. If the replied list is not loaded, the review will
                // arrive with that tab's first load.
                waitList.remove(sub);
                adapter.setItems(waitList);
                if(replyList!=null){
					sub.selected=true;
                    sub.category=content;
                    replyList.add(0,sub);
                }
            }
        });
    }

    public void refresh() {
        refreshLayout.beginRefreshing();
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout){
        String req;
        // loadWait records which tab this request is for, because the user may switch tabs before
        // the response arrives.
        final boolean loadWait=tvWait.isSelected();
        if(tvWait.isSelected()){
            req = String.format("{\"Interface\":\"getEvaluateList\",\"ticket\":\"%s\",\"flag\":\"0\"}", empInfo.getTicket());
        }else {
            req = String.format("{\"Interface\":\"getEvaluateList\",\"ticket\":\"%s\",\"flag\":\"1\"}", empInfo.getTicket());
        }
        ApiClient.submitJson(this, req, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<ShareDraft> temps=new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        ShareDraft sub = new ShareDraft();
                        // selected marks replied items; category holds the reply text when the
                        // server sends one.
                        sub.selected=!loadWait;
                        // ShareDraft fields carry the review as follows: title is the id, subtitle
                        // the avatar URL, url the reviewer name, description the content,
                        // coverImage the time, and tags the image URLs.
                        sub.title=json.getString("id");
                        sub.subtitle=json.getString("headimgurl");
                        sub.url=json.getString("name");
						sub.description=json.getString("content");
                        sub.coverImage=json.getString("time");
                        if (json.has("reply")){
                            sub.category=json.getString("reply");
                        }
                        JSONArray dataArray=json.getJSONArray("image");
                        List<String> tagList=new ArrayList<>();
                        for (int i1 = 0; i1 <dataArray.length() ; i1++) {
                            tagList.add(dataArray.getString(i1));
                        }
                        sub.tags=tagList;

                        temps.add(sub);
                    }
                    // The result is cached under the tab that was selected when the request
                    // was made, and shown only if that tab is still selected.
                    if(loadWait){
                        waitList=temps;
                    }else {
                        replyList=temps;
                    }
                    if(loadWait==tvWait.isSelected()){
                        adapter.setItems(temps);
                    }
                } catch (Exception e) {
                    // A malformed response leaves both cached lists and the shown items unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                refreshLayout.endRefreshing();
                // A tab switched to while this request ran could not start its own load.
                if(loadWait!=tvWait.isSelected() && (loadWait ? replyList : waitList)==null){
                    refreshLayout.beginRefreshing();
                }
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout){
        // Returning false turns load-more off, so each tab shows only what one request returns.
        return false;
    }
}
