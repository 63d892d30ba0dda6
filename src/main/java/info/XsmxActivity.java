/*
 * Collects the filters for a sales-detail query, sends them to the server and opens the returned
 * rows in XsmxListActivity. Each filter row opens a picker. The store, goods-class, brand,
 * supplier and screen-label lists are fetched from the API on first use, kept in fields and reused
 * on later taps. Store, class and label choices come back through onActivityResult from separate
 * multi-select activities, told apart by the request codes 888, 8888 and 88. Dates, brand and
 * supplier are picked in dialogs shown over this screen. search() checks the required fields,
 * builds a RetailRanking request from the cached lists and the selections, and parses the reply.
 */
package info;

import session.UserSession;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.model.KucunInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.loading.LoadingDialog;
import tools.pickerview.model.PickerItem;
import tools.pickerview.model.PickerType;

import work.model.ImageInfo;
import work.model.ItemGroup;
import work.model.KeyValue;
import work.model.Option;
import work.model.QaItem;
import work.model.Segment;

/**
 * 销售明细
 */
public class XsmxActivity extends BaseActivity2{

    private LinearLayout layoutFilter;
    private TextView tvFilter;
    private LinearLayout layoutStartTime;
    private TextView tvStartTime;
    private LinearLayout layoutEndTime;
    private TextView tvEndTime;
    private LinearLayout layoutStore;
    private TextView tvStore;
    private LinearLayout layoutType;
    private TextView tvType;
    private LinearLayout layoutBrand;
    private TextView tvBrand;

    private LinearLayout layoutSupplier;
    private TextView tvSupplier;
    private EditText etSn;
    private TextView tvSearch;

    /**
     * Holds a yyyy-MM-dd string written by the date picker; it stays null until a date is picked,
     * and search() refuses to run while it is empty.
     */
    private String startTime;
    private String endTime;

    /**
     * Set only by the brand dialog; search() leaves the brand filter out while it is empty, and no
     * path clears it once it is set.
     */
    private String brandId;
    private String brandName;

    /**
     * Cache of brands from getGoodBrand, with brand_id kept in imageUrl and brand_name in caption;
     * a non-empty list means later taps skip the request.
     */
    private List<ImageInfo> brands = new ArrayList<>();


    /**
     * Supplier id sent as unit_id; the supplier filter is left out of the request while it is
     * empty.
     */
    private String unitId;
    private String supplierName;
    /**
     * Cache of suppliers from getSupplier, with unit_id kept in label and unit_name in value.
     */
    private List<Option> suppliers = new ArrayList<>();


    /**
     * Label groups from getScreens; a non-empty list counts as already loaded.
     */
    private ArrayList<ItemGroup> screenGroups = new ArrayList<>();
    /**
     * Strings returned by the label picker, each made of a group title, an underscore, then a
     * label id; search() and onActivityResult both split them at the first underscore.
     */
    private ArrayList<String> selectedLabels = new ArrayList<>();

    /**
     * Cache of stores with store_name in key and store_id in value; selections are indexes into
     * this list, so its order must not change between picking and searching.
     */
    private List<KeyValue> stores = new ArrayList<>();
    /**
     * Decimal index strings into stores, as returned by the store picker under request code 888.
     */
    private ArrayList<String> selectedStorePositions = new ArrayList<>();

