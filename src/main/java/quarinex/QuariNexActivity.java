/*
 * A goods lookup screen. The user types or scans a code and searches either the own store (type 0)
 * or all stores (type 1). A new keyword posts a JSON request through ApiClient and parses the
 * goods array into goodsList. Searching the same keyword again only refilters the cached list. For
 * type 0, only items whose storeId equals empInfo's store id are kept. showGoods then passes the
 * result to a GoodsTableAdapter, created lazily, or shows the empty view. The keyword, type and
 * full list are saved in onSaveInstanceState and redrawn in onCreate without a request.
 */
package quarinex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;
import base.PermissionCallback;

import quarinex.model.GoodsItem;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sysu.ui.panellistlibrary.PanelListLayout;

import tools.loading.LoadingDialog;
import tools.util.PermissionUtil;

/**
 * 商品查询页面
 */
public class QuariNexActivity extends BaseActivity2 {

    private LinearLayout scanLayout;

    private LinearLayout emptyLayout;

    private EditText searchInput;

    private TextView selfButton;

    private TextView searchButton;

    private PanelListLayout panelListLayout;

    private ListView goodsListView;

    /**
     * Created by the first showGoods call that has items, and reused after that.
     */
    private GoodsTableAdapter adapter;

    /**
     * Full, unfiltered result of the last parsed response. Store filtering always builds a
     * separate list, so this one keeps every store's items.
     */
    private ArrayList<GoodsItem> goodsList = new ArrayList<>();

    /**
     * 搜索类型
     * 0 -- 本店
     * 1 -- 全部
     */
    private int searchType = 0;

    /**
     * Keyword of the last response parsed. Searching the same keyword again only refilters goodsList
     * and makes no network call.
     */
    private String lastKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initListeners uses them.
        setContentView(R.layout.quarinex_layout);

        initBackButton();
        initViews();
        initListeners();
        setupData();

