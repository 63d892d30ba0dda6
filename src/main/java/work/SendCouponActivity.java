/*
 * Collects a coupon's name, amount, minimum order, four dates, a transfer switch and a set of
 * stores, then posts them as one AddEditNewBonus request. Text watchers copy the name and amounts
 * into a preview card as they are typed, and the date pickers fill the date strings and the
 * preview's validity range. Stores are fetched once through getStoreList, cached in stores, and
 * chosen in a separate screen whose result, a list of index strings, comes back to
 * onActivityResult under request code 888. submitCoupon validates everything in a fixed order,
 * maps those indexes back to store ids and closes the screen with RESULT_OK on success.
 */
package work;

import session.UserSession;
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

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.MuitlActvity;

import net.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

// 发放优惠券
public class SendCouponActivity extends BaseActivity2 {

    private EditText etTypeName;
    private EditText etMoney;
    private EditText etMinMoney;
    private TextView sendStartDateView;
    private TextView sendEndDateView;
    private TextView useStartDateView;
    private TextView useEndDateView;
    private TextView storeView;
    private Switch canGiveSwitch;
    private TextView submitView;

    /**
     * Dates are kept as yyyy-MM-dd strings and stay empty until picked; submitCoupon treats empty
     * as not chosen, and showDatePicker then starts from today.
     */
    private String sendStartDate = "";
    private String sendEndDate = "";
    private String useStartDate = "";
    private String useEndDate = "";
    /**
     * Stores fetched from getStoreList, in server order; key holds the display name and value the
     * store id. It is filled only while empty, so it acts as a cache for the screen's lifetime.
     */
    private List<KeyValue> stores = new ArrayList<>();
    /**
     * Indexes into stores, kept as strings because the picker screen returns them that way;
     * re-sorted after each pick.
     */
    private ArrayList<String> selectedStorePositions = new ArrayList<>();

