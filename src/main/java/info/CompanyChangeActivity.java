/*
 * Lists the companies the user belongs to, from getMyCompany, and switches the session to another
 * one. A row is marked selected when its "username" value equals the stored store id, and tapping
 * that row just closes the screen. Tapping any other row asks for confirmation and sends
 * changeMyCompany with that row's value. It then builds a new EmployeeInfo from the response and
 * saves it under "empinfo" with CacheStore. After the "切换成功" dialog finishes,
 * ActivityStack.finishAll runs and HomeActivity starts.
 */
package info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.dmuzhi.www.superguide.R;

import base.ActivityStack;
import base.BaseActivity2;
import common.CacheStore;
import common.model.EmployeeInfo;
import login.adapter.CompanyAdapter;
import main.HomeActivity;
import net.ApiClient;
import tools.loading.LoadingDialog;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyChangeActivity extends BaseActivity2{

    private ListView listView;
    /**
     * Null until the first successful load, which creates a new adapter each time it runs.
     */
    private CompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_change_layout);
        initViews();
        loadCompanies();
        setListeners();
        initBackButton();
    }

    public void initViews(){
        listView = (ListView) findViewById(R.id.listview);
    }

    public void setListeners(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows exist only after a load has set an adapter, so adapter is not null when a
                // row is tapped.
                CompanyAdapter.CompanyItem company = adapter.getCompanyAt(position);
                // A value of 1 marks the company the session already uses, so there is nothing to
                // switch.
                if(company.getSelected() == 1){
                    finish();
                } else {
                    switchCompany(company);
                }
            }
        });
    }

    // 获取已有企业的请求
    public void loadCompanies(){
        LoadingDialog.show(this, "载入中...", true);
        String postP = String.format(
                "{\"Interface\":\"getMyCompany\",\"ticket\":\"%s\"}",
                empInfo.getTicket()
        );
        ApiClient.submitJson(this, postP,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try{
                            JSONArray array = obj.getJSONArray("data");
                            ArrayList<CompanyAdapter.CompanyItem> companies = new ArrayList<CompanyAdapter.CompanyItem>();
                            for(int i=0,len = array.length(); i<len; i++){
                                obj = array.getJSONObject(i);
                                CompanyAdapter.CompanyItem item = new CompanyAdapter.CompanyItem();
                                item.setName(obj.getString("name"));
                                item.setCode(obj.getString("id"));
                                item.setLogoUrl(obj.getString("qy_headimg"));
                                // The "username" value is kept as mobile. It is the key for
                                // marking the current company, the id sent to changeMyCompany, and
                                // the company id stored after a switch.
                                item.setMobile(obj.getString("username"));
                                // For example, if the stored store id is "s1", the row whose
                                // username is "s1" gets selected 1, and setSelected is not called
                                // for the others.
                                if(item.getMobile().equals(empInfo.getStoreId())){
                                    item.setSelected(1);
                                }
                                companies.add(item);
                            }
                            // A new adapter replaces any earlier one on each successful load.
                            adapter = new CompanyAdapter(CompanyChangeActivity.this, companies);
                            listView.setAdapter(adapter);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialog.dismiss();
                    }
                }
        );
    }

    // 切换所属企业的请求
    private void switchCompany(final CompanyAdapter.CompanyItem company) {
        final IosAlertDialog dialog = new IosAlertDialog(this, R.style.VersionAlert);
        dialog.setDialogTitle("亲，确定切换到公司【" + company.getName() + "】？切换企业后，APP将会被重置。");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int index) {
                dialog.dismiss();
                // Only button index 1 sends the switch; any other index just closes the dialog.
                if(index == 1){
                    LoadingDialog.show(CompanyChangeActivity.this, "载入中...", true);
                    String postP = String.format(
                            "{\"Interface\":\"changeMyCompany\",\"ticket\":\"%s\",\"id\":\"%s\"}",
                            empInfo.getTicket(),
                            company.getMobile()
                    );
                    ApiClient.submitJson(CompanyChangeActivity.this, postP,
                            new ApiClient.ResponseCallback() {
                                @Override
                                public void onSuccess(JSONObject obj) {
                                    try{
                                        // getString and getInt throw on any missing required key.
                                        // Nothing is then saved and no restart happens, while the
                                        // loading dialog is closed in onFinished.
                                        JSONObject data = obj.getJSONObject("data");
                                        // This local empInfo shadows the inherited field, which
                                        // stays untouched; only the new object is saved.
                                        EmployeeInfo empInfo = new EmployeeInfo();
                                        empInfo.setHeadImgUrl(data.getString("headimgurl"));
                                        empInfo.setMobile(data.getString("mobile"));
                                        empInfo.setName(data.getString("name"));
                                        empInfo.setTicket(data.getString("ticket"));
                                        empInfo.setRongToken(data.getString("rongtoken"));
                                        empInfo.setUserId(data.getString("userId"));
                                        empInfo.setAdmin(data.getInt("is_admin"));
                                        empInfo.setStoreId(data.getString("store_id"));
                                        empInfo.setCompanyId(company.getMobile());

                                        // Both gesture keys set the safe password and turn its
                                        // switch on. When both are present and non-empty,
                                        // Gesturecipher is applied last and wins. Empty or absent
                                        // values leave the password unset.
                                        if(data.has("gestruepassword")
                                                && !TextUtils.isEmpty(data.getString("gestruepassword"))){
                                            empInfo.setSafePassword(
                                                    data.getString("gestruepassword")
                                            );
                                            empInfo.setSwitchSafePassword(1);
                                        }
                                        if(data.has("Gesturecipher")
                                                && !TextUtils.isEmpty(data.getString("Gesturecipher"))){
                                            empInfo.setSafePassword(
                                                    data.getString("Gesturecipher")
                                            );
                                            empInfo.setSwitchSafePassword(1);
                                        }
                                        // The store fields are optional and stay unset when their
                                        // keys are absent.
                                        if (data.has("store_url")){
                                            empInfo.setStoreUrl(data.getString("store_url"));
                                        }
                                        if (data.has("store_img")){
                                            empInfo.setStoreImg(data.getString("store_img"));
                                        }
                                        if (data.has("store_name")){
                                            empInfo.setStoreName(data.getString("store_name"));
                                        }
                                        if (data.has("store_describe")){
                                            empInfo.setStoreDescribe(data.getString("store_describe"));
                                        }
                                        // The new session is saved before any activity is closed
                                        // or started.
                                        CacheStore.save("empinfo", empInfo, CompanyChangeActivity.this);
                                        LoadingDialog.show(CompanyChangeActivity.this, "切换成功", new LoadingDialog.LoadingCallback() {
                                            @Override
                                            public void onFinished() {
                                                // finishAll runs before HomeActivity starts with the
                                                // fade animation, and finish closes this screen
                                                // last.
                                                ActivityStack.finishAll();
                                                Intent intent = new Intent(CompanyChangeActivity.this, HomeActivity.class);
                                                CompanyChangeActivity.this.startActivity(intent);
                                                CompanyChangeActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                                                finish();
                                            }
                                        });
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    LoadingDialog.dismiss();
                                }
                            }
                    );
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

}
