/*
 * Searches the user's waybills by number, phone or name, and lists them with paging. Submitting
 * the keyboard's search action clears the shown list and posts a "BO04" query with the current
 * page and pageSize. setData either replaces the list and adapter (page 1) or appends to it. Every
 * onResume reruns the search with the editor's current text. Leaving through the back icon, cancel
 * or the back key sets Constants.isCQABack, which onResume clears again.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.adapter.ItemOrderAdapter;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.base.BaseActivity;
import com.chinaums.yesrunnerPlugin.controller.http.OKHttp;
import com.chinaums.yesrunnerPlugin.controller.http.ResponseListener;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.model.WaybillQueryParam;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionQueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ll_fh_main_layout;
	private EditText query_editText;
	TextView query_cancle;
	private ListView query_listView;
	private PullToRefreshLayout refresh_layout;
	private ItemOrderAdapter adapter;
	private TextView tv_prompt_query;
	
	private int page = 1;			//页码
	private int pageSize = 100;		//页大小
	private int refreshCode;
	/**
	 * Set once a page returns fewer than 10 rows; onLoadMore then stops asking for more.
	 */
	private boolean isLastPage = false;
	private String content;
	
	/**
	 * findList holds the latest page; allList is what the adapter shows and what onItemClick
	 * indexes, and on page 1 it becomes the same object as findList.
	 */
	private List<ItemOrderBean.OrderInfo> findList, allList = new ArrayList<ItemOrderBean.OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_condition_query);
		Constants.isSearch = true;
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isCQABack) {
			Constants.isCQABack = false;
		}
		// Runs on every resume, including the first after onCreate and each return from the detail
		// screen.
		queryWaybill();
	}

	/**初始化View控件*/
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("运单搜索");
		query_editText = (EditText) findViewById(R.id.query_editText);
		query_cancle = (TextView) findViewById(R.id.query_cancle);
		query_cancle.setTextColor(Constants.themeColor);
		query_cancle.setOnClickListener(this);
		ll_fh_main_layout = (LinearLayout) findViewById(R.id.ll_fh_main_layout);
		query_listView = (ListView) findViewById(R.id.query_listView);
		query_listView.setOnItemClickListener(this);
		tv_prompt_query = (TextView) findViewById(R.id.tv_prompt_query);
		//点击键盘上的“搜索”
		query_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Clearing and notifying first empties the visible list while the new search
					// is in flight.
					allList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					queryWaybill();
					break;
					
				default:
					break;
				}
				// Returning false lets the editor's default action handling run as well.
				return false;
			}
			
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshCode = 0;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			Constants.isCQABack = true;
			finish();
		} else if (id == R.id.query_cancle) {
			Constants.isCQABack = true;
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(context, OrderDetailsActivity.class);
        i.putExtra("Tag", "home");
        // The list has no header view, so the click position indexes allList directly.
        i.putExtra("data", allList.get(position));
        printE("点击 position ====== "+position+"\nitem"+ allList.get(position));
        startActivity(i);
	}
	
	/**查询运单*/
	private void queryWaybill() {
		content = query_editText.getText().toString();
		// Returns before showProgress, so an empty search leaves no spinner up.
		if (TextUtils.isEmpty(content)) {
			showToast("请输入运单号、电话或姓名");
			return;
		}
		
		showProgress();
		
		WaybillQueryParam param = new WaybillQueryParam();
		param.senderAccount = Constants.customerId;
		param.searchKey = content;
		param.currPage = page;
		param.pageSize = pageSize;
		String reqParam = GsonUtils.gsonToJson(param);
		printE("查询参数============="+reqParam);
		OKHttp.httpPost(ConditionQueryActivity.this, "BO04", reqParam, new ResponseListener() {
			@Override
			public void onResponses(String result) {
				// The progress is dismissed before parsing so every response path closes it.
				dismissProgress();
				printE("搜查运单================"+result);
				try {
					JSONObject json = new JSONObject(result);
					if ("00".equals(json.getString("messageCode"))) {
						JSONArray jsonArray=json.getJSONArray("orderInfo");
						// An empty array shows the "not found" prompt with the search text and
						// leaves any earlier list in place.
						if(jsonArray==null||jsonArray.length()==0){
							showToast("单号不存在");
							tv_prompt_query.setVisibility(View.VISIBLE);
							tv_prompt_query.setText("没有搜到与"+content+"相关的订单");
						}else{
							String orderJson = json.getString("orderInfo");
							findList = GsonUtils.gsonToList(orderJson, ItemOrderBean.OrderInfo.class);
							setData();
						}
					}else {
						String message = json.getString("message");
						showToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String message) {
				showToast(message);
				dismissProgress();
			}
		});
	}
	
	/**查询结果显示*/
	private void setData() {
		if(findList!=null){
			// Ten is the threshold, not pageSize; for example 7 rows marks the last page even
			// though 100 were requested.
			if(findList.size()<10){
				isLastPage = true;
			}
			// Later pages append to the same list the adapter already holds, so only a notify is
			// needed.
			if (page==1) {
				allList = findList;
				adapter = new ItemOrderAdapter(this, allList);
				query_listView.setAdapter(adapter);
			}else {
				allList.addAll(findList);
				adapter.notifyDataSetChanged();
				adapter.refresh();
			}
			
			// Results hide the main layout; an empty result shows the prompt instead.
			if(allList.size()>0){
				ll_fh_main_layout.setVisibility(View.GONE);
			}else{
				tv_prompt_query.setVisibility(View.VISIBLE);
				tv_prompt_query.setText("没有搜到与"+content+"相关的订单");
			}
		}
	}
		
	private class refreshLinstener implements PullToRefreshLayout.OnRefreshListener{ 
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Resets paging state before querying so the reply goes through the page-1 branch of
			// setData.
			page = 1;
			refreshCode = 2;
			isLastPage = false;
			queryWaybill();
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			refreshCode = 3;
			if(isLastPage){
				// After 500 ms shows "no more data" and ends the load-more animation without a
				// request.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showToast("没有更多数据");
						refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
				}, 500);
			}else{
				page++;
				queryWaybill();
			}
		}
	}
	/**
	 * The what codes 2 and 3 end the refresh or load-more animation and match the refreshCode
	 * values set by the listener; 1 dismisses the progress.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				dismissProgress();
			}else if(msg.what == 2){
				refresh_layout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}else if(msg.what == 3){
				refresh_layout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		};
	};


	/**返回键监听*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Only sets the flag; super still handles the key, so back closes the screen as usual.
			Constants.isCQABack = true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
}
