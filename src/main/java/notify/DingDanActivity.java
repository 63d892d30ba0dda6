/*
 * Shows a pull-to-refresh list of orders fetched from the server, and opens an order's detail
 * screen when a row is tapped. onCreate builds the views and makes this activity the refresh
 * layout's delegate, then calls beginRefresh, which leads the layout to call back
 * onBGARefreshLayoutBeginRefreshing. That callback posts a getDingDanNotify request with the
 * session ticket. It parses each "data" entry and its "product" array into Order and OrderGoods
 * objects, and gives the finished list to the shared adapter, while onFinished ends the refresh
 * animation.
 */
package notify;

import session.UserSession;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;
import java.util.List;

import member.MemberOrderDetail;

import net.ApiClient;

import notify.adapter.OrderAdapter;
import notify.model.Order;
import notify.model.OrderGoods;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class DingDanActivity extends BaseActivity2 implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	private ListView listView;
	private BGARefreshLayout refreshLayout;
	/**
	 * Created in initViews and read by both the item click listener and the response callback, so
	 * initViews must run before either of them.
	 */
	OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_dingdan_layout);
		initBackButton();
		initViews();
		initListeners();
		beginRefresh();
	}

	public void initViews() {
		refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new OrderAdapter(this);
		listView.setAdapter(adapter);
	}

	public void initListeners() {
		refreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder rvh = new BGAMoocStyleRefreshViewHolder(this, true);
		rvh.setUltimateColor(R.color.custom_imoocstyle);
		rvh.setOriginalImage(R.drawable.dmz_gray_logo);
		rvh.setSpringDistanceScale(0.2F);
		rvh.setLoadingMoreText("正在加载更多");
		refreshLayout.setRefreshViewHolder(rvh);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added to this list, so the click position indexes the
				// adapter's entries directly.
				Order order = adapter.getEntry(position);
				Intent intent = new Intent(DingDanActivity.this,
						MemberOrderDetail.class);
				// The detail screen receives the order number under the "orderno" extra.
				intent.putExtra("orderno", order.orderId);
				startActivity(intent);
			}
		});
	}

	public void beginRefresh() {
		refreshLayout.beginRefreshing();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		// Each refresh rebuilds the whole list from a single request; nothing is paged or
		// appended.
		String request = String
				.format("{\"Interface\":\"getDingDanNotify\",\"ticket\":\"%s\"}",
						UserSession.getTicket());
		ApiClient.submitJson(this, request,
				new ApiClient.ResponseCallback() {

					@Override
					public void onSuccess(JSONObject josObj) {
						try {
							// A missing key in any entry or product throws, and the catch below
							// only logs it. The adapter then keeps its previous data, and the user
							// sees no message.
							JSONArray jsonArr = josObj.getJSONArray("data");
							ArrayList<Order> entryList = new ArrayList<Order>();
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject entryObj = jsonArr.getJSONObject(i);
								Order order = new Order();
								order.orderId = entryObj.getString("orderno");
								order.titleHtml = entryObj.getString("title");
								order.time = entryObj.getString("time");

								JSONArray goodsArr = entryObj
										.getJSONArray("product");
								List<OrderGoods> goodsList = new ArrayList<OrderGoods>();
								for (int j = 0; j < goodsArr.length(); j++) {
									JSONObject goodsObj = goodsArr
											.getJSONObject(j);
									OrderGoods goods = new OrderGoods();
									goods.imageUrl = goodsObj.getString("photo");
									goods.content = goodsObj
											.getString("content");
									goodsList.add(goods);
								}
								order.goods = goodsList;
								entryList.add(order);
							}
							adapter.setData(entryList);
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

	/**
	 * Returning false means pulling up never starts a load-more, so the list changes only through
	 * refresh.
	 */
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

}
