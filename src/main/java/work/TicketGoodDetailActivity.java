/*
 * Shows a list of goods handed over by the caller. start puts the list in the intent under
 * GOODS_KEY, and onCreate reads it back before initViews, which builds the GoodsAdapter from it.
 */
package work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import work.adapter.GoodsAdapter;
import work.model.GoodsItem;

public class TicketGoodDetailActivity extends BaseActivity2 {

    private ListView listView;

    private ArrayList<GoodsItem> goodsList;

    public static void start(Activity activity, ArrayList<GoodsItem> goodsList) {
        Intent intent = new Intent(activity, TicketGoodDetailActivity.class);
        intent.putExtra("GOODS_KEY", goodsList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_hexiao_goods_layout);

        // Must run before initViews, which hands this list to the adapter; a caller that skips
        // start leaves it null.
        goodsList = (ArrayList<GoodsItem>) getIntent().getSerializableExtra("GOODS_KEY");

        initBackButton();

        initViews();

        initListeners();

        initData();
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.list);

        GoodsAdapter adapter = new GoodsAdapter(this, goodsList);
        listView.setAdapter(adapter);
    }

    public void initListeners() {}

    public void initData() {}
}
