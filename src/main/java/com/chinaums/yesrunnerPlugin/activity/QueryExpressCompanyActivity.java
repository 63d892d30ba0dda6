/*
 * Shows a list of express companies fetched from the server and returns the one the user taps to
 * the calling activity. onCreate binds the views, stores the instance in a static, wires the
 * listeners and starts the request. The response replaces list, merges the EMS entries with
 * initDataV2 and builds the adapter. The static callPhone lets other code place a call through the
 * live instance. It asks for the CALL_PHONE permission when needed, and onRequestPermissionsResult
 * then dials the number it saved.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.QueryExpressCompanyAdapter;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ExpressCompanyBean;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryExpressCompanyActivity extends BaseActivity {

    /**
     * These statics serve the static callPhone. They hold the number and the live instance, so
     * callPhone does nothing while no instance exists.
     */
    private static String tel;
    ImageView iv_back;
    TextView tv_title;
    ListView listView;
    /**
     * Sent as queryType in the request body and never reassigned in this class.
     */
    private String queryType = "1";
    /**
     * Empty until the response arrives, so no adapter exists and no row can be tapped before then.
     * The response replaces it with a new list.
     */
    private List<ExpressCompanyBean> list = new ArrayList<>();
    private static PermissionsChecker permissionsChecker;

    private static Activity mActivity;
    private static final int CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_express_company);

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_query_express_company);
        // Must be set before getExpressCompany runs, because that method passes mActivity to
        // OKHttp.httpPost.
        mActivity = this;

        initListener();

        getExpressCompany();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still point at this instance. If an older instance is
        // destroyed after a newer one was created, the newer one stays usable by callPhone.
        if (mActivity == this) {
            mActivity = null;
            permissionsChecker = null;
        }
    }

    private void initListener() {
        // Kept static so that callPhone can check the permission without holding an instance of
        // its own.
        permissionsChecker=new PermissionsChecker(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("快递公司");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen bean goes back under the key "data" with RESULT_OK. The cast relies
                // on ExpressCompanyBean being Serializable.
                intent.putExtra("data",(Serializable)list.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * 获取快递公司列表
     */
    private void getExpressCompany() {
        //请求网络，获取快递公司列表
        showProgress();

        ExpressParam expressParam = new ExpressParam();
        expressParam.logisticsType = "2";
        expressParam.queryType = queryType;
        String param = GsonUtils.gsonToJson(expressParam);

        OKHttp.httpPost(mActivity, "PC10", param, new ResponseListener() {
            @Override
            public void onResponses(String responses) {
                // The progress view is closed before parsing, so it goes away on every outcome,
                // including a parse failure.
                dismissProgress();
                printE("获取物流公司 result ===" + responses);
                try {
                    JSONObject object = new JSONObject(responses);
                    String resultCode = object.getString("resultCode");
                    // Only resultCode "00" produces a list. Any other code shows the server's
                    // message field and leaves the list as it was.
                    if ("00".equals(resultCode)){
                        String logistics = object.getString("logistics");
                        // The logistics value is read as a JSON string, and Gson turns it into a
                        // list of beans.
                        list = GsonUtils.gsonToList(logistics,ExpressCompanyBean.class);

                        initDataV2();
                    }else {
                        showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    private void initData(){
        //排除EMS重复
        List<ExpressCompanyBean> listV2 = new ArrayList<>();
        for (int i = 0;i< list.size();i++){
            boolean isContain = false;
            for (int j = 0;j < listV2.size();j++){
                if (list.get(i).getLogisticsName().contains("EMS")){
                    if (listV2.get(j).getLogisticsName().contains("EMS")){
                        isContain = true;
                        break;
                    }
                }

            }
            if (!isContain){
                listV2.add(list.get(i));
            }
        }
        list = listV2;

        QueryExpressCompanyAdapter adapter = new QueryExpressCompanyAdapter(this,list);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps the first entry whose name contains "EMS", removes every later one, then renames the
     * kept one to plain "EMS". Example: with names A, EMS-x, B, EMS-y, at i = 1 the inner loop
     * walks j = 3 down to 2 and removes EMS-y, leaving A, EMS-x, B. The second loop then renames
     * EMS-x to EMS.
     */
    private void initDataV2(){
        //排除EMS重复
        for (int i = 0;i < list.size();i++){
            if (!list.get(i).getLogisticsName().contains("EMS")){
                continue;
            }
            // Walking j downward means a removal never shifts an index that is still to be
            // visited.
            for (int j = list.size()-1;j > i;j--){
                if (list.get(j).getLogisticsName().contains("EMS")){
                    list.remove(j);
                }
            }

        }

        for (int i = 0;i < list.size();i++){
            if (list.get(i).getLogisticsName().contains("EMS")){
                list.get(i).setLogisticsName("EMS");
            }
        }

        QueryExpressCompanyAdapter adapter = new QueryExpressCompanyAdapter(this,list);
        listView.setAdapter(adapter);
    }

    public static void callPhone(String callPhone) {
        // tel is stored before the null check. onRequestPermissionsResult dials this number once
        // the permission is granted.
        tel = callPhone;
        if (mActivity == null || permissionsChecker == null) {
            return;
        }
        if (permissionsChecker.isPermission(Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            mActivity.startActivity(intent);
        } else {
            // Request code 1 must match the case in onRequestPermissionsResult, which places the
            // call after the user answers.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CALL_PHONE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                } else {
                    showToast("请手动打开拨打电话权限");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Gson serializes this into the request body, and its field names become the JSON keys
     * logisticsType and queryType.
     */
    private class ExpressParam{
        public String logisticsType;
        public String queryType;
    }
}
