/*
 * Shows the sales-detail rows passed in by XsmxActivity in a panel list. launch() puts the rows
 * into the Intent, and onCreate binds the views before loadData reads the rows back and hands them
 * to the adapter.
 */
package info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.PanelListAdapter;
import info.model.KucunInfo;

import java.util.ArrayList;

import sysu.ui.panellistlibrary.PanelListLayout;

/**
 * 销售明细列表
 */
public class XsmxListActivity extends BaseActivity2 {

    private PanelListLayout mPanelList;
    private ListView mListView;
    private ArrayList<KucunInfo> items;
    private PanelListAdapter adapter;

    public static void launch(Activity activity, ArrayList<KucunInfo> items){
        Intent i = new Intent(activity, XsmxListActivity.class);
        // The rows travel as a Serializable extra under KUCUN_INFO_KEY, which loadData reads back.
        i.putExtra("KUCUN_INFO_KEY", items);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsmx_list);
        // Must run before loadData, because the adapter is built from mPanelList and mListView.
        initViews();
        loadData();
        initData();
        initBackButton();
    }

    public void initViews() {
        mPanelList = (PanelListLayout) findViewById(R.id.id_pl_root);
        mListView = (ListView) findViewById(R.id.id_lv_content);
    }

    /**
     * 从 Intent 读取列表数据并交给适配器。
     */
    public void loadData() {
        items = (ArrayList<KucunInfo>) getIntent().getSerializableExtra("KUCUN_INFO_KEY");
        // A null or empty list leaves the adapter unset, so nothing is shown. The adapter is
        // created once, and only that first setItems call passes true.
        if(items != null && items.size() != 0){
            if (adapter == null) {
                adapter = new PanelListAdapter(this, mPanelList, mListView);
                adapter.setItems(items, true);
            } else {
                adapter.setItems(items, false);
            }
        }
    }

    public void initData() {

    }


}
