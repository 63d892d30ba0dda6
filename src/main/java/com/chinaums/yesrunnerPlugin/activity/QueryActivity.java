/*
 * Waybill lookup: the user types or scans a waybill or order number, may pick a logistics company,
 * and the query is posted to the "BO01" service. The first returned item is prepended to a history
 * list persisted through QueryWaybillDao, unless a matching entry exists, and then opened in
 * WaybillDateilsActivity. History is read from the dao on start, shown newest-first, and can be
 * reopened or cleared. The switch sets isSave and saveFlag. The camera permission is checked
 * before the scanner starts, and both the scanner and the company picker return through
 * onActivityResult.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.QueryAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.db.Dao.QueryWaybillDao;
import com.chinaums.yesrunnerPlugin.controller.db.model.QueryBaybillBean;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ExpressCompanyBean;
import com.chinaums.yesrunnerPlugin.model.QueryBean;
import com.chinaums.yesrunnerPlugin.model.WayBillBean;
import com.chinaums.yesrunnerPlugin.model.param.ScanQueryParam;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.utils.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递查询
 */
public class QueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_order;
    private Button btn_query;
    private ListView lv_order;
    /**
     * History entries backing the adapter; it must be changed in place, since the adapter was
     * built over this exact list object.
     */
    private List<QueryBaybillBean> list = new ArrayList<>();
    private QueryAdapter adapter;
    private QueryWaybillDao dao;
    private PermissionsChecker permissionsChecker;
    /**
     * Permission request code; it shares the value 2 with QRCODE, but permission results and
     * activity results arrive through different callbacks, so the two do not collide.
     */
    private final int CAMERA_OK = 2;
    /**
     * Follows the switch; passed to the details screen by setData and checked by saveData.
     */
    private boolean isSave = true;
    private LinearLayout ll_logistics;
    private ImageView iv_logo;
    private TextView tv_logistics_name;
    /**
     * Holds the picked company's logisticsId; the query request uses logisticsShortName for its
     * shipperCode.
     */
    private String shipperCode;
    private String queryId;
    /**
     * Sent as "1" or "0" with each query that has a customer id; follows the switch state.
     */
    private String saveFlag = "1";
    private final int QUERY = 3;
    private final int QRCODE = 2;
    /**
     * Empty until a company is picked; while empty, queryWaybill sends no shipperCode.
     */
    private String logisticsShortName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        permissionsChecker = new PermissionsChecker(this);
        dao = new QueryWaybillDao(this);
        initView();
    }

    // 运行时权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_OK:
                // Only the first result is checked because a single permission is requested. On
                // grant the scanner starts as on the direct click path, except that
                // Constants.intoScan is set to 0 here and to 1 there.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Constants.intoScan = 0;
                    Intent intent = new Intent();
                    intent.setClass(context, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, QRCODE);
                } else {
                    showToast("请手动打开相机权限");
                }
                break;
        }
    }

    private void initView() {
        findViewById(R.id.iv_query).setOnClickListener(this);
        et_order = (EditText) findViewById(R.id.et_order_query);
        findViewById(R.id.tv_cancel_query).setOnClickListener(this);
        btn_query = (Button) findViewById(R.id.btn_query);
        // customerSource "03" and "01" select different button backgrounds; any other or empty
        // value keeps the layout's default. The switch track below follows the same two values.
        if(!TextUtils.isEmpty(Constants.customerSource)){
            if(Constants.customerSource.equals("03")){
                btn_query.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
            }else if(Constants.customerSource.equals("01")){
                btn_query.setBackground(getResources().getDrawable(R.drawable.shape_btn_orange_bg));
            }

        }
        btn_query.setOnClickListener(this);
        lv_order = (ListView) findViewById(R.id.lv_order_query);
        lv_order.setOnItemClickListener(this);
        findViewById(R.id.tv_cancel_history).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);

        Switch mSwitch = (Switch) findViewById(R.id.switch_1);
        if(!TextUtils.isEmpty(Constants.customerSource)){
            if(Constants.customerSource.equals("01")){
                mSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.selected_switch_orange_btn));
            }else if(Constants.customerSource.equals("03")){
                mSwitch.setTrackDrawable(getResources().getDrawable(R.drawable.selected_switch_btn));
            }
        }

        mSwitch.setOnCheckedChangeListener(new switchListener());

        ll_logistics = (LinearLayout) findViewById(R.id.ll_logistics_query);
        ll_logistics.setOnClickListener(this);
        iv_logo = (ImageView) findViewById(R.id.iv_logo_query);
        tv_logistics_name = (TextView) findViewById(R.id.tv_logistics_name_query);
        // 历史查询记录
        List<QueryBaybillBean> dateS = dao.getData();
        if (dateS != null && dateS.size() > 0) {
            printE("数据库中获取数据=====" + dateS.toString());
            // The dao's order is reversed while copying, so its last row is shown first, matching
            // setData, which puts new results at the top.
            for (int i = dateS.size() - 1; i >= 0; i--) {
                list.add(dateS.get(i));
            }
            // Each entry carries its tracking records as a JSON string; it is parsed here to fill
            // wlInfoList, which getQueryData passes on to the details screen.
            for(int i=0;i<list.size();i++){
                List<WayBillBean> wayBills = GsonUtils.gsonToList(list.get(i).getWlInfo(),WayBillBean.class);
                list.get(i).setWlInfoList(wayBills);
            }
        }
        adapter = new QueryAdapter(context, list);
        lv_order.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 返回
        if (id == R.id.tv_cancel_query) {
            finish();
        // 查询
        } else if (id == R.id.btn_query) {
            queryId = et_order.getText().toString().trim();
            if (TextUtils.isEmpty(queryId)) {
                showToast("请输入运单号");
            } else {
                // Disabled until the response or error callback re-enables it, so repeated taps
                // cannot send parallel queries. The scan path calls queryWaybill without this
                // step.
                btn_query.setClickable(false);

                queryWaybill();
            }
        // 清空历史记录
        } else if (id == R.id.tv_cancel_history) {
            // The entries are handed to the dao before being cleared; clearing first would pass
            // the dao an empty list, since it is the same object. The adapter is notified only
            // when rows were removed.
            dao.deleteAll(list);
            if (list.size() > 0) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        // 扫描运单条形码
        } else if (id == R.id.iv_scan) {
            // Without camera permission the system prompt is shown, and onRequestPermissionsResult
            // starts the scanner on grant.
            if (permissionsChecker.isPermission(Manifest.permission.CAMERA)) {
                Constants.intoScan = 1;
                Intent intent = new Intent();
                intent.setClass(context, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, QRCODE);                 // 扫描二维码
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
            }
        } else if (id == R.id.ll_logistics_query) {
            Intent intent1 = new Intent(this, QueryExpressCompanyActivity.class);
            intent1.putExtra("Tag", "query");
            // The picked company comes back in onActivityResult under request code QUERY as a
            // serializable "data" extra.
            startActivityForResult(intent1, QUERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QRCODE:                            // 二维码扫描
                    // The scanned text goes into the input box and is queried at once, without a
                    // button press.
                    queryId = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(queryId)) {
                        et_order.setText(queryId);
                        queryWaybill();
                    }
                    break;
                case QUERY:                             // 选择查询物流公司
                    if (data != null) {
                        ExpressCompanyBean bean = (ExpressCompanyBean) data.getSerializableExtra("data");
                        // Logo and name are replaced only when present, but shipperCode and
                        // logisticsShortName are overwritten even when empty, so a later query
                        // then sends no shipperCode.
                        if (!TextUtils.isEmpty(bean.getWlPic())) {
                            Constants.setPicture(bean.getWlPic(), iv_logo);
                        }
                        if (!TextUtils.isEmpty(bean.getLogisticsName())) {
                            tv_logistics_name.setText(bean.getLogisticsName());
                        }
                        shipperCode = bean.getLogisticsId();
                        logisticsShortName = bean.getLogisticsShortName();
                    }
                    break;
            }
        }
    }

    // 查询运单
    private void queryWaybill() {
        showProgress();
        ScanQueryParam param = new ScanQueryParam();
        // Any input containing "DH" is sent as an order id, anything else as a waybill number;
        // e.g. "DH123" fills orderId and "7700123" fills waybillNo.
        if (queryId.contains("DH")) {
            param.orderId = queryId;
        } else {
            param.waybillNo = queryId;
        }
        // Account and save flag go together and only with a known customer id; without one the
        // server receives neither.
        if (!TextUtils.isEmpty(Constants.customerId)) {
            param.senderAccount = Constants.customerId;
            param.saveFlag = saveFlag;
        }
        if (!TextUtils.isEmpty(Constants.customerMobile)) {
            param.customerMobile = Constants.customerMobile;
        }
        if (!TextUtils.isEmpty(logisticsShortName)) {
            param.shipperCode = logisticsShortName;
        }
        String params = GsonUtils.gsonToJson(param);
        printE("多单查询请求参数================" + params);
        OKHttp.httpPost(mActivity, "BO01", params, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                // Re-enabled before parsing, so a malformed reply still frees the button; an empty
                // reply only closes the progress dialog.
                btn_query.setClickable(true);
                dismissProgress();
                if (!TextUtils.isEmpty(result)) {
                    printE("多单查询结果================" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("messageCode");
                        if ("00".equals(code)) {
                            JSONArray array = obj.getJSONArray("multWlInfoList");
                            // A success code with an empty list means the waybill was not found.
                            if (array.length() == 0) {
                                showToast("运单不存在");
                            } else {
                                List<QueryBaybillBean> querylist = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    QueryBaybillBean bean = new QueryBaybillBean();
                                    JSONObject job = array.getJSONObject(i);
                                    bean.setOrderId(job.getString("orderId"));
                                    bean.setWaybillNo(job.getString("waybillNo"));
                                    bean.setWlName(job.getString("wlName"));
                                    bean.setWlPic(job.getString("wlPic"));
                                    // The check looks at this item only. An item without the key
                                    // leaves the field unset.
                                    if (job.has("logisticsId")) {
                                        bean.setLogisticsId(job.getString("logisticsId"));
                                    }
                                    if (job.has("shipperCode")) {
                                        bean.setShipperCode(job.getString("shipperCode"));
                                    }
                                    // The raw wlInfoList text is kept on the bean as well as
                                    // parsed, so the history can be rebuilt from the string later,
                                    // as initView does.
                                    String mData = job.getString("wlInfoList");
                                    bean.setWlInfo(mData);
                                    List<WayBillBean> wayBills = GsonUtils.gsonToList(mData, WayBillBean.class);
                                    bean.setWlInfoList(wayBills);
                                    querylist.add(bean);
                                }
                                // Only the first returned item is stored and shown, even when the
                                // server returns several.
                                setData(querylist.get(0));
                                Constants.isSearchReturn = true;
                            }
                        } else {
                            String error = obj.getString("message");
                            showToast(error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        printE("JSONException====================" + e.toString());
                    }
                }
            }

            @Override
            public void onError(String e) {
                btn_query.setClickable(true);
                showToast(e);
                dismissProgress();
            }
        });
    }

    /**
     * Compares by waybill number when the stored entry has one, otherwise by order id; e.g. a
     * stored entry with an empty waybill number and orderId "DH1" matches a new result with
     * orderId "DH1".
     */
    private boolean isRepeat(QueryBaybillBean b) {
        for (QueryBaybillBean bean : list) {
            if (!TextUtils.isEmpty(bean.getWaybillNo())) {
                if (bean.getWaybillNo().equals(b.getWaybillNo())) {
                    return true;
                }
            } else {
                if (bean.getOrderId().equals(b.getOrderId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setData(QueryBaybillBean bean) {
        List<QueryBaybillBean> tempList = new ArrayList<>();
        // A duplicate leaves the list and database untouched but still opens the details screen
        // below.
        if (!isRepeat(bean)) {
            tempList.add(bean);
            // Building tempList with the new entry first and copying it back keeps the list object
            // the adapter holds while putting the newest result at index 0.
            for(int i=0;i<list.size();i++){
                tempList.add(list.get(i));
            }
            list.clear();
            list.addAll(tempList);
            // Persisted so initView shows it on the next start.
            dao.add(bean);
            adapter.notifyDataSetChanged();
        }
        Intent intent1 = new Intent(QueryActivity.this, WaybillDateilsActivity.class);
        QueryBean qb = getQueryData(bean);
        intent1.putExtra("data", qb);
        intent1.putExtra("Tag", "query");
        // isSave is passed only here; rows opened from history in onItemClick carry no isSave
        // extra.
        intent1.putExtra("isSave", isSave);
        startActivity(intent1);
    }

    private void saveData(QueryBaybillBean bean) {
        // Uploads only when the switch is on and BasicsTools.isLogin() reports a login.
        if (isSave && BasicsTools.isLogin()) {
            saveDates(bean);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1 = new Intent(QueryActivity.this, WaybillDateilsActivity.class);
        QueryBean qb = getQueryData(list.get(position));
        intent1.putExtra("data", qb);
        intent1.putExtra("Tag", "query");
        startActivity(intent1);
    }

    /**
     * Copies the eight fields used here, including both the raw wlInfo string and the parsed list,
     * into the QueryBean handed to the details screen.
     */
    private QueryBean getQueryData(QueryBaybillBean bean) {
        QueryBean qb = new QueryBean();
        qb.setOrderId(bean.getOrderId());
        qb.setWaybillNo(bean.getWaybillNo());
        qb.setWlName(bean.getWlName());
        qb.setWlPic(bean.getWlPic());
        qb.setLogisticsId(bean.getLogisticsId());
        qb.setShipperCode(bean.getShipperCode());
        qb.setWlInfo(bean.getWlInfo());
        qb.setWlInfoList(bean.getWlInfoList());
        return qb;
    }

    /**
     * Builds the "BO09" payload: each WayBillBean record is reduced to four fields in a WlInfo,
     * and a single SaveWaybill carrying the account and mobile from Constants is wrapped in a list
     * under waybillInfo. lastUpdateDate, waybillStatus and orderDate are not assigned here.
     */
    private void saveDates(QueryBaybillBean b) {
        List<SaveWaybill> waybillInfo = new ArrayList<>();
        List<WayBillBean> tempList = b.getWlInfoList();
        List<WlInfo> tempList2 = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            WlInfo wl = new WlInfo();
            wl.signAddress = tempList.get(i).getSignAddress();
            wl.signTime = tempList.get(i).getSignTime();
            wl.wlStatus = tempList.get(i).getWlStatus();
            wl.wlStatusNum = tempList.get(i).getWlStatusNum();
            tempList2.add(wl);
        }
        SaveWaybill waybill = new SaveWaybill();
        waybill.waybillNo = b.getWaybillNo();
        waybill.logisticsId = b.getLogisticsId();
        waybill.shipperCode = b.getShipperCode();
        waybill.senderAccount = Constants.customerId;
        waybill.customerMobile = Constants.customerMobile;
        waybill.wlInfoList = tempList2;
        waybillInfo.add(waybill);
        SaveParam param = new SaveParam();
        param.waybillInfo = waybillInfo;
        String params = GsonUtils.gsonToJson(param);
        printE("保存数据上传参数==========" + params);
        OKHttp.httpPost(mActivity, "BO09", params, new ResponseListener() {
            @Override
            public void onResponses(String result) {
                printE("保存数据result======" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("messageCode");
                    // Success is messageCode "00", as in the query; any other code shows the
                    // server's message.
                    if ("00".equals(code)) {
                        showToast("保存成功");
                    } else {
                        String error = obj.getString("message");
                        showToast(error);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                showToast(e);
            }
        });
    }

    // 监听
    private class switchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both values change together, so the flag passed to the details screen and the flag
            // sent with queries stay in step; true and "1" hold until the switch first changes.
            isSave = isChecked;
            if (isChecked) {
                saveFlag = "1";
            } else {
                saveFlag = "0";
            }
        }
    }

    /**
     * Serialized by GsonUtils.gsonToJson, so field names become the JSON keys; renaming a field
     * changes what the server receives.
     */
    private class SaveParam {
        public List<SaveWaybill> waybillInfo;
    }

    private class SaveWaybill {
        public String waybillNo;
        public String logisticsId;
        public String senderAccount;
        public String customerMobile;
        public String lastUpdateDate;
        public String shipperCode;
        public String waybillStatus;
        public String orderDate;
        public List<WlInfo> wlInfoList;
    }

    private class WlInfo {
        public String signAddress;
        public String signTime;
        public String wlStatus;
        public String wlStatusNum;
    }
}
