/*
 * Shows the manual articles fetched from the server in a pull-to-refresh list with an empty-state
 * view. onCreate builds the views, wires the listeners and then starts a refresh. The refresh
 * callback sends the "getManualList" request and maps each JSON entry into a Badge. Tapping a row
 * opens its url in SafariActivity. The search box hands the loaded items to ManualSearchActivity,
 * which filters them locally.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import main.view.SearchEditText;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;

import safari.SafariActivity;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

import work.adapter.ManualAdapter;
import work.model.Badge;

public class ManualActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private ManualAdapter adapter;
    private SearchEditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.work_manual_layout);
        super.initBackButton();

        this.initViews();
        this.setupListeners();
        this.loadData();
    }

    public void initViews(){
        this.refreshLayout = (BGARefreshLayout) super.findViewById(R.id.listview_refresh);
        this.listView = (ListView) super.findViewById(R.id.listview);
        this.searchEdit = (SearchEditText) super.findViewById(R.id.search_edit);

        this.adapter = new ManualAdapter(this);
        this.listView.setAdapter(this.adapter);

        this.initEmptyView();
    }

    private void initEmptyView(){
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);

        // On the first call, wrap the empty layout in a full-size FrameLayout, attach it outside
        // the list's parent and register it. A later call reuses that frame, which is why the else
        // branch casts the empty view to FrameLayout.
        if (this.listView.getEmptyView() == null) {
            FrameLayout root = new FrameLayout(this.listView.getContext());
            int match = FrameLayout.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(new FrameLayout.LayoutParams(match, match));
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(match, match));
            root.addView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            // The frame goes into the list's grandparent; see findRootView.
            ViewGroup rootView = (ViewGroup) this.listView.getParent();
            findRootView(rootView).addView(root); //创建布局
            this.listView.setEmptyView(root);
        } else {
            FrameLayout emptyLayout = (FrameLayout) this.listView.getEmptyView();
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.addView(emptyView);
        }
    }

    // 返回上一级父布局（递归结果不被使用）
    private ViewGroup findRootView(ViewGroup rootView) {
        ViewGroup result;
        // Returns rootView's parent when that is a ViewGroup, else rootView itself. For ListView →
        // LinearLayout → FrameLayout, the LinearLayout is passed in and the FrameLayout comes
        // back, however deep the tree goes.
        if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            result = (ViewGroup) rootView.getParent();
            findRootView(result);
        } else {
            result = rootView;
        }

        return result;
    }

    public void setupListeners(){

        // 使用 BGARefreshLayout 并设置其监听事件
        this.refreshLayout.setDelegate(this);

        BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        refreshViewHolder.setSpringDistanceScale(0.2f);
        refreshViewHolder.setLoadingMoreText("正在加载更多");
        this.refreshLayout.setRefreshViewHolder(refreshViewHolder);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Badge item = ManualActivity.this.adapter.getItemAt(position);

                Intent intent = new Intent(ManualActivity.this, SafariActivity.class);
                // priority holds the response's "url" field (see the mapping in onSuccess).
                intent.putExtra("url", item.priority);
                intent.putExtra("screenshot", true);
                intent.putExtra("isShare",false);
                ManualActivity.this.startActivity(intent);
            }
        });

        this.searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( ManualActivity.this, ManualSearchActivity.class);
                // Passes the loaded items as a Serializable extra. ManualSearchActivity casts
                // "list" back to ArrayList<Badge>, so getItems() must return that type.
                intent.putExtra("list", ManualActivity.this.adapter.getItems());
                ManualActivity.this.startActivity(intent);
                ManualActivity.this.overridePendingTransition( 0, 0);
            }
        });
    }

    public void loadData(){
        // Only starts the refresh animation. The request is sent in
        // onBGARefreshLayoutBeginRefreshing(layout).
        this.refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        final String ticket = empInfo.getTicket();
        // The ticket is inserted into the JSON text as is.
        String json = String.format("{\"Interface\":\"getManualList\",\"ticket\":\"%s\"}", ticket);

        ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess( JSONObject data) {
                try {
                    // Field mapping: title→icon, time→subtitle, imgurl→link, id→productId,
                    // digest→badge, url→priority. The search screen filters on icon, so it
                    // searches titles.
                    JSONArray array = data.getJSONArray("data");
                    ArrayList<Badge> list = new ArrayList<Badge>();

                    // Any missing key makes getString throw, which abandons the whole batch before
                    // setItems, so the adapter keeps its previous items.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Badge badge = new Badge();
                        badge.icon = object.getString("title");
                        badge.subtitle = object.getString("time");
                        badge.link = object.getString("imgurl");

                        badge.productId = object.getString("id");
                        badge.badge = object.getString("digest");
                        badge.priority = object.getString("url");
                        list.add(badge);
                    }

                    ManualActivity.this.adapter.setItems(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Stops the refresh animation that loadData started.
                ManualActivity.this.refreshLayout.endRefreshing();
            }
        };

        ApiClient.submitJson( this, json, callback);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Returning false declines load-more, so only pull-to-refresh requests the list.
        return false;
    }


}
