/*
 * Lets the user edit an existing coupon that arrives as a ProductDetail under the intent extra
 * "info", keeping a preview card in step with what is typed, and sends the result as an
 * AddEditNewBonus request. loadCouponInfo fills the inputs and four date strings, which pickDate
 * later overwrites. The store list is fetched on the first tap of the store field, and the
 * coupon's saved store ids are turned into list positions. The multi-select screen is then opened,
 * and onActivityResult replaces those positions with the user's choice. submit validates
 * everything, then builds store_id_list either from those positions or, if the store list was
 * never loaded, from the saved ids unchanged.
 */
package work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.dmuzhi.www.superguide.R;

import base.BaseActivity2;

import info.MuitlActvity;

import net.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.OnDialogResultListener;
import tools.pickerview.model.PickerType;

import work.model.KeyValue;
import work.model.ProductDetail;

/**
 * 修改优惠券
 */
public class EditCouponActivity extends BaseActivity2 {
    private EditText etTypeName, etMoney, etMinMoney;
    private TextView tvUseStore, tvSendStartDate, tvSendEndDate, tvUseStartDate, tvUseEndDate, tvMoney, tvCondition, tvCouponName, tvTime;
    private Switch  switchOther;
    private TextView submitButton;
    private ProductDetail couponInfo;
    /**
     * The four date strings hold "yyyy-MM-dd" text, start from the coupon's stored values and are
     * empty when not chosen. pickDate and submit read these strings rather than the TextViews.
     */
    private String sendStartDate = "";
    private String sendEndDate = "";
    private String useStartDate = "";
    private String useEndDate = "";

