/*
 * Runs the city-then-district choice. start passes the city list as the Serializable extra "info".
 * Tapping a city remembers its index and posts GetDistrict for it, then opens
 * DistrictChoiceActvity with the districts under request code 888. When that screen returns
 * RESULT_OK, its district id and name are combined with the remembered city and handed back to the
 * caller. City id and name come from ProfileInfo.getNickname and getAvatar, and district id and
 * name travel in the Credentials username and passwordHint fields.
 */
package work;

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

import work.adapter.SingleTextAdapter;
import work.model.Credentials;
import work.model.ProfileInfo;

/**
 * 城市选择页
 */
public class CityChoiceActvity extends BaseActivity2 {


    private TextView titleView;
    private ListView listView;
    private ArrayList<ProfileInfo> cities;
    private SingleTextAdapter adapter;
    /**
     * Index of the last tapped city. onActivityResult reads it to fill the city fields, so it must
     * point at the city whose districts were requested.
     */
    private int selectedIndex = 0;
    public static void start(Activity context, ArrayList<ProfileInfo> dataList, int requestCode) {
        Intent starter = new Intent(context, CityChoiceActvity.class);
        // initData reads the list back with the same "info" key.
        starter.putExtra("info", dataList);
        context.startActivityForResult(starter,requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);
        initViews();
        // initData sets the adapter on the list view, so it has to come after initViews.
        initData();
        initListeners();
        initBackButton();
    }

    public void initViews(){
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list);
        titleView.setText("选择城市");
    }

    public void initData(){
        cities = (ArrayList<ProfileInfo>) getIntent().getSerializableExtra("info");
        adapter = new SingleTextAdapter(this, cities);
        listView.setAdapter(adapter);
    }

    public void initListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                ProfileInfo profileInfo = cities.get(position);
                // The nickname value is sent as the CityID of the district request.
                loadDistricts(profileInfo.getNickname());
            }
        });
    }

    /**
     * 加载区域
     */
    private void loadDistricts(String districtId) {
        LoadingDialog.show(CityChoiceActvity.this, "载入中...", true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("Interface", "GetDistrict");
            obj.put("ticket", empInfo.getTicket());
            obj.put("CityID", districtId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The district screen is opened only on success; after a failed request the loading dialog
        // closes and the city list stays.
        ApiClient.submitJson(this, obj.toString(), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray dataArr = response.getJSONArray("data");
                    ArrayList<Credentials> arrayList = new ArrayList<Credentials>();
                    for (int i = 0; i < dataArr.length(); i++) {
                        Credentials credentials = new Credentials();
                        // DistrictID goes into username and DistrictName into passwordHint.
                        credentials.setUsername(dataArr.getJSONObject(i).getString("DistrictID"));
                        credentials.setPasswordHint(dataArr.getJSONObject(i).getString("DistrictName"));
                        arrayList.add(credentials);
                    }
                    // 888 is the request code that onActivityResult checks.
                    DistrictChoiceActvity.start(CityChoiceActvity.this, arrayList, 888);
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
        // Any other result, such as returning from the district screen without a choice, is
        // ignored and the city list stays open for another pick.
        if(resultCode == RESULT_OK && requestCode == 888){
            String districtId = data.getStringExtra("districtid");
            String districtName = data.getStringExtra("districtname");

            Intent intent = new Intent();
            // The caller receives four extras: cityid, cityname, districtid and districtname.
            intent.putExtra("cityid", cities.get(selectedIndex).getNickname());
            intent.putExtra("cityname", cities.get(selectedIndex).getAvatar());
            intent.putExtra("districtid", districtId);
            intent.putExtra("districtname", districtName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