    /**
     * Preview card views, updated live from the inputs rather than on submit.
     */
    private TextView moneyView;
    private TextView conditionView;
    private TextView couponNameView;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_send);

        initBackButton();
        initViews();
        initListeners();
        initData();
    }

    public void initViews() {
        etTypeName=(EditText)findViewById(R.id.et_type_name);
        etMoney=(EditText)findViewById(R.id.et_money);
        etMinMoney=(EditText)findViewById(R.id.et_min_money);
        sendStartDateView=(TextView)findViewById(R.id.tv_send_start_date);
        sendEndDateView=(TextView)findViewById(R.id.tv_send_end_date);
        useStartDateView=(TextView)findViewById(R.id.tv_use_start_date);
        useEndDateView=(TextView)findViewById(R.id.tv_ues_end_date);
        canGiveSwitch=(Switch)findViewById(R.id.is_other);
        storeView=(TextView)findViewById(R.id.tv_ues_store);
        submitView=(TextView)findViewById(R.id.submit);

        moneyView=(TextView)findViewById(R.id.tv_money);
        conditionView=(TextView)findViewById(R.id.tv_condition);
        couponNameView=(TextView)findViewById(R.id.tv_coupon_name);
        timeView=(TextView)findViewById(R.id.tv_time);
    }

    public void initListeners() {
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                moneyView.setText(editable.toString());
            }
        });
        etMinMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // A minimum of 100 previews as 满100可用; the text is copied raw, so an empty field
                // shows 满可用.
                conditionView.setText("满" + editable.toString() + "可用");
            }
        });
        etTypeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                couponNameView.setText(editable.toString());
            }
        });

        // The four date views share one picker and are told apart by dateType 1 to 4: send start,
        // send end, use start, use end.
        sendStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(1);
            }
        });
        sendEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(2);
            }
        });
        useStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(3);
            }
        });
        useEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(4);
            }
        });
        storeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseStores();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCoupon();
            }
        });

    }

    public void initData() {

    }

    /**
     * Opens a year-month-day picker preset to the date already chosen for dateType, or to today
     * when none is set or the stored string fails to parse. It writes the confirmed date back to
     * the matching field and view.
     */
    private void showDatePicker(final int dateType) {
        String dateStr = "";
        if (dateType == 1) {
            dateStr = sendStartDate;
        } else if (dateType == 2) {
            dateStr = sendEndDate;
        } else if (dateType == 3) {
            dateStr = useStartDate;
        } else if (dateType == 4) {
            dateStr = useEndDate;
        }
        Date currDate = null;
        if (TextUtils.isEmpty(dateStr)) {
            currDate = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(dateStr);
                currDate = date;
            } catch (ParseException e) {
                e.printStackTrace();
                currDate = new Date();
            }
        }
        // Only a result of 1 is handled; any other result leaves the stored date untouched. The
        // date is formatted with the same yyyy-MM-dd pattern used for parsing, so a picked date
        // round-trips when the picker is reopened.
        DatePickerDialog pickerDialog = new DatePickerDialog(this, PickerType.YEAR_MONTH_DAY, currDate, new OnDialogResultListener() {
            @Override
            public void onResult(int result, Object data) {
                if (result == 1) {
                    Date date = (Date) data;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    if (dateType == 1) {
                        sendStartDate = sdf.format(date);
                        sendStartDateView.setText(sendStartDate);
                    } else if (dateType == 2) {
                        sendEndDate = sdf.format(date);
                        sendEndDateView.setText(sendEndDate);
                    } else if (dateType == 3) {
                        useStartDate = sdf.format(date);
                        useStartDateView.setText(useStartDate);

                        // The preview range joins both use dates with a dash; until the other end
                        // is picked, that half is blank.
                        timeView.setText(useStartDate + "-" + useEndDate);
                    } else if (dateType == 4) {
                        useEndDate = sdf.format(date);
                        useEndDateView.setText(useEndDate);

                        timeView.setText(useStartDate + "-" + useEndDate);
                    }
                }
            }
        });
        pickerDialog.show();
        DialogUtils.setBottomSheetWidth(pickerDialog);
    }


    /**
     * Reuses the cached stores when present; otherwise it loads them, and the load opens the
     * picker itself once it succeeds, so one tap is enough either way.
     */
    private void chooseStores() {
        if (stores.size() > 0) {
            showStorePicker();
        } else {
            loadStoreList();
        }
    }

    private void loadStoreList() {
        LoadingDialog.show(this, "载入中...", true);
        String params = String.format("{\"Interface\":\"getStoreList\",\"ticket\":\"%s\"}", UserSession.getTicket());
        ApiClient.submitJson(this, params, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Clearing first, and again on a parse failure, means a bad response leaves stores
                // empty, so the next tap retries the load instead of showing a partial list. An
                // empty server list also leaves stores empty and triggers a reload next time.
                stores.clear();
                try {
                    JSONArray storesJson = result.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < storesJson.length(); i ++) {
                        KeyValue store = new KeyValue();
                        // A store missing store_id or store_name throws JSONException, and the
                        // catch below drops the whole list.
                        store.value = storesJson.getJSONObject(i).getString("store_id");
                        store.key = storesJson.getJSONObject(i).getString("store_name");
                        stores.add(store);
                    }
                    showStorePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                    stores.clear();
                }
            }
            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    private void showStorePicker() {
        ArrayList<String> items = new ArrayList<>();
        for (KeyValue obj : stores) {
            items.add(obj.key);
        }
        // The current selection is passed along with the names, and 888 is the request code
        // onActivityResult matches to read the chosen positions.
        MuitlActvity.start(this, "选择查询门店", items, selectedStorePositions, 888);
    }

    /**
     * Validates inputs in a fixed order and stops at the first failure with a toast: name, amount,
     * minimum order, numeric amounts, the four dates, date order, then stores. The request is
     * built and sent only when every check passes.
     */
    private void submitCoupon() {
        String typeName = etTypeName.getText().toString();
        String typeMoney = etMoney.getText().toString();
        String minOrderMoney = etMinMoney.getText().toString();

        if (TextUtils.isEmpty(typeName)) {
            Toast.makeText(this, "请输入类型名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(typeMoney)) {
            Toast.makeText(this, "请输入优惠券金额", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(minOrderMoney)) {
            Toast.makeText(this, "请输入最小订单金额", Toast.LENGTH_SHORT).show();
        } else {
            Integer money;
            Integer orderMoney;
            try {
                // Amounts must be whole numbers: "10.5" or "abc" throws NumberFormatException and
                // shows the same error as a bad range.
                money = Integer.valueOf(typeMoney);
                orderMoney = Integer.valueOf(minOrderMoney);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both amounts must be at least 1, and the minimum order at least the coupon amount.
            // For example, 10 off a 50 minimum passes, while 50 off a 10 minimum, or 0 off
            // anything, fails.
            if(money < 1 || orderMoney < 1 || orderMoney < money) {
                Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sendStartDate)) {
                Toast.makeText(this, "请选择发放起始日期", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(sendEndDate)) {
                Toast.makeText(this, "请选择发放结束日期", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(useStartDate)) {
                Toast.makeText(this, "请选择使用起始日期", Toast.LENGTH_SHORT).show();
            }  else if (TextUtils.isEmpty(useEndDate)) {
                Toast.makeText(this, "请选择使用结束日期", Toast.LENGTH_SHORT).show();
            } else if (sendStartDate.compareTo(sendEndDate) > 0) {
                Toast.makeText(this, "发放日期使用有误,请检查", Toast.LENGTH_SHORT).show();
            } else if (useStartDate.compareTo(useEndDate) > 0) {
                Toast.makeText(this, "使用日期使用有误,请检查", Toast.LENGTH_SHORT).show();
            } else if (selectedStorePositions.size() == 0) {
                Toast.makeText(this, "请选择可使用店铺", Toast.LENGTH_SHORT).show();
            } else {
                // The loading dialog is dismissed in onFinished, not in onSuccess.
                LoadingDialog.show(this, "载入中...", true);

                try {
                    JSONObject params = new JSONObject();
                    params.put("Interface", "AddEditNewBonus");
                    params.put("ticket", UserSession.getTicket());

                    params.put("type_name", typeName);
                    // The amounts go out as the typed strings, not the parsed integers, so "010"
                    // passes validation as 10 but is sent as "010".
                    params.put("type_money", typeMoney);
                    params.put("min_goods_amount", minOrderMoney);
                    params.put("send_start_date", sendStartDate);
                    params.put("send_end_date", sendEndDate);
                    params.put("use_start_date", useStartDate);
                    params.put("use_end_date", useEndDate);

                    // can_give is sent as the number 1 or 0, following the switch.
                    if (canGiveSwitch.isChecked()) {
                        params.put("can_give", 1);
                    } else {
                        params.put("can_give", 0);
                    }

                    JSONArray storeIdList = new JSONArray();
                    for (String pos : selectedStorePositions) {
                        // Each saved position indexes stores; since stores is only refilled while
                        // empty, positions picked earlier still point at the same entries.
                        KeyValue item = stores.get(Integer.valueOf(pos));
                        storeIdList.put(item.value);
                    }
                    params.put("store_id_list", storeIdList);

                    ApiClient.submitJson(this, params.toString(), new ApiClient.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Toast.makeText(SendCouponActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            // RESULT_OK tells the calling screen that a coupon was created.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> values = data.getStringArrayListExtra("position");
                if (requestCode == 888) {
                    selectedStorePositions.clear();
                    selectedStorePositions.addAll(values);
                    // Positions sort as numbers, so the store named in the summary is the first
                    // one picked in list order.
                    Collections.sort(selectedStorePositions, new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            // Numeric comparison puts "9" before "10", where plain string order
                            // would put "10" first.
                            return Integer.valueOf(a).compareTo(Integer.valueOf(b));
                        }
                    });
                    if (selectedStorePositions.size() > 0) {
                        if (selectedStorePositions.size() > 1) {
                            // Three picked stores show the first one's name followed by ...共3家; a
                            // single store shows just its name, and none clears the text.
                            storeView.setText(stores.get(Integer.valueOf(selectedStorePositions.get(0))).key + "...共" + selectedStorePositions.size() + "家");
                        } else {
                            storeView.setText(stores.get(Integer.valueOf(selectedStorePositions.get(0))).key);
                        }
                    } else {
                        storeView.setText("");
                    }
                }
            }
        }
    }

}
