/*
 * Shows the notice list returned by the getGonggaoList request and opens a notice when it is
 * tapped. Two paths send the same request with pageIndex. The first is loadList, run at start and
 * after each pick in the NoticeDialog; the second is the pull-to-refresh callback. Both replace
 * the adapter's items with the parsed MessageInfo list. A tap opens GonggaoDetailActivity with the
 * notice id, or, when the notice carries a url, makes a getGonggaoDetail request and then opens
 * that url in SafariActivity.
 */
package work;

import session.UserSession;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import main.dialog.NoticeDialog;

import net.ApiClient;

import safari.SafariActivity;

import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

import work.adapter.NoticeAdapter;
import work.model.MessageInfo;

/**
 * Notice list screen. The onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore overrides come from BGARefreshLayout.BGARefreshLayoutDelegate.
 */
public class GonggaoActivity extends BaseActivity2 implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listView;
    private NoticeAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private ViewGroup vg_more;

    /**
     * Sent to the server in every list request. It starts at 1 and is changed only by the
     * NoticeDialog selection.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_gonggao_layout);
        initBackButton();
        initViews();
        initListeners();
        loadList();
    }

    public void initViews() {
        vg_more = (ViewGroup) findViewById(R.id.more_layout);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);
    }

    public void initListeners() {
        refreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的耍文字
        BGAMoocStyleRefreshViewHolder viewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        viewHolder.setUltimateColor(R.color.custom_imoocstyle);
        viewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
        viewHolder.setSpringDistanceScale(0.2f);
        viewHolder.setLoadingMoreText("正在加载更多");
        refreshLayout.setRefreshViewHolder(viewHolder);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(adapter.getItemAt(position));
            }
        });
        vg_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog dialog = new NoticeDialog(GonggaoActivity.this, R.style.VersionFade);
                dialog.setListener(new NoticeDialog.NoticeListener() {
                    @Override
                    public void onSelect(int index) {
                        // The picked index replaces pageIndex before reloading, so later
                        // pull-to-refresh requests use it too.
                        pageIndex = index;
                        loadList();
                    }
                });
                dialog.show();
                DialogUtils.setTopFullWidth(dialog);
            }
        });
    }

    public void loadList() {
        // Blocks the screen with a loading dialog that onFinished dismisses; pull-to-refresh uses
        // the layout's own indicator instead.
        LoadingDialog.show(this, "载入中...", true);
        String json = String.format("{\"Interface\":\"getGonggaoList\",\"ticket\":\"%s\",\"type\":\"%s\"}", UserSession.getTicket(), pageIndex);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // A missing key makes getJSONArray or getString throw, which aborts the whole
                    // parse. setItems is then not reached and the adapter keeps its previous rows.
                    JSONArray data = json.getJSONArray("data");
                    ArrayList<MessageInfo> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Server fields are stored in MessageInfo fields with other names: title
                        // to subject, time to recipient, imgurl to body, id to sender, digest to
                        // sentAt, and url to status. openDetail relies on sender holding the id
                        // and status holding the url.
                        MessageInfo info = new MessageInfo();
                        info.subject = item.getString("title");
                        info.recipient = item.getString("time");
                        info.body = item.getString("imgurl");
                        info.sender = item.getString("id");
                        info.sentAt = item.getString("digest");
                        info.status = item.getString("url");
                        items.add(info);
                    }
                    // Runs only after every entry has parsed, so a partly built list is never
                    // handed to the adapter.
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * item is final so the callback can still read item.status after the request returns.
     */
    private void openDetail(final MessageInfo item) {
        // A notice with no page of its own opens in the detail screen, with its likes and comments.
        if (TextUtils.isEmpty(item.status)) {
            // Only the id is passed. GonggaoDetailActivity reads it as its "id" extra and fetches
            // everything else itself.
            startActivity(new Intent(this, GonggaoDetailActivity.class).putExtra("id", item.sender));
            return;
        }
        // This dialog covers the getGonggaoDetail round trip, which must succeed before the page
        // opens.
        LoadingDialog.show(this, "载入中...", true);
        // The detail request uses the id kept in sender. SafariActivity opens only from
        // onSuccess, and it loads the url kept in status, not anything from this response.
        String json = String.format("{\"Interface\":\"getGonggaoDetail\",\"ticket\":\"%s\",\"id\":\"%s\"}", UserSession.getTicket(), item.sender);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    Intent intent = new Intent(GonggaoActivity.this, SafariActivity.class);
                    intent.putExtra("url", item.status);
                    intent.putExtra("hidden", "1");
                    intent.putExtra("screenshot", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Pull-to-refresh path. It uses the same request and parsing as loadList but shows no loading
     * dialog, and onFinished stops the refresh indicator instead.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Like loadList, this request sends pageIndex as the type field.
        String json = String.format("{\"Interface\":\"getGonggaoList\",\"ticket\":\"%s\",\"type\":\"%s\"}", UserSession.getTicket(), pageIndex);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray data = json.getJSONArray("data");
                    ArrayList<MessageInfo> items = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        MessageInfo info = new MessageInfo();
                        info.subject = item.getString("title");
                        info.recipient = item.getString("time");
                        info.body = item.getString("imgurl");
                        info.sender = item.getString("id");
                        info.sentAt = item.getString("digest");
                        info.status = item.getString("url");
                        items.add(info);
                    }
                    // Replaces rather than appends, so a refresh shows only what the server
                    // returned for pageIndex.
                    adapter.setItems(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Ends the layout's refreshing state once the request is over.
                refreshLayout.endRefreshing();
            }
        });
    }

    /**
     * No load-more request is made here. The list changes only as a whole, through loadList or a
     * refresh.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        return false;
    }

}
