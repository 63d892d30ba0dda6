/*
 * Lets a user whose mobile number belongs to several companies pick one and log in to it. The
 * launching intent supplies the mobile number, password, a serializable company list and a title,
 * and loadExtras builds the adapter that the row click handler reads. Tapping a row sends a login
 * request with that company's code, turns the response's data object into an EmployeeInfo and a
 * UsernameInfo saved through CacheStore, then runs ActivityStack.finishAll and opens HomeActivity.
 * The create button opens CompanyCreateActivity for a result, and the company it returns is
 * appended to the list.
 */
package login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import common.CacheStore;
import common.model.EmployeeInfo;
import data.model.UsernameInfo;
import app.config.RequestCodes;

import base.ActivityStack;
import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import login.adapter.CompanyAdapter;

import main.HomeActivity;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.DensityUtil;

public class CompanyChoseActivity extends BaseActivity2 {
    private CompanyAdapter                              adapter;
    private ListView                                    listView;
    private TextView                                    remarkView;
    private TextView                                    titleView;
    private TextView                                    createButton;
    private String                                      mobile;
    private String                                      password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_company_chose_layout);
        initViews();
        loadExtras();
        setListeners();
        initBackButton();
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        remarkView = (TextView) findViewById(R.id.remark);
        titleView = (TextView) findViewById(R.id.title);
        createButton = (TextView) findViewById(R.id.create);
    }

    public void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CompanyAdapter.CompanyItem item = adapter.getCompanyAt(i);
                loginWithCompany(item);
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyChoseActivity.this, CompanyCreateActivity.class);
                startActivityForResult(intent, RequestCodes.COMPANY_CREATE);
            }
        });
    }

    public void loadExtras() {
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        // The extra is cast to a raw ArrayList for CompanyAdapter; if it is absent,
        // getSerializableExtra returns null and null is what the adapter receives.
        ArrayList companies = (ArrayList) getIntent().getSerializableExtra("company");
        remarkView.setText(mobile + "已归属以下公司，请选择公司登录");
        titleView.setText(getIntent().getStringExtra("title"));
        adapter = new CompanyAdapter(this, companies);
        listView.setAdapter(adapter);
    }

    private void loginWithCompany(final CompanyAdapter.CompanyItem item) {
        LoadingDialog.show(this, "载入中...", true);
        String model = DensityUtil.getModel();
        String deviceCode = DensityUtil.getDeviceId(this);
        // mobile and password pass through JSONObject.quote, so quotes or backslashes in them
        // still give valid JSON; the company code, model and udid are placed between quotes
        // unescaped.
        String request = String.format("{\"Interface\":\"login\",\"company\":\"%s\",\"username\":%s,\"password\":%s,\"model\":\"%s\",\"udid\":\"%s\"}", item.getCode(), JSONObject.quote(mobile), JSONObject.quote(password), model, deviceCode);
        ApiClient.submitJson(this, request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("choose", "login response received");
                try {
                    // getJSONObject, getString and getInt throw when a key is missing, so if any
                    // required field is absent control jumps to the catch: nothing is saved and
                    // the home screen is not opened.
                    JSONObject data = jsonObject.getJSONObject("data");
                    EmployeeInfo empInfo = new EmployeeInfo();
                    empInfo.setHeadImgUrl(data.getString("headimgurl"));
                    empInfo.setMobile(data.getString("mobile"));
                    empInfo.setName(data.getString("name"));
                    empInfo.setTicket(data.getString("ticket"));
                    empInfo.setRongToken(data.getString("rongtoken"));
                    empInfo.setUserId(data.getString("userId"));
                    empInfo.setAdmin(data.getInt("is_admin"));
                    empInfo.setStoreId(data.getString("store_id"));
                    empInfo.setCrmAdmin(data.getInt("is_crm_admin"));
                    empInfo.setCompanyId(item.getCode());
                    // Both gesture keys feed the same setter, so if both are present and non-empty
                    // Gesturecipher is applied last and wins; either key alone sets the switch to
                    // 1.
                    if (data.has("gestruepassword") && !TextUtils.isEmpty(data.getString("gestruepassword"))) {
                        empInfo.setSafePassword(data.getString("gestruepassword"));
                        empInfo.setSwitchSafePassword(1);
                    }

                    if (data.has("Gesturecipher") && !TextUtils.isEmpty(data.getString("Gesturecipher"))) {
                        empInfo.setSafePassword(data.getString("Gesturecipher"));
                        empInfo.setSwitchSafePassword(1);
                    }

                    // The store fields are optional and are copied only when present, which leaves
                    // the others unset.
                    if (data.has("store_url")) {
                        empInfo.setStoreUrl(data.getString("store_url"));
                    }

                    if (data.has("store_img")) {
                        empInfo.setStoreImg(data.getString("store_img"));
                    }

                    if (data.has("store_name")) {
                        empInfo.setStoreName(data.getString("store_name"));
                    }

                    if (data.has("store_describe")) {
                        empInfo.setStoreDescribe(data.getString("store_describe"));
                    }
                    ((CacheStore) null).save("empinfo", empInfo, CompanyChoseActivity.this);

                    // The remembered username is the mobile number this screen was started with,
                    // not the mobile field from the response.
                    UsernameInfo usernameInfo = new UsernameInfo();
                    usernameInfo.setUsername(mobile);
                    ((CacheStore) null).save("usernameinfo", usernameInfo, CompanyChoseActivity.this);

                    LoadingDialog.show(CompanyChoseActivity.this, "登录成功", new LoadingDialog.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            // Runs ActivityStack.finishAll before starting HomeActivity, then
                            // applies a fade transition to the opening screen.
                            ActivityStack.finishAll();
                            Intent homeIntent = new Intent(CompanyChoseActivity.this, HomeActivity.class);
                            startActivity(homeIntent);
                            overridePendingTransition(R.anim.fade, R.anim.hold);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Dismisses the loading dialog that was shown when the login request was sent.
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are checked, so a cancelled creation or a result meant for another request
        // adds nothing; data is read only after RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.COMPANY_CREATE) {
            // These extra keys must match those CompanyCreateActivity puts: id becomes the company
            // code and qy_headimg the logo URL.
            CompanyAdapter.CompanyItem item = new CompanyAdapter.CompanyItem();
            item.setName(data.getStringExtra("name"));
            item.setCode(data.getStringExtra("id"));
            item.setLogoUrl(data.getStringExtra("qy_headimg"));
            adapter.addCompany(item);
        }
    }
}
