/*
 * Shows a grid of additional applications loaded from the server. onCreate binds the grid, sets a
 * click handler, and requests "MoreApplication" with the user's ticket behind a loading dialog.
 * Each entry's image and name are stored in a DateRange for MoreAdapter. Tapping a tile only shows
 * a fixed toast and opens nothing.
 */
package work;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity2;

import net.ApiClient;

import tools.loading.LoadingDialog;

import work.adapter.MoreAdapter;
import work.model.DateRange;

/**
 * 更多
 */
public class MoreActivity extends BaseActivity2 {

    private GridView gridView;
    private MoreAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.work_more_layout);
        super.initBackButton();

        this.initViews();
        this.setupListeners();
        this.loadApps();
    }

    public void initViews() {
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.adapter = new MoreAdapter(this);
        this.gridView.setAdapter(adapter);

    }

    public void setupListeners() {
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(MoreActivity.this, "请登录云帆后台->微营销应用中心体验", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void loadApps() {


        // Dismissed in onFinished.
        LoadingDialog.show( MoreActivity.this, "载入中...", true);

        final String ticket = empInfo.getTicket();
        String json = String.format("{\"Interface\":\"MoreApplication\",\"ticket\":\"%s\"}", ticket);

        ApiClient.ResponseCallback callback = new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess( JSONObject data) {
                try {
                    List<DateRange> list = new ArrayList<DateRange>();
                    // A missing "data" array or entry key throws, is caught, and leaves the grid
                    // as it was.
                    JSONArray array = data.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        DateRange dateRoom = new DateRange();
                        // DateRange fields hold unrelated values here: endDate gets "img" and
                        // startDate gets "name", and the adapter receives them under those names.
                        dateRoom.endDate = object.getString("img");
                        dateRoom.startDate = object.getString("name");

                        list.add(dateRoom);
                    }

                    MoreActivity.this.adapter.setItems(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        };

        ApiClient.submitJson( this, json, callback);
    }


}
