/*
 * Shows a member's orders in a pull-to-refresh list, fetched from MemberClient with type "order"
 * one page at a time. bindListeners makes this fragment the refresh delegate and starts the first
 * refresh. A refresh resets to page 1 and rebuilds orders; load-more fetches pageIndex + 1 and
 * appends to that list. Every response ends in updateList, which gives orders to the adapter or
 * shows the empty placeholder. Tapping a row opens MemberOrderDetail for that row's order number.
 */
package member.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import base.BaseFragment;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import member.MemberClient;
import member.MemberClient.Callback;
import member.MemberOrderDetail;
import member.adapter.OrderAdapter;
import member.model.MemberSection;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class OrderFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private ViewGroup emptyLayout;
	private ListView listView;
	
	/**
	 * Page number starting at 1. onBGARefreshLayoutBeginRefreshing resets it to 1, and onBGARefreshLayoutBeginLoadingMore increments it before requesting.
	 */
	private int pageIndex;
	private OrderAdapter adapter;
	/**
	 * Null until the first refresh response that carries data; load-more appends to whatever list
	 * the last refresh built.
	 */
	private ArrayList<MemberSection> orders;
	private BGARefreshLayout refreshLayout;

	public OrderFragment() {
		pageIndex = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_order_layout, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		bindListeners();
		prepareData();
	}

	public void initViews() {
		emptyLayout = (ViewGroup) rootView.findViewById(R.id.no_order_layout);
		refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.listview_refresh);
		listView = (ListView) rootView.findViewById(R.id.listview);
		adapter = new OrderAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	public void bindListeners() {
		refreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
		refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
		refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
		refreshViewHolder.setSpringDistanceScale(0.2f);
		refreshViewHolder.setLoadingMoreText("正在加载更多");
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		// Started only after setDelegate and the header are in place, so the first refresh reaches
		// onBGARefreshLayoutBeginRefreshing with the header configured.
		refreshLayout.beginRefreshing();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's order comes from the adapter, not from orders. Only its orderNo is
				// passed on, under the extra key orderno.
				MemberSection order = adapter.getOrder(position);
				Intent intent = new Intent(getActivity(), MemberOrderDetail.class);
				intent.putExtra("orderno", order.orderNo);
				startActivity(intent);
			}
		});
	}

	public void prepareData() {
		
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		pageIndex = 1;
		MemberClient.getMemberOtherInfo(getActivity(), empInfo, memberNo, "order", pageIndex, new Callback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Without data the previous orders stay and are shown unchanged.
					if (response.has("data")) {
						JSONArray dataArr = response.getJSONArray("data");
						orders = new ArrayList<MemberSection>();
						for (int i = 0; i < dataArr.length(); i++) {
							MemberSection order = new MemberSection();
							JSONObject orderObj = dataArr.getJSONObject(i);
							// orderno and orderdate are required: if one is missing, getString
							// throws and parsing stops at that entry. The entries before it are
							// still shown.
							order.orderNo = orderObj.getString("orderno");
							order.orderDate = orderObj.getString("orderdate");
							// headimgurl, title and amount are optional; when one is absent, that
							// MemberSection field is left unset.
							if (orderObj.has("headimgurl")) {
								order.headImgUrl = orderObj.getString("headimgurl");
							}
							if (orderObj.has("title")) {
								order.title = orderObj.getString("title");
							}
							if (orderObj.has("amount")) {
								order.amount = orderObj.getString("amount");
							}
							orders.add(order);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even after a parse failure, so the view matches whatever orders holds.
					updateList();
				}
			}
			@Override
			public void onFinished() {
				// Stops the refresh indicator; the success path does not.
				refreshLayout.endRefreshing();
			}
		});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
		// The page counter advances when the page arrives, so a failed request asks for the
		// same page again.
		MemberClient.getMemberOtherInfo(getActivity(), empInfo, memberNo, "order", pageIndex + 1, new Callback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Advanced before parsing, so a page that fails to parse is not fetched again.
				pageIndex++;
				try {
					if (response.has("data")) {
						JSONArray dataArr = response.getJSONArray("data");
						for (int i = 0; i < dataArr.length(); i++) {
							MemberSection order = new MemberSection();
							JSONObject orderObj = dataArr.getJSONObject(i);
							order.orderNo = orderObj.getString("orderno");
							order.orderDate = orderObj.getString("orderdate");
							if (orderObj.has("headimgurl")) {
								order.headImgUrl = orderObj.getString("headimgurl");
							}
							if (orderObj.has("title")) {
								order.title = orderObj.getString("title");
							}
							if (orderObj.has("amount")) {
								order.amount = orderObj.getString("amount");
							}
							// Later pages append to the list built by onBGARefreshLayoutBeginRefreshing.
							orders.add(order);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					updateList();
				}
			}
			@Override
			public void onFinished() {
				refreshLayout.endLoadingMore();
			}
		});
		// Returns true on every call, even after an empty page.
		return true;
	}

	/**
	 * With no orders, the whole refresh layout is hidden and the placeholder shown; otherwise the
	 * adapter receives orders itself.
	 */
	private void updateList() {
		if (orders != null && orders.size() > 0) {
			adapter.setItems(orders);
			refreshLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