    /**
     * Cache of goods classes with the class id in question and the class name in answer;
     * selectedClassPositions indexes into it.
     */
    private List<QaItem> goodsClasses = new ArrayList<>();
    private ArrayList<String> selectedClassPositions = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsmx);
        // initViews must run before setListeners, which attaches listeners to the views it finds.
        initViews();
        initData();
        setListeners();
        initBackButton();
    }

    public void initViews() {
        layoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        layoutStartTime = (LinearLayout) findViewById(R.id.layout_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        layoutEndTime = (LinearLayout) findViewById(R.id.layout_end_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        layoutStore = (LinearLayout) findViewById(R.id.layout_store);
        tvStore = (TextView) findViewById(R.id.tv_store);
        layoutType = (LinearLayout) findViewById(R.id.layout_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        layoutBrand = (LinearLayout) findViewById(R.id.layout_brand);
        tvBrand = (TextView) findViewById(R.id.tv_brand);
        layoutSupplier = (LinearLayout) findViewById(R.id.layout_supplier);
        tvSupplier = (TextView) findViewById(R.id.tv_supplier);
        etSn = (EditText) findViewById(R.id.et_sn);
        tvSearch = (TextView) findViewById(R.id.search);
    }

    public void setListeners() {
        layoutFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        layoutStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });
        layoutEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });
        layoutStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStorePicker();
            }
        });
        layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoodsClassPicker();
            }
        });
        layoutBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrandPicker();
            }
        });
        layoutSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupplierPicker();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    public void initData() {

    }

    private void showFilterDialog() {
        // A non-empty cache opens the picker at once; otherwise the groups are fetched first, and
        // the picker opens from the success callback.
        if (screenGroups.size() > 0) {
            openScreenPicker();
        } else {
            loadScreenGroups();
        }
    }



    /**
     * On success the groups are rebuilt and the picker opens. On a parse error the picker does not
     * open. The loading dialog is dismissed in onFinished.
     */
    private void loadScreenGroups() {
        LoadingDialog.show(XsmxActivity.this, "载入中...", true);
        // The request is a JSON string naming the getScreens interface, with the session ticket
        // placed into the template.
        String param = String.format("{\"Interface\":\"getScreens\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(XsmxActivity.this, param, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Clearing first makes each successful load replace the groups instead of adding
                // to them.
                screenGroups.clear();
                try {
                    JSONArray groups = json.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < groups.length(); i++) {
                        ItemGroup itemGroup = new ItemGroup();
                        itemGroup.title = groups.getJSONObject(i).getString("group_name");
                        List<Segment> items = new ArrayList<>();
                        JSONArray labels = groups.getJSONObject(i).getJSONArray("label");
                        for (int j = 0; j < labels.length(); j++) {
                            Segment item = new Segment();
                            // Each segment keeps the label id in label and its display text in
                            // detail; onActivityResult matches on label and shows detail.
                            item.label = labels.getJSONObject(j).getString("id");
                            item.detail = labels.getJSONObject(j).getString("label");
                            items.add(item);
                        }
                        itemGroup.items = items;
                        screenGroups.add(itemGroup);
                    }
                    // The picker opens only after every group has been parsed; a missing key
                    // throws to the catch and the picker stays closed.
                    openScreenPicker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void openScreenPicker() {
        // Passes the cached groups and the current selectedLabels; the chosen labels come back to
        // onActivityResult under request code 88.
        ScreensMuiltActivity.start(XsmxActivity.this, screenGroups, selectedLabels, 88);
    }


    private void showStartTimePicker() {

        Date date;
        // With no start time yet the picker opens on today; a stored value that fails to parse
        // also falls back to today.
        if(TextUtils.isEmpty(startTime)){
            date = new Date();
        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(XsmxActivity.this, PickerType.YEAR_MONTH_DAY, date, new OnDialogResultListener() {
                    @Override
                    public void onResult(int resultCode, Object data) {
                        // Only result code 1 stores a date; any other code leaves startTime and
                        // its label unchanged.
                        if (resultCode == 1) {
                            Date date = (Date) data;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            // The fixed-width, zero-padded format lets search() compare start and
                            // end as plain strings.
                            startTime = format.format(date);
                            tvStartTime.setText(startTime);
                        }
                    }
                });
        datePickerDialog.show();
        DialogUtils.setBottomSheetWidth(datePickerDialog);

    }

    /**
     * Same flow as showStartTimePicker, but it reads and writes endTime and tvEndTime.
     */
    private void showEndTimePicker() {

        Date date;
        if(TextUtils.isEmpty(endTime)){
            date = new Date();
        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(XsmxActivity.this, PickerType.YEAR_MONTH_DAY, date, new OnDialogResultListener() {
                    @Override
                    public void onResult(int resultCode, Object data) {
                        if (resultCode == 1) {
                            Date date = (Date) data;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            endTime = format.format(date);
                            tvEndTime.setText(endTime);
                        }
                    }
                });
        datePickerDialog.show();
        DialogUtils.setBottomSheetWidth(datePickerDialog);

    }
    private void showStorePicker() {
        // Reuses the cached stores when present; otherwise loadStores fetches them and opens the
        // picker itself.
        if (stores.size() > 0) {
            openStorePicker();
        } else {
            loadStores();
        }
    }

    private void loadStores() {
        LoadingDialog.show(XsmxActivity.this, "载入中...", true);
        String param = String.format("{\"Interface\":\"getStoreList\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(XsmxActivity.this, param, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                stores.clear();
                try {
                    JSONArray array = json.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        KeyValue item = new KeyValue();
                        item.value = array.getJSONObject(i).getString("store_id");
                        item.key = array.getJSONObject(i).getString("store_name");
                        stores.add(item);
                    }
                    // Opens the picker only after the whole list has been parsed.
                    openStorePicker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On a parse error the list is emptied again, so a partly filled list is never
                    // cached and the next tap sends a fresh request.
                    stores.clear();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void openStorePicker() {
        // Labels are built in stores order, so each position the picker returns can be used
        // directly as an index into stores.
        ArrayList<String> labels = new ArrayList<>();
        for (KeyValue kv : stores) {
            labels.add(kv.key);
        }
        // Request code 888 sends the chosen positions to the store branch of onActivityResult.
        MuitlActvity.start(XsmxActivity.this, "选择查询门店", labels, selectedStorePositions, 888);
    }

    private void showGoodsClassPicker() {
        if (goodsClasses.size() > 0) {
            openGoodsClassPicker();
        } else {
            loadGoodsClasses();
        }
    }

    private void loadGoodsClasses() {
        LoadingDialog.show(XsmxActivity.this, "载入中...", true);
        String param = String.format("{\"Interface\":\"GoodsClass\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(XsmxActivity.this, param, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                goodsClasses.clear();
                try {
                    // Unlike the other lists, this reply has its array directly under data, with
                    // no list wrapper.
                    JSONArray array = json.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        QaItem item = new QaItem();
                        item.question = array.getJSONObject(i).getString("id");
                        item.answer = array.getJSONObject(i).getString("name");
                        goodsClasses.add(item);
                    }
                    openGoodsClassPicker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void openGoodsClassPicker() {
        // Names follow goodsClasses order, so the positions returned under 8888 index
        // goodsClasses.
        ArrayList<String> labels = new ArrayList<>();
        for (QaItem qaItem : goodsClasses) {
            labels.add(qaItem.answer);
        }
        MuitlActvity.start(XsmxActivity.this, "选择查询类别", labels, selectedClassPositions, 8888);
    }


    private void showBrandPicker() {
        // Same load-once pattern as the store picker: cached brands open the dialog at once, and
        // an empty cache fetches them first.
        if (brands.size() > 0)
            openBrandPicker();
        else
            loadBrands();
    }

    private void loadBrands() {
        LoadingDialog.show(XsmxActivity.this, "载入中...", true);
        String param = String.format("{\"Interface\":\"getGoodBrand\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(XsmxActivity.this, param, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                brands.clear();
                try {
                    JSONArray array = json.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        ImageInfo item = new ImageInfo();
                        item.imageUrl = array.getJSONObject(i).getString("brand_id");
                        item.caption = array.getJSONObject(i).getString("brand_name");
                        brands.add(item);
                    }
                    // 打开对话框
                    openBrandPicker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void openBrandPicker() {
        // Maps each cached brand to a PickerItem whose id is the brand id and whose name is the
        // brand name, so the selected item carries both back.
        ArrayList<PickerItem> items = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            PickerItem item = new PickerItem();
            item.id = brands.get(i).imageUrl;
            item.name = brands.get(i).caption;
            items.add(item);
        }
        ItemListDialog itemListDialog = new ItemListDialog(XsmxActivity.this, items);
        itemListDialog.setOnResultListener(new OnDialogResultListener() {
            @Override
            public void onResult(int resultCode, Object data) {
                // Any result code of 0 or more counts as a choice; a negative code leaves the
                // current brand unchanged.
                if (resultCode >= 0) {
                    //获取选中数据
                    PickerItem selectedItem = (PickerItem) data;
                    brandId = selectedItem.id;
                    brandName = selectedItem.name;
                    tvBrand.setText(brandName);
                }
            }
        });
        itemListDialog.show();
        DialogUtils.setBottomSheetWidth(itemListDialog);
    }


    private void showSupplierPicker() {
        // Loads suppliers once, then reuses the cache on later taps.
        if (suppliers.size() > 0)
            openSupplierPicker();
        else
            loadSuppliers();
    }

    private void loadSuppliers() {
        LoadingDialog.show(XsmxActivity.this, "载入中...", true);
        String param = String.format("{\"Interface\":\"getSupplier\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(XsmxActivity.this, param, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                suppliers.clear();
                try {
                    JSONArray array = json.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        Option item = new Option();
                        item.label = array.getJSONObject(i).getString("unit_id");
                        item.value = array.getJSONObject(i).getString("unit_name");
                        suppliers.add(item);
                    }
                    // 打开对话框
                    openSupplierPicker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void openSupplierPicker() {
        ArrayList<PickerItem> items = new ArrayList<>();
        for (int i = 0; i < suppliers.size(); i++) {
            PickerItem item = new PickerItem();
            // The supplier id comes from label and the name from value, matching how loadSuppliers
            // filled the Option.
            item.id = suppliers.get(i).label;
            item.name = suppliers.get(i).value;
            items.add(item);
        }
        ItemListDialog itemListDialog = new ItemListDialog(XsmxActivity.this, items);
        itemListDialog.setOnResultListener(new OnDialogResultListener() {
            @Override
            public void onResult(int resultCode, Object data) {
                // As with brands, only a result code of 0 or more replaces unitId and the
                // displayed supplier name.
                if (resultCode >= 0) {
                    //获取选中数据
                    PickerItem selectedItem = (PickerItem) data;
                    unitId = selectedItem.id;
                    supplierName = selectedItem.name;
                    tvSupplier.setText(supplierName);
                }
            }
        });
        itemListDialog.show();
        DialogUtils.setBottomSheetWidth(itemListDialog);
    }

    /**
     * Checks the required fields in order and shows the first missing one as a toast. It then
     * builds a RetailRanking request with the mandatory dates and stores, plus optional labels,
     * classes, brand, supplier and goods number, and opens the result list when the reply parses.
     */
    private void search() {
        //检查必填项

        if (TextUtils.isEmpty(startTime)) {
            Toast.makeText(XsmxActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(endTime)) {
            Toast.makeText(XsmxActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // Because both strings are yyyy-MM-dd, string order matches date order; equal dates pass,
        // so a single-day range is allowed.
        if (startTime.compareTo(endTime) > 0) {
            Toast.makeText(XsmxActivity.this, "开始时间不可大于结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // At least one store is required; every other filter after this point is optional.
        if (selectedStorePositions.size() == 0) {
            Toast.makeText(XsmxActivity.this, "请选择需要查询的门店", Toast.LENGTH_SHORT).show();
            return;
        }


        //构造查询
        LoadingDialog.show(XsmxActivity.this, "载入中...", true);
        JSONObject param = new JSONObject();
        try {
            param.put("Interface", "RetailRanking");
            param.put("ticket", UserSession.getTicket());

            param.put("start_time", startTime);
            param.put("end_time", endTime);
            JSONArray store = new JSONArray();
            // Each position string is parsed and used as an index into stores, so "3" sends
            // stores.get(3).value, the store_id.
            for (String position : selectedStorePositions) {
                int pos = Integer.valueOf(position);
                KeyValue item = stores.get(pos);
                store.put(item.value);
            }
            param.put("store_id", store);

            if (selectedLabels.size() > 0) {
                JSONArray labels = new JSONArray();
                for (String item : selectedLabels) {
                    // Keeps only the part after the first underscore, so "Color_12" sends "12"; a
                    // string with no underscore gives indexOf -1, start index 0, and is sent
                    // whole.
                    item = item.substring(item.indexOf("_") + 1, item.length());
                    labels.put(item);
                }
                param.put("labels", labels);
            }
            // cat_id is added only when classes were picked; each position maps through
            // goodsClasses to its id kept in question.
            if (selectedClassPositions.size() > 0) {
                JSONArray ids = new JSONArray();
                for (String position : selectedClassPositions) {
                    int pos = Integer.valueOf(position);
                    QaItem item = goodsClasses.get(pos);
                    ids.put(item.question);
                }
                param.put("cat_id", ids);
            }

            // Brand and supplier ids are sent only when a choice has been made in their dialogs.
            if (!TextUtils.isEmpty(brandId)) {
                param.put("goodbrand_id", brandId);
            }
            if (!TextUtils.isEmpty(unitId)) {
                param.put("unit_id", unitId);
            }
            // The goods number is sent as typed, with no trimming, and only when the field is not
            // empty.
            String sn = etSn.getText().toString();
            if (!TextUtils.isEmpty(sn)) {
                param.put("good_sn", sn);
            }


            ApiClient.submitJson(XsmxActivity.this, param.toString(), new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    //成功则解析结果并显示
                    try {
                        // Each row must carry item1 to item15 and goods_image; a single missing
                        // key throws JSONException, so no list is opened for that reply.
                        JSONArray array = json.getJSONArray("data");
                        ArrayList<KucunInfo> items = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            KucunInfo item = new KucunInfo();
                            JSONObject lineInfo = array.getJSONObject(i);
                            item.item1 = lineInfo.getString("item1");
                            item.item2 = lineInfo.getString("item2");
                            item.item3 = lineInfo.getString("item3");
                            item.item4 = lineInfo.getString("item4");
                            item.item5 = lineInfo.getString("item5");
                            item.item6 = lineInfo.getString("item6");
                            item.item7 = lineInfo.getString("item7");
                            item.item8 = lineInfo.getString("item8");
                            item.item9 = lineInfo.getString("item9");
                            item.item10 = lineInfo.getString("item10");
                            item.item11 = lineInfo.getString("item11");
                            item.item12 = lineInfo.getString("item12");
                            item.item13 = lineInfo.getString("item13");
                            item.item14 = lineInfo.getString("item14");
                            item.item15 = lineInfo.getString("item15");
                            item.goodsImage = lineInfo.getString("goods_image");
                            items.add(item);
                        }
                        // Hands the parsed rows to the list screen, which receives them through
                        // its Intent.
                        XsmxListActivity.launch(XsmxActivity.this, items);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFinished() {
                    // Dismisses the loading dialog shown before the request was built.
                    LoadingDialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing Intent leaves every selection as it was.
        if (resultCode == RESULT_OK && data != null) {
            // All three pickers return their choices under the same "position" extra; the request
            // code says which list they belong to.
            ArrayList<String> positions = data.getStringArrayListExtra("position");
            if (requestCode == 888) {
                selectedStorePositions.clear();
                selectedStorePositions.addAll(positions);
                // The sort compares strings, so ["2","10"] becomes ["10","2"], and the label shows
                // the store at index 10 first.
                Collections.sort(selectedStorePositions);
                if (selectedStorePositions.size() > 0) {
                    // With several stores the label shows the first name followed by the total
                    // count; with one store it shows just that name.
                    if (selectedStorePositions.size() > 1)
                        tvStore.setText(stores.get(Integer.valueOf(selectedStorePositions.get(0))).key + "...共" + selectedStorePositions.size() + "家");
                    else
                        tvStore.setText(stores.get(Integer.valueOf(selectedStorePositions.get(0))).key);
                } else {
                    tvStore.setText("");
                }
                // Returns early so the class and label branches below are not checked for this
                // result.
                return;
            }

            if (requestCode == 8888) {
                selectedClassPositions.clear();
                selectedClassPositions.addAll(positions);
                // Sorted as strings in the same way as the store positions; the first entry
                // supplies the name on the label.
                Collections.sort(selectedClassPositions);
                if (selectedClassPositions.size() > 0) {
                    if (selectedClassPositions.size() > 1)
                        tvType.setText(goodsClasses.get(Integer.valueOf(selectedClassPositions.get(0))).answer + "...共" + selectedClassPositions.size() + "种");
                    else
                        tvType.setText(goodsClasses.get(Integer.valueOf(selectedClassPositions.get(0))).answer);
                } else {
                    tvType.setText("");
                }
                return;
            }

            if (requestCode == 88) {
                selectedLabels.clear();
                selectedLabels.addAll(positions);
                Collections.sort(selectedLabels);
                if (selectedLabels.size() > 0) {
                    // Splits the first selected entry at its first underscore into a group title
                    // and a label id.
                    String star = selectedLabels.get(0);
                    String title = star.substring(0, selectedLabels.get(0).indexOf("_"));
                    String label = star.substring(star.indexOf("_") + 1, star.length());
                    // The labeled break leaves both loops at the first match and puts that label's
                    // display text in title; if nothing matches, title keeps the raw group title.
                    stars:
                    for (ItemGroup g : screenGroups) {
                        if (g.title.equals(title)) {
                            for (Segment item : g.items) {
                                if (item.label.equals(label)) {
                                    title = item.detail;
                                    break stars;
                                }
                            }
                        }
                    }
                    // Several labels show the first label's text plus the total count; one label
                    // shows just its text.
                    if (selectedLabels.size() > 1)
                        tvFilter.setText(title + "...共" + selectedLabels.size() + "种");
                    else
                        tvFilter.setText(title);
                }else {
                    tvFilter.setText("");
                }
            }
        }
    }


}