    /**
     * Stays empty until fetchStoreList succeeds; in each entry, key is the store name shown to the
     * user and value is the store id sent to the server.
     */
    private List<KeyValue> stores = new ArrayList<>();
    /**
     * Positions into stores, held as decimal strings because that is the form passed to and
     * returned by MuitlActvity.
     */
    private ArrayList<String> selectedStoreIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setListeners and loadCouponInfo, since both use the view
        // fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_send);
        initBackButton();
        initViews();
        setListeners();
        loadCouponInfo();
    }

    public void initViews() {
        etTypeName = (EditText) findViewById(R.id.et_type_name);
        etMoney = (EditText) findViewById(R.id.et_money);
        etMinMoney = (EditText) findViewById(R.id.et_min_money);
        tvSendStartDate = (TextView) findViewById(R.id.tv_send_start_date);
        tvSendEndDate = (TextView) findViewById(R.id.tv_send_end_date);
        tvUseStartDate = (TextView) findViewById(R.id.tv_use_start_date);
        tvUseEndDate = (TextView) findViewById(R.id.tv_ues_end_date);
        tvUseStore = (TextView) findViewById(R.id.tv_ues_store);
        switchOther = (Switch) findViewById(R.id.is_other);
        submitButton = (TextView) findViewById(R.id.submit);

        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvCondition = (TextView) findViewById(R.id.tv_condition);
        tvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
        tvTime = (TextView) findViewById(R.id.tv_time);


    }

    public void setListeners() {
        // Each watcher copies its input into the preview card as the user types, so the preview
        // always shows the current text rather than a parsed number.
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvMoney.setText(s.toString());
            }
        });
        etMinMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing 50 makes the preview read "满50可用".
                tvCondition.setText("满" + s.toString() + "可用");
            }
        });
        etTypeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvCouponName.setText(s.toString());
            }
        });
        tvSendStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type codes 1 to 4 select send start, send end, use start and use end; pickDate
                // and its callback branch on the same codes.
                pickDate(1);
            }
        });
        tvSendEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(2);
            }
        });
        tvUseStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(3);
            }
        });
        tvUseEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(4);
            }
        });
        tvUseStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the store list the first time, and shows the cached list after that.
                onChooseStoreClick();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void loadCouponInfo() {
        couponInfo = (ProductDetail) getIntent().getSerializableExtra("info");
        //字段对应:
        //productName-类型名称   productImage-面额   price-最低消费  createdTime-发放起始日期 paidTime-发放结束日期
        //shippingAddress-使用起始日期  remark-使用结束日期 status-使用门店  itemCount-是否可赠送
        etTypeName.setText(couponInfo.getProductName());
        etMoney.setText(couponInfo.getProductImage());
        etMinMoney.setText(couponInfo.getPrice());
        tvSendStartDate.setText(couponInfo.getCreatedTime());
        tvSendEndDate.setText(couponInfo.getPaidTime());
        tvUseStartDate.setText(couponInfo.getShippingAddress());
        tvUseEndDate.setText(couponInfo.getRemark());
        tvUseStore.setText(couponInfo.getStatus());
        // Only an itemCount of exactly 1 turns the give-away switch on; any other value leaves it
        // off.
        if (couponInfo.getItemCount() == 1) {
            switchOther.setChecked(true);
        } else {
            switchOther.setChecked(false);
        }

        // The date strings are copied here because pickDate seeds the dialog from them and submit
        // validates and sends them.
        sendStartDate = couponInfo.getCreatedTime();
        sendEndDate = couponInfo.getPaidTime();
        useStartDate = couponInfo.getShippingAddress();
        useEndDate = couponInfo.getRemark();

        tvMoney.setText("" + couponInfo.getProductImage());
        tvCondition.setText("满" + couponInfo.getPrice() + "可用");
        tvCouponName.setText(couponInfo.getProductName());
        // The preview validity line joins the use start and end dates with a dash.
        tvTime.setText(useStartDate + "-" + useEndDate);
    }

    /**
     * 日期选择
     */
    private void pickDate(final int type) {
        // Picks the stored string that matches the type code; an unknown code leaves it empty, so
        // the dialog opens on today.
        String curDate = "";
        if (type == 1) {
            curDate = sendStartDate;
        } else if (type == 2) {
            curDate = sendEndDate;
        } else if (type == 3) {
            curDate = useStartDate;
        } else if (type == 4) {
            curDate = useEndDate;
        }
        Date date;
        // An empty value or one that does not parse as yyyy-MM-dd falls back to the current date
        // instead of failing.
        if (TextUtils.isEmpty(curDate)) {
            date = new Date();
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(curDate);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, PickerType.YEAR_MONTH_DAY, date, new OnDialogResultListener() {
            @Override
            public void onResult(int resultCode, Object data) {
                // 1 表示确认选择
                if (resultCode == 1) {
                    Date date = (Date) data;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    // The chosen date is formatted back to yyyy-MM-dd and stored in both the field
                    // and its label. Only the two use dates also refresh the preview validity
                    // line.
                    if (type == 1) {
                        sendStartDate = format.format(date);
                        tvSendStartDate.setText(sendStartDate);
                    } else if (type == 2) {
                        sendEndDate = format.format(date);
                        tvSendEndDate.setText(sendEndDate);
                    } else if (type == 3) {
                        useStartDate = format.format(date);
                        tvUseStartDate.setText(useStartDate);
                        tvTime.setText(useStartDate + "-" + useEndDate);
                    } else if (type == 4) {
                        useEndDate = format.format(date);
                        tvUseEndDate.setText(useEndDate);
                        tvTime.setText(useStartDate + "-" + useEndDate);
                    }
                }
            }
        });
        datePickerDialog.show();
        DialogUtils.setBottomSheetWidth(datePickerDialog);
    }


    /**
     * A successful fetch is cached in stores, so later taps skip the network. A failed parse
     * clears stores, so the next tap fetches again.
     */
    private void onChooseStoreClick() {
        if (stores.size() > 0)
            showStorePicker();
        else
            fetchStoreList();
    }

    /**
     * 获取门店列表
     */
    private void fetchStoreList() {
        LoadingDialog.show(this, "载入中...", true);
        // The request carries the ticket from empInfo, the same value submit sends.
        String req = String.format("{\"Interface\":\"getStoreList\",\"ticket\":\"%s\"}", empInfo.getTicket());
        ApiClient.submitJson(this, req, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                stores.clear();
                try {
                    // Expects data.list to hold objects with store_id and store_name; a missing
                    // key throws and ends in the catch below.
                    JSONArray data = response.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < data.length(); i++) {
                        KeyValue brand = new KeyValue();
                        brand.value = data.getJSONObject(i).getString("store_id");
                        brand.key = data.getJSONObject(i).getString("store_name");
                        stores.add(brand);
                    }
                    // getDiscount holds the coupon's saved store ids separated by commas, each
                    // either bare or wrapped in double quotes. For example, "12","15" splits into
                    // "12" with its quotes and "15" with its quotes, and each matches the store
                    // whose value is 12 or 15. The position of each match is added as a string.
                    List<String> storeList = Arrays.asList(couponInfo.getDiscount().split(","));
                    for (String s : storeList) {
                        for (int i = 0; i < stores.size(); i++) {
                            if (stores.get(i).value.equals(s) || ("\"" + stores.get(i).value + "\"").equals(s)) {
                                selectedStoreIndexes.add("" + i);
                            }
                        }
                    }
                    // Any parse error above skips the picker. The loading dialog still closes in
                    // onFinished.
                    showStorePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Emptying stores makes onChooseStoreClick try the fetch again on the next
                    // tap.
                    stores.clear();
                }
            }

            @Override
            public void onFinished() {
                // Runs whether or not the request succeeded, so the loading dialog shown above is
                // always closed.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 多选
     */
    private void showStorePicker() {
        // Names are listed in the same order as stores, so the positions the picker returns index
        // straight into stores.
        ArrayList<String> names = new ArrayList<>();
        for (KeyValue banner : stores) {
            names.add(banner.key);
        }
        // Request code 888 is the one onActivityResult matches to take the new store selection.
        MuitlActvity.start(this, "选择查询门店", names, selectedStoreIndexes, 888);
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns without sending
     * anything.
     */
    private void submit() {
        String typeName = etTypeName.getText().toString();
        String typeMoney = etMoney.getText().toString();
        String min_money = etMinMoney.getText().toString();


        if (TextUtils.isEmpty(typeName)) {
            Toast.makeText(EditCouponActivity.this, "请输入类型名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(typeMoney)) {
            Toast.makeText(EditCouponActivity.this, "请输入优惠券金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(min_money)) {
            Toast.makeText(EditCouponActivity.this, "请输入最小订单金额", Toast.LENGTH_SHORT).show();
            return;
        }

        Double tTypeMoney;
        Double tMin_money;
        try {
            // Double.valueOf accepts decimals such as "10.5"; text it cannot read shows the amount
            // error.
            tTypeMoney = Double.valueOf(typeMoney);
            tMin_money = Double.valueOf(min_money);
        } catch (NumberFormatException e) {
            Toast.makeText(EditCouponActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both amounts must be at least 1, and the minimum order must not be below the coupon
        // amount. For example, amount 10 with minimum 5 is rejected, while amount 10 with minimum
        // 10 passes.
        if (tTypeMoney < 1 || tMin_money < 1 || tMin_money < tTypeMoney) {
            Toast.makeText(EditCouponActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(sendStartDate)) {
            Toast.makeText(EditCouponActivity.this, "请选择发放起始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(sendEndDate)) {
            Toast.makeText(EditCouponActivity.this, "请选择发放结束日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(useStartDate)) {
            Toast.makeText(EditCouponActivity.this, "请选择使用起始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(useEndDate)) {
            Toast.makeText(EditCouponActivity.this, "请选择使用结束日期", Toast.LENGTH_SHORT).show();
            return;
        }

        // Comparing the text works because zero-padded yyyy-MM-dd strings sort in calendar order
        // character by character. A start equal to the end is allowed.
        if ((sendStartDate.compareTo(sendEndDate) > 0)) {
            Toast.makeText(EditCouponActivity.this, "发放日期使用有误,请检查", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((useStartDate.compareTo(useEndDate) > 0)) {
            Toast.makeText(EditCouponActivity.this, "使用日期使用有误,请检查", Toast.LENGTH_SHORT).show();
            return;
        }


        // The loading dialog is shown before the request is built and is closed in the request's
        // onFinished.
        LoadingDialog.show(EditCouponActivity.this, "载入中...", true);
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("Interface", "AddEditNewBonus");
            params.put("ticket", empInfo.getTicket());
            // bonus_id comes from getOrderNo and names the coupon being edited. The amounts below
            // are sent as the typed text, not the parsed doubles.
            params.put("bonus_id", couponInfo.getOrderNo());
            params.put("type_name", typeName);
            params.put("type_money", typeMoney);
            params.put("min_goods_amount", min_money);
            params.put("send_start_date", sendStartDate);
            params.put("send_end_date", sendEndDate);
            params.put("use_start_date", useStartDate);
            params.put("use_end_date", useEndDate);
            // can_give is 1 when the switch is on and 0 otherwise.
            if (switchOther.isChecked()) {
                params.put("can_give", 1);
            } else {
                params.put("can_give", 0);
            }
            JSONArray sid_array = new JSONArray();
            // If the store list was never loaded, the user cannot have changed the selection, so
            // the saved ids from getDiscount are sent back as they were split, quotes included.
            if (stores == null || stores.size() == 0) {
                List<String> storeList = Arrays.asList(couponInfo.getDiscount().split(","));
                for (String integer : storeList) {
                    sid_array.put(integer);
                }
            } else {
                // Otherwise each selected position is turned back into its store id; an empty
                // selection sends an empty list.
                for (String i : selectedStoreIndexes) {
                    sid_array.put(stores.get(Integer.valueOf(i)).value);
                }
            }

            params.put("store_id_list", sid_array);

            ApiClient.submitJson(EditCouponActivity.this, params.toString(), new ApiClient.ResponseCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    Toast.makeText(EditCouponActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller the coupon changed.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFinished() {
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
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        // The picker returns the selected positions as a list of strings under "position".
        List<String> position = data.getStringArrayListExtra("position");
        switch (requestCode) {
            case 888:
                selectedStoreIndexes.clear();
                selectedStoreIndexes.addAll(position);
                // Sorting by numeric value puts "2" before "10", so the label below names the
                // selected store that comes first in the list.
                Collections.sort(selectedStoreIndexes, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Integer.valueOf(a).compareTo(Integer.valueOf(b));
                    }
                });
                if (selectedStoreIndexes.size() > 0) {
                    if (selectedStoreIndexes.size() > 1) {
                        // Three selected stores show the first store's name followed by "...共3家".
                        tvUseStore.setText(stores.get(Integer.valueOf(selectedStoreIndexes.get(0))).key + "...共" + selectedStoreIndexes.size() + "家");
                    } else {
                        tvUseStore.setText(stores.get(Integer.valueOf(selectedStoreIndexes.get(0))).key);
                    }
                } else {
                    // With nothing selected the label is cleared, and submit will send an empty
                    // store_id_list.
                    tvUseStore.setText("");
                }
                break;
        }
    }

}
