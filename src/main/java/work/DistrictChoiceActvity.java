/*
 * Shows a list of districts handed in by the caller and returns the tapped one as the activity
 * result. Callers launch it through start, which packs the list under "info"; initData reads it
 * back and feeds the adapter. A row tap returns that row's getUsername value as districtid and its
 * getPasswordHint value as districtname with RESULT_OK, then closes.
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
import work.adapter.SingleTextListAdapter;
import work.model.Credentials;

import java.util.ArrayList;

public class DistrictChoiceActvity extends BaseActivity2  {

    private TextView titleView;
    private ListView listView;

    private SingleTextListAdapter adapter;
    private ArrayList<Credentials> districts;

    /**
     * The caller gets requestCode back in its onActivityResult; leaving with Back and no tap
     * returns RESULT_CANCELED with no data.
     */
    public static void start(Activity activity, ArrayList<Credentials> obj, int requestCode) {
        Intent intent = new Intent(activity, DistrictChoiceActvity.class);
        intent.putExtra("info", obj);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);

        initViews();
        initData();
        setListeners();
        initBackButton();
    }

    /**
     * 控件初始化
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list);

        titleView.setText("选择区域");
    }

    /**
     * 读取启动时传入的区域列表
     */
    public void initData() {
        // The same list is indexed by row position in the click handler, so it must be the one the
        // adapter shows.
        districts = (ArrayList<Credentials>) (getIntent().getSerializableExtra("info"));
        adapter = new SingleTextListAdapter(this, districts);
        listView.setAdapter(adapter);
    }

    /**
     * 点击区域时返回该区域id和名称
     */
    public void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.putExtra("districtid", districts.get(position).getUsername());
                intent.putExtra("districtname", districts.get(position).getPasswordHint());
                // The caller reads the "districtid" and "districtname" extras from this intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
