/*
 * Lets the user query inventory changes for one product code at one store over a date range, and
 * lists the rows that come back. The date pickers and the store picker fill the startTime, endTime
 * and storeId fields. The search button checks those fields and posts an InventoryChangeDetail
 * request. The response rows are copied into the items list, which the adapter shares, so the list
 * is cleared and refilled in place and the adapter is then notified. The store list is fetched the
 * first time it is needed and cached in stores for later picks.
 */
package info;

import session.UserSession;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.InventoryChangeAdapter;
import info.model.UserProfile;

import net.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.DatePickerDialog;
import tools.dialog.DialogUtils;
import tools.dialog.ItemListDialog;
import tools.dialog.OnDialogResultListener;
import tools.loading.LoadingDialog;
import tools.pickerview.model.PickerItem;
import tools.pickerview.model.PickerType;

import work.model.KeyValue;

public class KcbdActivity extends BaseActivity2{
	
	private LinearLayout layoutFilter;
	private ImageView ivFilter;
	private LinearLayout layoutFilterContent;
	private LinearLayout layoutStartTime;
	private TextView tvStartTime;
	private LinearLayout layoutEndTime;
	private TextView tvEndTime;
	private LinearLayout layoutStore;
	private TextView tvStore;
	private EditText etSn;
	private TextView search;
	private ListView list;
	
	/**
	 * Set only by the store dialog; the query is refused while it is empty.
	 */
	private String storeId;
	private String storeName;
	/**
	 * Start and end dates are kept as yyyy-MM-dd strings. These fixed-width, zero-padded fields
	 * let queryInventoryChange order the dates with a plain String.compareTo.
	 */
	private String startTime;
	private String endTime;
	private InventoryChangeAdapter adapter;
	/**
	 * Cache for the store picker. It is empty before the first load and after a failed parse, and
	 * either case makes the next tap fetch the list again.
	 */
	private List<KeyValue> stores = new ArrayList<KeyValue>();

