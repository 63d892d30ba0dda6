/*
 * Lists users with their amounts, plus a user count and a money total, for whichever request
 * interface and title the launching intent names. loadData sends the interface with the user's
 * ticket. It then fills the two summary texts and hands the parsed UserItem list to the adapter in
 * one call.
 */
package find;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import find.adapter.UserListAdapter;

import find.model.UserItem;

import java.util.ArrayList;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class ExtensionActivity extends BaseActivity2 {
    private TextView numText;
    private TextView moneyText;
    private ListView listView;
    private UserListAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_share_extension_layout);
        initBackButton();
        initViews();
        setListeners();
        loadData();
    }
    public void initViews()
    {
        numText = (TextView)findViewById(R.id.num);
        moneyText = (TextView)findViewById(R.id.money);
        listView = (ListView)findViewById(R.id.listview);
        userAdapter = new UserListAdapter(this);
        listView.setAdapter(userAdapter);
        ((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
    }
    public void setListeners()
    {

    }
    public void loadData()
    {
        LoadingDialog.show(this, "载入中...", true);
        // Both the "interface" and "title" extras are expected; the interface name is placed into
        // the request exactly as given.
        String senData = String.format("{\"Interface\":\"%s\",\"ticket\":\"%s\"}",
                getIntent().getStringExtra("interface"), empInfo.getTicket());
        ApiClient.submitJson(this, senData, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A missing key throws and stops parsing. setItems is only reached after every
                    // user parses, so on failure the adapter keeps its previous items.
                    JSONObject datObj = response.getJSONObject("data");
                    numText.setText(datObj.getString("usernum"));
                    moneyText.setText(datObj.getString("allmoney"));
                    JSONArray userList = datObj.getJSONArray("userlist");
                    ArrayList<UserItem> users = new ArrayList<UserItem>();
                    for (int i = 0; i < userList.length(); i ++) {
                        JSONObject userObj = userList.getJSONObject(i);
                        UserItem userItem = new UserItem();
                        // Each entry keeps only the name and money fields.
                        userItem.name = userObj.getString("name");
                        userItem.money = userObj.getString("money");
                        users.add(userItem);
                    }
                    userAdapter.setItems(users);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }
}
