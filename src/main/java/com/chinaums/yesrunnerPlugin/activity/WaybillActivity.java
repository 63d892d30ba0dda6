/*
 * Looks up one or more waybills or orders on the server, lists the results, and lets the user open
 * details or save them. The query string comes from the "result" extra when Tag is "PHOTO", and
 * otherwise from the "list" extra joined with commas. queryWaybill sends it once and fills list
 * with QueryBean entries parsed from multWlInfoList. Tapping a row opens WaybillDateilsActivity
 * with that bean. The save button uploads every bean as a SaveWaybill through saveDates when
 * BasicsTools.isLogin is true, and otherwise writes each bean to the local QueryDao.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.WaybillAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.db.Dao.QueryDao;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.QueryBean;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.chinaums.yesrunnerPlugin.model.param.ScanQueryParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaybillActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private ListView lv_waybill;
    private Button btn_save;
    /**
     * Raw query text from the "result" extra, used only when Tag is "PHOTO".
     */
    private String result;
    private String queryStr = "";
    private List<QueryBean> list = new ArrayList<>();
    private QueryDao dao;
    private String Tag;
    /**
     * Numbers from the "list" extra, joined into queryStr when Tag is not "PHOTO".
     */
    private List<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill);
        Tag = getIntent().getStringExtra("Tag");
        result = getIntent().getStringExtra("result");
        data = getIntent().getStringArrayListExtra("list");

        dao = new QueryDao(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("快递单");
        lv_waybill = (ListView) findViewById(R.id.lv_waybill_order);
        lv_waybill.setOnItemClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);

        // TextUtils.isEmpty rules out a null Tag before equals is called.
        if (!TextUtils.isEmpty(Tag)&&Tag.equals("PHOTO")){
            queryStr = result;
        }else if (data != null){
            for (int i = 0;i< data.size();i++){
                // Joins the numbers with commas and no leading comma, so a, b, c becomes "a,b,c".
                // An empty or absent list leaves queryStr as "".
                if ("".equals(queryStr)){
                    queryStr = data.get(i);
                }else {
                    queryStr = queryStr+","+data.get(i);
                }
            }
        }

        //单号的查询
        queryWaybill();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_save) {
            // Logged-in users save to the server. Otherwise each listed bean is added to the local
            // database through dao.add.
            if (BasicsTools.isLogin()){
                saveDates();
            }else {
                for (int i = 0;i < list.size();i++){
                    QueryBean bean = list.get(i);
                    dao.add(bean);
                }
            }
        }
    }

    //多单结果的查询
    private void queryWaybill() {
        showProgress();
        ScanQueryParam scanQueryParam = new ScanQueryParam();
        scanQueryParam.senderAccount = Constants.customerId;
        // The check covers the whole comma-joined string, so if any number in it contains "DH" the
        // full string goes as orderId.
        if (queryStr.contains("DH")) {
            scanQueryParam.orderId = queryStr;
        } else {
            scanQueryParam.waybillNo = queryStr;
        }
        scanQueryParam.billType = "0";
        scanQueryParam.shipperCode = "";

        String param = GsonUtils.gsonToJson(scanQueryParam);

        printE("多单查询请求参数================" + param);
        OKHttp.httpPost(mActivity, "BO01", param, new ResponseListener() {
            @Override
            public void onResponses(String responses) {
                dismissProgress();
                printE("多单查询结果================" + responses);

                try {
                    JSONObject object = new JSONObject(responses);
                    String messageCode = object.getString("messageCode");
                    // Only messageCode "00" is parsed. Other codes show the server message and
                    // leave list unchanged.
                    if ("00".equals(messageCode)) {
                        JSONArray array = object.getJSONArray("multWlInfoList");

                        // An empty array shows a not-found toast and sets no adapter.
                        if (array.length() == 0) {
                            showToast("运单号不存在");
                        } else {
                            // Each entry needs all six keys plus "wlInfoList". A missing key
                            // throws JSONException, which abandons the loop. The list is then
                            // cleared, and no adapter is set.
                            for (int i = 0; i < array.length(); i++) {
                                QueryBean bean = new QueryBean();
                                JSONObject object1 = array.getJSONObject(i);
                                bean.setOrderId(object1.getString("orderId"));
                                bean.setWaybillNo(object1.getString("waybillNo"));
                                bean.setWlName(object1.getString("wlName"));
                                bean.setWlPic(object1.getString("wlPic"));
                                bean.setLogisticsId(object1.getString("logisticsId"));
                                bean.setShipperCode(object1.getString("shipperCode"));

                                String wlInfoList = object1.getString("wlInfoList");
                                List<WayBillBean> infoListBeen = GsonUtils.gsonToList(wlInfoList, WayBillBean.class);
                                bean.setWlInfoList(infoListBeen);
                                // The list is appended to and cleared only on a parse error. It holds only this
                                // query's results because queryWaybill runs once, from initView.
                                list.add(bean);

                            }
                            printE("list====================" + list.toString());
                            // Built once, after every entry has parsed, over the same list that
                            // onItemClick and the save path read.
                            WaybillAdapter adapter = new WaybillAdapter(context, list);
                            lv_waybill.setAdapter(adapter);
                        }
                    } else {
                        String message1 = object.getString("message");
                        showToast(message1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    printE("JSONException====================" + e.toString());
                    list.clear();
                    showToast("查询失败");
                }

            }

            @Override
            public void onError(String error) {
                showToast(error);
                dismissProgress();
            }
        });

    }

    //点击item 跳转到运单详情页
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, WaybillDateilsActivity.class);
        intent.putExtra("Tag", "query");
        // position indexes list directly, which lines up with the rows because the adapter was
        // built over this list.
        intent.putExtra("data", list.get(position));
        startActivity(intent);
    }

    /**
     * Builds one SaveWaybill per listed bean and posts them together as waybillInfo. The progress
     * view stays up until the response or error callback runs.
     */
    private void saveDates() {
        showProgress();

        List<SaveWaybill> listSave = new ArrayList<>();
        for (int i = 0;i < list.size();i++){
            QueryBean queryBean = list.get(i);
            SaveWaybill waybill = new SaveWaybill();
            waybill.waybillNo = queryBean.getWaybillNo();
            waybill.customerMobile = Constants.customerMobile;
            waybill.logisticsId = queryBean.getLogisticsId();
            waybill.senderAccount = Constants.customerId;
            waybill.shipperCode = queryBean.getShipperCode();
            List<WayBillBean> wlInfoList = queryBean.getWlInfoList();
            // Index 0 supplies waybillStatus and lastUpdateDate, and the last index supplies
            // orderDate. With three entries, orderDate comes from index 2; with one entry, all
            // three values come from index 0.
            if (wlInfoList.size() > 0){
                waybill.waybillStatus = wlInfoList.get(0).getWlStatusNum();
                waybill.lastUpdateDate = wlInfoList.get(0).getSignTime();
                waybill.orderDate = queryBean.getWlInfoList().get(wlInfoList.size()-1).getSignTime();
            }else {
                // With no tracking entries, status "15" is sent and the current time fills both
                // dates, so each bean still yields a complete record.
                String time = BasicsTools.getCurrentTime();
                waybill.waybillStatus = "15";
                waybill.lastUpdateDate = time;
                waybill.orderDate = time;
            }



            listSave.add(waybill);
        }
        SaveParam param = new SaveParam();
        param.waybillInfo = listSave;
        String paramStr = GsonUtils.gsonToJson(param);
        printE("保存数据上传参数=========="+paramStr);
        OKHttp.httpPost(mActivity, "BO09", paramStr, new ResponseListener() {
            @Override
            public void onResponses(String responses) {
                dismissProgress();
                printE("保存数据result======" +responses);
                try {
                    JSONObject object = new JSONObject(responses);
                    String messageCode = object.getString("messageCode");
                    // Both outcomes only show a toast; the screen stays open and list is
                    // unchanged.
                    if ("00".equals(messageCode)){
                        showToast("保存成功");
                    }else {
                        showToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("保存失败");
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    /**
     * Gson serializes these inner classes by their public field names, which become the JSON keys
     * of the upload.
     */
    private class SaveParam{
        public List<SaveWaybill> waybillInfo;
    }

    private class SaveWaybill {
        public String waybillNo;
        public String orderDate;
        public String waybillStatus;
        public String customerMobile;
        public String logisticsId;
        public String senderAccount;
        public String shipperCode;
        public String lastUpdateDate;
    }
}