    /**
     * This same list instance is handed to the adapter, so it must be changed in place
     * (clear/add), never reassigned.
     */
    private ArrayList<UserProfile> items =new ArrayList<UserProfile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kcbd);
		// initViews must run first, because initAdapter and setListeners read the view fields it
		// assigns.
		initViews();
		initAdapter();
		setListeners();
		initBackButton();
	}
	
	public void initViews(){
		layoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
		ivFilter = (ImageView) findViewById(R.id.iv_filter);
		layoutFilterContent = (LinearLayout) findViewById(R.id.layout_filter_content);
		layoutStartTime = (LinearLayout) findViewById(R.id.layout_start_time);
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		layoutEndTime = (LinearLayout) findViewById(R.id.layout_end_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		layoutStore = (LinearLayout) findViewById(R.id.layout_store);
		tvStore = (TextView) findViewById(R.id.tv_store);
		etSn = (EditText) findViewById(R.id.tv_sn);
		search = (TextView) findViewById(R.id.search);
		list = (ListView) findViewById(R.id.list);
	}
	
	public void setListeners(){
		layoutFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the filter panel and swaps the arrow icon to match: point_right when
				// collapsed, point_bottom when expanded.
				if(layoutFilterContent.getVisibility() == View.VISIBLE){
					layoutFilterContent.setVisibility(View.GONE);
					ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.point_right));
				}else{
					layoutFilterContent.setVisibility(View.VISIBLE);
					ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.point_bottom));
				}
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
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryInventoryChange();
			}
		});
	}
	
	public void initAdapter(){
		adapter = new InventoryChangeAdapter(this, items);
		list.setAdapter(adapter);
	}

	/*************************************弹窗相关********************************/
	private void showStartTimePicker(){
		// The picker opens on the previously chosen start date. It falls back to today when
		// nothing is chosen yet or the stored string fails to parse.
		Date selectedDate = null;
		if(TextUtils.isEmpty(startTime)){
			selectedDate = new Date();
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				selectedDate = sdf.parse(startTime);
			} catch (ParseException e) {
				e.printStackTrace();
				selectedDate = new Date();
			}
		}

		DatePickerDialog pickerDialog = new DatePickerDialog(KcbdActivity.this, PickerType.YEAR_MONTH_DAY,
				selectedDate, new OnDialogResultListener() {
			@Override
			public void onResult(int result, Object data) {
				// Only a result of 1 is taken as a chosen date; any other result leaves startTime
				// and its label unchanged.
				if(result == 1){
					Date date = (Date) data;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					startTime = sdf.format(date);
					tvStartTime.setText(startTime);
				}
			}
		});
		pickerDialog.show();
		// The bottom-sheet width is applied after show(), on the dialog that is already displayed.
		DialogUtils.setBottomSheetWidth(pickerDialog);

	}

	private void showEndTimePicker(){
		// Same flow as showStartTimePicker, but it reads and writes endTime and tvEndTime.
		Date selectedDate = null;
		if(TextUtils.isEmpty(endTime)){
			selectedDate = new Date();
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				selectedDate = sdf.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
				selectedDate = new Date();
			}
		}

		DatePickerDialog pickerDialog = new DatePickerDialog(KcbdActivity.this, PickerType.YEAR_MONTH_DAY,
				selectedDate, new OnDialogResultListener() {
			@Override
			public void onResult(int result, Object data) {
				if(result == 1){
					Date date = (Date) data;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					endTime = sdf.format(date);
					tvEndTime.setText(endTime);
				}
			}
		});
		pickerDialog.show();
		DialogUtils.setBottomSheetWidth(pickerDialog);

	}

	private void showStorePicker(){
		// Uses the cached list when it has entries; otherwise it loads from the server, and the
		// load opens the dialog itself on success.
		if(stores.size() > 0){
			showStoreDialog();
		}else{
			loadStoreList();
		}
	}
	
	private void loadStoreList(){
		LoadingDialog.show(this, "载入中...", true);
		ApiClient.submitJson(KcbdActivity.this, String.format("{\"Interface\":\"getStoreList\",\"ticket\":\"%s\"}", UserSession.getTicket()),
				new ApiClient.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject resp) {
						// Cleared before parsing so a reload does not append duplicates to earlier
						// entries.
						stores.clear();
						try {
							JSONArray list = resp.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								KeyValue kv = new KeyValue();
								kv.key = list.getJSONObject(i).getString("store_id");
								kv.value = list.getJSONObject(i).getString("store_name");
								stores.add(kv);
							}
							// The dialog opens only if every entry parsed. A malformed response
							// clears the cache instead, so the user sees no dialog and the next
							// tap retries.
							showStoreDialog();
						} catch (Exception e) {
							e.printStackTrace();
							stores.clear();
						}
					}

					@Override
					public void onFinished() {
						// Runs on every outcome, so the loading dialog opened above is always
						// closed.
						LoadingDialog.dismiss();
					}
				});
	}
	
	private void showStoreDialog(){
		// Turns each cached KeyValue into a PickerItem, with store_id as the id and store_name as
		// the display name, keeping the server order.
		ArrayList<PickerItem> items = new ArrayList<PickerItem>();
		for(int i = 0; i < stores.size(); i++){
			PickerItem it = new PickerItem();
			it.id = stores.get(i).key;
			it.name = stores.get(i).value;
			items.add(it);
		}
		ItemListDialog dialog = new ItemListDialog(this, items);
		dialog.setOnResultListener(new OnDialogResultListener() {
			@Override
			public void onResult(int result, Object data) {
				// Non-negative results are taken as a pick; the chosen item's id becomes the
				// storeId sent with the query.
				if(result >= 0){
					PickerItem it = (PickerItem) data;
					storeId = it.id;
					storeName = it.name;
					tvStore.setText(storeName);
				}
			}
		});
		dialog.show();
		DialogUtils.setBottomSheetWidth(dialog);
	}
	
	/*************************************查询********************************/
	private void queryInventoryChange(){
		// Checks run in order and only the first failure is shown: start date, end date, start not
		// after end, store, then product code. Because of the yyyy-MM-dd format, a start in a
		// later month sorts after an end in an earlier month and is rejected.
		if(TextUtils.isEmpty(startTime)){
			Toast.makeText(KcbdActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(endTime)){
			Toast.makeText(KcbdActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		}else if(startTime.compareTo(endTime) > 0){
			Toast.makeText(KcbdActivity.this, "开始时间不可大于结束时间", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(storeId)){
			Toast.makeText(KcbdActivity.this, "请选择查询门店", Toast.LENGTH_SHORT).show();
		}else{
			String goodSn = etSn.getText().toString();
			if(TextUtils.isEmpty(goodSn)){
				Toast.makeText(KcbdActivity.this, "请输入商品编码", Toast.LENGTH_SHORT).show();
			}else{
				LoadingDialog.show(this, "载入中...", true);
				// the product code is typed by the user, so it is quoted as a JSON string
				ApiClient.submitJson(KcbdActivity.this, String.format("{\"Interface\":\"InventoryChangeDetail\",\"ticket\":\"%s\",\"start_time\":\"%s\"," +
								"\"end_time\":\"%s\",\"store_id\":\"%s\",\"good_sn\":%s}", UserSession.getTicket(), startTime, endTime, storeId, JSONObject.quote(goodSn)),
						new ApiClient.ResponseCallback() {
							@Override
							public void onSuccess(JSONObject resp) {
								// Old rows are cleared first, so an empty or failed response
								// leaves the list empty rather than showing the previous query's
								// results.
								items.clear();
								try {
									JSONArray data = resp.getJSONArray("data");
									if(data.length() > 0){
										// When rows exist, a blank UserProfile is inserted at
										// index 0, ahead of the data rows. With three rows
										// returned, items holds four entries.
										UserProfile item = new UserProfile();
										items.add(item);
										for (int i = 0; i < data.length(); i++) {
                                            UserProfile u = new UserProfile();
                                            // Columns item1 to item6 map in order onto userId,
                                            // userName, avatar, phone, email and department.
                                            u.userId = data.getJSONObject(i).getString("item1");
                                            u.userName = data.getJSONObject(i).getString("item2");
                                            u.avatar = data.getJSONObject(i).getString("item3");
                                            u.phone = data.getJSONObject(i).getString("item4");
                                            u.email = data.getJSONObject(i).getString("item5");
                                            u.department = data.getJSONObject(i).getString("item6");
											items.add(u);
										}
										//查询成功，则隐藏查询条件
										layoutFilterContent.setVisibility(View.GONE);
										ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.point_right));
									}else{
										// On an empty result the filter panel stays open so the
										// user can adjust the conditions; the notify below still
										// refreshes the now-empty list.
										Toast.makeText(KcbdActivity.this, "查无数据", Toast.LENGTH_SHORT).show();
									}
									adapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
									// A parse failure partway through can leave some rows added,
									// so the list is cleared and refreshed again.
									items.clear();
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFinished() {
								LoadingDialog.dismiss();
							}
						});
			}
		}
	}
}