        if (savedInstanceState != null) {
            adapter = null;

            // Restoring lastKeyword makes a repeat search of the same text reuse the restored list
            // rather than send a request.
            lastKeyword = savedInstanceState.getString("content");
            searchInput.setText(lastKeyword);
            searchType = savedInstanceState.getInt("type");

            // The list restored here is the one onSaveInstanceState writes under "list", which is
            // why GoodsItem must be Serializable.
            ArrayList<GoodsItem> list = (ArrayList<GoodsItem>) savedInstanceState
                    .getSerializable("list");
            goodsList.clear();
            goodsList.addAll(list);

            // Uses the same own-store filter as searchGoods, so the restored screen looks as it
            // did before.
            if (searchType == 0) {
                if (TextUtils.isEmpty(empInfo.getStoreId())) {
                    Toast.makeText(this, "获取店铺id失败，请重新登录",
                            Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<GoodsItem> localList = new ArrayList<>();
                    for (GoodsItem goodsItem : goodsList) {
                        if (goodsItem.storeId.equals(empInfo.getStoreId())) {
                            localList.add(goodsItem);
                        }
                    }

                    // showGoods only shows the empty view for an empty list and leaves the adapter
                    // unchanged.
                    if (localList.size() == 0) {
                        Toast.makeText(this, "此商品本店无货",
                                Toast.LENGTH_SHORT).show();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    showGoods(localList);
                }
            } else {
                showGoods(goodsList);
            }
        }
    }

    public void initViews() {
        scanLayout = (LinearLayout) findViewById(R.id.layout_scan);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        searchInput = (EditText) findViewById(R.id.et_content);
        selfButton = (TextView) findViewById(R.id.btn_self);
        searchButton = (TextView) findViewById(R.id.btn_search);
        panelListLayout = (PanelListLayout) findViewById(R.id.id_pl_root);
        goodsListView = (ListView) findViewById(R.id.id_lv_content);
    }

    public void initListeners() {
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScanner();
            }
        });

        selfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(0);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(1);
            }
        });
    }

    public void setupData() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the last parsed keyword, not the text currently typed, so that on restore the
        // input matches the restored list.
        outState.putString("content", lastKeyword);
        outState.putInt("type", searchType);
        outState.putSerializable("list", goodsList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 888 is the one startScanner uses to launch ScanGoodBarActivity.
        if (requestCode == 888 && resultCode == RESULT_OK) {
            String code = data.getStringExtra("code");
            searchInput.setText(code);
            // A scanned code always searches all stores.
            search(1);
        }
    }

    /**
     * 启动条码扫描
     */
    private void startScanner() {
        // When all three permissions are already granted, the scanner starts at once. Otherwise a
        // callback is stored in permissionCallback, and it starts the same scanner when
        // onPermissionGranted is called.
        if (PermissionUtil.checkPermissions(new String[]
                        {Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                this)) {
            Intent intent = new Intent(QuariNexActivity.this, ScanGoodBarActivity.class);
            startActivityForResult(intent, 888);
        } else {
            permissionCallback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(QuariNexActivity.this, ScanGoodBarActivity.class);
                    startActivityForResult(intent, 888);
                }
            };
        }
    }

    private void search(int type) {
        String content = searchInput.getText().toString();
        // Empty input only shows a toast and sends no request.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入搜索编码/条码", Toast.LENGTH_SHORT).show();
        } else {
            searchGoods(type, content);
        }
    }

    private void searchGoods(int type, final String content) {
        // 已请求过的不用重新请求
        if (lastKeyword.equals(content)) {
            // The same keyword with the same type changes nothing. The same keyword with another
            // type only refilters goodsList.
            if (searchType != type) {
                searchType = type;
                if (searchType == 0) {
                    if (TextUtils.isEmpty(empInfo.getStoreId())) {
                        Toast.makeText(this, "获取店铺id失败，请重新登录",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<GoodsItem> localList = new ArrayList<>();
                        for (GoodsItem goodsItem : goodsList) {
                            if (goodsItem.storeId.equals(empInfo.getStoreId())) {
                                localList.add(goodsItem);
                            }
                        }

                        if (localList.size() == 0) {
                            Toast.makeText(this, "此商品本店无货",
                                    Toast.LENGTH_SHORT).show();
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        showGoods(localList);
                    }
                } else {
                    showGoods(goodsList);
                }
            }
        } else {
            // The keyword is cleared before the request is sent and set again only once the
            // response is parsed, so a failed search with this keyword is sent again.
            lastKeyword = "";
            // searchType is set before the request, so onSuccess filters by the type this search
            // asked for.
            searchType = type;

            LoadingDialog.show(this, "查询中...", true);

            // 转义条码中的特殊字符
            String barcode = JSONObject.quote(content);
            barcode = barcode.substring(1, barcode.length() - 1);
            String json = String.format("{\"Interface\":\"postSearchgoods\"," +
                    "\"ticket\":\"%s\"," +
                    "\"barcode\":\"%s\"}", empInfo.getTicket(), barcode);
            ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // The previous result is dropped before parsing. getString and getJSONArray
                    // throw on a missing key, which stops parsing at that item. The list is then
                    // cleared and the empty view is shown.
                    goodsList.clear();

                    try {
                        // goods, every listed string field, attr2 and attr2_name are all required,
                        // so one missing key in any item sends control to the catch block.
                        JSONArray goodsArr = obj.getJSONArray("goods");
                        for (int ii = 0; ii < goodsArr.length(); ii++) {
                            JSONObject goodsObj = goodsArr.getJSONObject(ii);
                            GoodsItem goodsItem = new GoodsItem();
                            goodsItem.storeId = goodsObj.getString("store_id");
                            goodsItem.goodId = goodsObj.getString("good_id");
                            goodsItem.goodsSn = goodsObj.getString("goods_sn");
                            goodsItem.goodsName = goodsObj.getString("goods_name");
                            goodsItem.store = goodsObj.getString("store");
                            goodsItem.attr1 = goodsObj.getString("attr1");
                            goodsItem.attr1Name = goodsObj.getString("attr1_name");
                            goodsItem.goodsAttr = goodsObj.getString("goods_attr");
                            goodsItem.warehouseId = goodsObj.getString("warehouse_id");
                            goodsItem.saleNum = goodsObj.getString("sale_num");
                            goodsItem.joinTime = goodsObj.getString("join_time");
                            goodsItem.lastTime = goodsObj.getString("last_time");

                            JSONArray attr2Arr = goodsObj.getJSONArray("attr2");
                            ArrayList<GoodsItem.GoodsAttr> attrs = new ArrayList<>();
                            for (int jj = 0; jj < attr2Arr.length(); jj++) {
                                JSONObject attrObj = attr2Arr.getJSONObject(jj);
                                GoodsItem.GoodsAttr attr = new GoodsItem.GoodsAttr();
                                attr.name = attrObj.getString("name");
                                // The stock value is read from the "kucun" key.
                                attr.stock = attrObj.getString("kucun");
                                attrs.add(attr);
                            }
                            goodsItem.attrs = attrs;

                            JSONArray attrNameArr = goodsObj.getJSONArray("attr2_name");
                            List<String> attrNames = new ArrayList<>();
                            for (int k = 0; k < attrNameArr.length(); k++) {
                                attrNames.add(attrNameArr.getString(k));
                            }
                            goodsItem.attrNames = attrNames;

                            goodsList.add(goodsItem);
                        }

                        // Filtering matches the onCreate and cached-keyword paths: type 0 keeps
                        // only the employee's store, and any other type shows everything.
                        if (searchType == 0) {
                            if (TextUtils.isEmpty(empInfo.getStoreId())) {
                                Toast.makeText(QuariNexActivity.this, "获取店铺id失败，请重新登录",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ArrayList<GoodsItem> localList = new ArrayList<>();
                                for (GoodsItem goodsItem : goodsList) {
                                    if (goodsItem.storeId.equals(empInfo.getStoreId())) {
                                        localList.add(goodsItem);
                                    }
                                }

                                if (localList.size() == 0) {
                                    Toast.makeText(QuariNexActivity.this, "此商品本店无货",
                                            Toast.LENGTH_SHORT).show();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                showGoods(localList);
                            }
                        } else {
                            showGoods(goodsList);
                        }
                        // Set only after parsing and display succeed, which makes this keyword
                        // eligible for reuse without a request.
                        lastKeyword = content;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // lastKeyword stays empty here, so searching the same text again sends a
                        // new request.
                        goodsList.clear();
                        Toast.makeText(QuariNexActivity.this, "数据解析失败，请重试",
                                Toast.LENGTH_SHORT).show();
                        showGoods(goodsList);
                    }
                }

                @Override
                public void onFinished() {
                    // Dismisses the dialog shown before submitJson.
                    LoadingDialog.dismiss();
                }
            });
        }
    }

    private void showGoods(ArrayList<GoodsItem> goodsList) {
        // The parameter hides the field, so this works on whichever list the caller passes,
        // filtered or full.
        if (goodsList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            if (adapter == null) {
                Log.e("QuariNexActivity", "new adapter");
                adapter = new GoodsTableAdapter(this, panelListLayout, goodsListView);
                // The first adapter is created with rebuildTitle true; later calls pass false.
                adapter.setGoods(goodsList, true);
            } else {
                adapter.setGoods(goodsList, false);
            }
        }
    }

}
