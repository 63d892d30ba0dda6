/*
 * Province picker that is the first step of a two-screen chain. It shows the provinces passed in
 * by the caller, fetches the cities of the tapped one and hands them to CityChoiceActvity. When
 * that screen returns under request code 888, the chosen city and district are combined with the
 * remembered province and returned to this screen's caller, and this screen finishes.
 */
package work;

import session.UserSession;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

import work.adapter.SingleTextAdapter2;
import work.model.BrandInfo;
import work.model.ProfileInfo;

/**
 * 省份
 */
public class ProChoiceActvity extends BaseActivity2 {
    private TextView titleView;
    private ListView listView;
    private ArrayList<BrandInfo> provinces;
    private int selectedIndex = 0;
    private SingleTextAdapter2 adapter;

    /**
     * The list travels as a Serializable extra under "info". The caller gets the combined
     * province, city and district back in onActivityResult under the requestCode it passes here.
     */
    public static void start(final Activity ctx, ArrayList<BrandInfo> items, int requestCode) {
        Intent intent = new Intent(ctx, ProChoiceActvity.class);
        intent.putExtra("info", items);
        ctx.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);
        initViews();
        initData();
        initListeners();
        initBackButton();
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list);
        titleView.setText("选择省份");
    }

    public void initData() {
        // BrandInfo is reused for provinces: getBrandName holds the province id and getLogo the
        // display name, which is how onActivityResult reads them back.
        provinces = (ArrayList<BrandInfo>) getIntent().getSerializableExtra("info");
        adapter = new SingleTextAdapter2(this, provinces);
        listView.setAdapter(adapter);
    }

    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View arg1, int index, long arg3) {
                // The index is remembered so onActivityResult can return the same province after
                // the city screen closes.
                selectedIndex = index;
                // The value passed as id is the province id stored in the brand-name field.
                loadCities(provinces.get(index).getBrandName());
            }
        });
    }

    /**
     * 加载城市数据
     */
    private void loadCities(String id) {
        // The loading dialog is closed in onFinished.
        LoadingDialog.show(this, "载入中...", true);
        JSONObject json = new JSONObject();
        try {
            json.put("Interface", "GetCityList");
            json.put("ticket", UserSession.getTicket());
            json.put("ProvinceID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.submitJson(this, json.toString(), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    ArrayList<ProfileInfo> items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // ProfileInfo is reused for cities: nickname carries CityID and avatar
                        // carries CityName.
                        ProfileInfo item = new ProfileInfo();
                        item.setNickname(jsonArray.getJSONObject(i).getString("CityID"));
                        item.setAvatar(jsonArray.getJSONObject(i).getString("CityName"));
                        items.add(item);
                    }
                    // The city screen opens only after the whole array has parsed, and 888 must
                    // match the check in onActivityResult.
                    CityChoiceActvity.start(ProChoiceActvity.this, items, 888);
                } catch (JSONException e) {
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
        // Cancelled results and other request codes are ignored, which leaves this screen open so
        // another province can be picked.
        if (resultCode == RESULT_OK && requestCode == 888) {
            String districtId = data.getStringExtra("districtid");
            String districtName = data.getStringExtra("districtname");
            String cityId = data.getStringExtra("cityid");
            String cityName = data.getStringExtra("cityname");

            Intent intent = new Intent();
            // 省
            intent.putExtra("provinceid", provinces.get(selectedIndex).getBrandName());
            intent.putExtra("provincename", provinces.get(selectedIndex).getLogo());
            // 市
            intent.putExtra("cityid", cityId);
            intent.putExtra("cityname", cityName);
            // 区
            intent.putExtra("districtid", districtId);
            intent.putExtra("districtname", districtName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
