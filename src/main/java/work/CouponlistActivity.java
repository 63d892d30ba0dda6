/*
 * Lists the coupons returned by the BonusList request and routes to the detail and send screens.
 * initViews binds the adapter and the row click, which opens CouponDetailActivity with that row's
 * bonus id; the create button opens SendCouponActivity for admins only. Both launches use request
 * code 888, and a RESULT_OK returned for it triggers a full reload. The coupons list is shared
 * between the load callback, which rebuilds it, and the click handler, which indexes it by row
 * position.
 */
package work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import base.BaseActivity2;
import cn.dmuzhi.www.superguide.R;
import net.ApiClient;
import tools.loading.LoadingDialog;
import work.adapter.CouponAdapter;
import work.model.BonusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponlistActivity extends BaseActivity2 {
    private LinearLayout createLayout,emptyLayout;
    private ListView listView;

    private CouponAdapter adapter;
    /**
     * Row positions in listView match indexes here because this list is what the adapter is given.
     */
    private List<BonusInfo> coupons = new ArrayList<BonusInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        initBackButton();

        initViews();
        setListeners();
        initData();
    }


    public void initViews() {
        createLayout = (LinearLayout) findViewById(R.id.create);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        listView = (ListView) findViewById(R.id.list);

        adapter = new CouponAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(CouponlistActivity.this, CouponDetailActivity.class);
                // CouponDetailActivity reads this value from the "id" extra.
                intent.putExtra("id", coupons.get(position).getBonusId());
                // The detail screen forwards its editor's result, so a successful edit comes back
                // here as RESULT_OK under 888.
                startActivityForResult(intent, 888);
            }

        });
    }


    public void setListeners() {
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有具备权限的用户才能发放优惠券
                if(empInfo.getAdmin() == 1 || empInfo.getCrmAdmin() == 1) {
                    Intent intent = new Intent(CouponlistActivity.this, SendCouponActivity.class);
                    startActivityForResult(intent, 888);
                } else {
                    Toast.makeText(CouponlistActivity.this, "权限不足", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void initData() {
        loadCoupons();
    }

    private void loadCoupons() {
        LoadingDialog.show(this, "载入中...", true);
        // Produces a body like {"Interface":"BonusList","ticket":"T"} for ticket T.
        String json = String.format("{\"Interface\":\"BonusList\",\"ticket\":\"%s\"}", empInfo.getTicket());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {

            @Override
            public void onSuccess(JSONObject obj) {
                // Cleared first so a reload after 888 replaces the list instead of appending to
                // it.
                coupons.clear();
                try {
                    JSONArray objs = obj.getJSONArray("data");
                    for(int i = 0; i < objs.length(); i++) {
                        BonusInfo info = new BonusInfo();
                        info.setBonusId(objs.getJSONObject(i).getString("bonus_id"));
                        info.setTypeName(objs.getJSONObject(i).getString("type_name"));
                        info.setTypeMoney(objs.getJSONObject(i).getString("type_money"));
                        info.setMinGoodsAmount(objs.getJSONObject(i).getString("min_goods_amount"));
                        info.setCreatedAt(objs.getJSONObject(i).getString("creat_at"));
                        coupons.add(info);
                    }
                    // An empty data array hides the list and shows emptyLayout instead.
                    if (coupons.size() > 0) {
                        adapter.setItems(coupons);
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results, such as leaving with Back, keep the current list without a
        // reload.
        if(resultCode == RESULT_OK) {
            if(requestCode == 888) {
                loadCoupons();
            }
        }
    }


}
