/*
 * Lists the user's payment records in a pull-to-refresh list. initViews builds the views,
 * configures the refresh layout and ends with beginRefreshing, which calls back
 * onBGARefreshLayoutBeginRefreshing. That callback sends a getPayLog request with the session
 * ticket, turns each "data" entry into a PayRecord of four string fields and replaces the
 * adapter's data. initListeners and initData are empty, so all setup happens in initViews.
 */
package notify;

import session.UserSession;
import android.os.Bundle;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import net.ApiClient;

import notify.adapter.PayListAdapter;
import notify.model.PayRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class PayListActivity extends BaseActivity2 implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	private BGARefreshLayout refreshLayout;
	private ListView listView;
	private PayListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_paylist_layout);
		initBackButton();
		initViews();
		initListeners();
		initData();
	}

	public void initViews() {
		refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new PayListAdapter(this);
		listView.setAdapter(adapter);
		// The delegate and view holder are set before refreshLayout.beginRefreshing() is called, the same order
		// DingDanActivity uses.
		refreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder rvh = new BGAMoocStyleRefreshViewHolder(this, true);
		rvh.setUltimateColor(R.color.custom_imoocstyle);
		rvh.setOriginalImage(R.drawable.dmz_gray_logo);
		rvh.setSpringDistanceScale(0.2F);
		rvh.setLoadingMoreText("正在加载更多");
		refreshLayout.setRefreshViewHolder(rvh);
		// Starting the refresh here runs the first load while the screen is still being built,
		// before initListeners and initData are called.
		refreshLayout.beginRefreshing();
	}

	public void initListeners() {

	}

	public void initData() {
	}

	/**
	 * Returning false means no load-more ever runs, so every record comes from the single refresh
	 * request.
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		String request = String
				.format("{\"Interface\":\"getPayLog\",\"ticket\":\"%s\"}",
						UserSession.getTicket());
		ApiClient.submitJson(this, request,
				new ApiClient.ResponseCallback() {

					@Override
					public void onSuccess(JSONObject josObj) {
						try {
							// A record missing any of the four keys throws. The whole list is then
							// left unchanged rather than partly filled, and the error is only
							// logged.
							JSONArray jsonArr = josObj.getJSONArray("data");
							ArrayList<PayRecord> itemList = new ArrayList<PayRecord>();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject itemObj = jsonArr.getJSONObject(i);
								PayRecord item = new PayRecord();
								item.payId = itemObj.getString("payid");
								item.addTime = itemObj.getString("addtime");
								item.money = itemObj.getString("money");
								item.remarks = itemObj.getString("remarks");
								itemList.add(item);
							}
							adapter.setData(itemList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						refreshLayout.endRefreshing();
					}
				});

	}

}
