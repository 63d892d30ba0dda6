/*
 * Shows a paged list of maintenance records fetched through PerformanceApi.loadMaintains. From the
 * list, the user can open one record's detail screen or a search screen. onCreate builds the
 * views, wires the listeners and loads page 1 behind a loading dialog. Pull-down reloads page 1
 * and replaces the adapter's items, while pull-up requests pageIndex + 1 and appends. All three
 * loaders map each JSON entry into a ContactInfo the same way, and pageIndex is the only state
 * they share. Before search opens, the adapter's current items are published in
 * AppData.maintainsList for that screen to filter.
 */
package info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.data.AppData;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.RankingMaintainsAdapter;
import info.model.ContactInfo;

import main.view.SearchEditText;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.refreshlayout.BGARefreshLayout;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;

import java.util.ArrayList;

/**
 * Paged list of maintenance records with pull-to-refresh and load-more. This activity is the
 * refresh layout's delegate: onBGARefreshLayoutBeginRefreshing reloads page 1 and onBGARefreshLayoutBeginLoadingMore fetches the next page.
 */
public class RankingMaintainsActivity extends BaseActivity2 implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * Number of the last page received. A refresh resets it to 1, and only a load-more response
	 * that arrives moves it forward.
	 */
	private int pageIndex = 1;
	private BGARefreshLayout refreshLayout;
	private SearchEditText searchEdit;
	private RankingMaintainsAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_maintains_layout);
		initBackButton();
		initViews();
		initListeners();
		loadFirstPage();
	}

	private void initViews() {
		refreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
		searchEdit = (SearchEditText) findViewById(R.id.search_edit);
		adapter = new RankingMaintainsAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// Runs after setAdapter so the placeholder is registered before the first page arrives.
		// ListView then shows it whenever the adapter has no items.
		showEmptyView();
	}

	private void showEmptyView() {
		// A fresh placeholder is inflated on every call. The first call wraps it in a full-size
		// FrameLayout, adds that frame to the group chosen by findTopParent and registers the
		// frame as the list's empty view. Later calls reuse the registered frame, clearing it and
		// inserting the new placeholder.
		View emptyVIew = LayoutInflater.from(this).inflate(
				R.layout.layout_empty, null, false);

		if (listView.getEmptyView() == null) {
			FrameLayout frameLayout = new FrameLayout(listView.getContext());
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			frameLayout.setLayoutParams(frameLayoutParams);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			emptyVIew.setLayoutParams(layoutParams);
			frameLayout.addView(emptyVIew);
			emptyVIew.setVisibility(View.VISIBLE);
			ViewGroup vg_parent = (ViewGroup) listView.getParent();

			// With the list inside group A and A inside group B, findTopParent(A) returns B, so
			// the frame is added one level above the list's own container.
			ViewGroup parent_parent = findTopParent(vg_parent);
			parent_parent.addView(frameLayout);
			listView.setEmptyView(frameLayout);
		} else {
			FrameLayout frameLayout = (FrameLayout) listView.getEmptyView();
			frameLayout.removeAllViews();
			frameLayout.setVisibility(View.VISIBLE);
			frameLayout.addView(emptyVIew);
		}

	}

	// Returns the direct parent of the given group if it is a ViewGroup, otherwise the group itself
	private ViewGroup findTopParent(ViewGroup parent_parent) {
		if (parent_parent.getParent() != null
				&& parent_parent.getParent() instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) parent_parent.getParent();
			findTopParent(vg);
			return vg;
		}
		return parent_parent;
	}

	private void initListeners() {
		refreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder viewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
		viewHolder.setUltimateColor(R.color.custom_imoocstyle);
		viewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
		viewHolder.setSpringDistanceScale(0.2f);
		viewHolder.setLoadingMoreText("正在加载更多");
		refreshLayout.setRefreshViewHolder(viewHolder);
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RankingMaintainsActivity.this,
						RankingMaintainsSearchActivity.class);
				// The search screen filters only this shared list, so it can find rows already
				// paged in here and nothing the server has not yet sent.
				AppData.maintainsList = adapter.getItems();
				startActivity(intent);
				// Zero for both animation resources disables the transition, so the search screen
				// appears in place.
				overridePendingTransition(0, 0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactInfo info = adapter.getItemAt(position);
				Intent intent = new Intent(RankingMaintainsActivity.this,
						RankingMaintainsDetailActivity.class);
				// The ContactInfo fields are reused for other data: the loaders put the member
				// number in contactName and the display name in contactPhone. That is why these
				// extras carry the values the detail screen reads as memberno and name.
				intent.putExtra("memberno", info.contactName);
				intent.putExtra("name", info.contactPhone);
				startActivity(intent);
			}
		});
	}

	private void loadFirstPage() {
		LoadingDialog.show(this, "载入中...", true);
		// pageIndex is still 1 here, because onCreate runs before any refresh or load-more.
		PerformanceApi.loadMaintains(this, empInfo, pageIndex,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<ContactInfo> data = new ArrayList<ContactInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								ContactInfo info = new ContactInfo();
								// The mapping is name to contactPhone, memberno to contactName,
								// content to contactAddress, time to contactGroup and headimgurl
								// to contactRemark. It is identical in all three loaders, and the
								// item click and the search filter rely on it. An entry missing
								// any of these keys throws, so setItems is skipped for the whole
								// page.
								info.contactPhone = item.getString("name");
								info.contactName = item.getString("memberno");
								info.contactAddress = item.getString("content");
								info.contactGroup = item.getString("time");
								info.contactRemark = item.getString("headimgurl");
								data.add(info);
							}
							adapter.setItems(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						// Closes the dialog opened in loadFirstPage; the refresh and load-more
						// paths end the layout's own indicators instead.
						LoadingDialog.dismiss();
					}
				});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
		// The reset happens before the request, so even a failed refresh makes the next load-more
		// ask for page 2.
		pageIndex = 1;
		PerformanceApi.loadMaintains(this, empInfo, pageIndex,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<ContactInfo> data = new ArrayList<ContactInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								ContactInfo info = new ContactInfo();
								info.contactPhone = item.getString("name");
								info.contactName = item.getString("memberno");
								info.contactAddress = item.getString("content");
								info.contactGroup = item.getString("time");
								info.contactRemark = item.getString("headimgurl");
								data.add(info);
							}
							// This replaces the items rather than appending them, so rows from
							// pages beyond 1 disappear. A page that fails to parse leaves the old
							// rows in place.
							adapter.setItems(data);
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

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
		// Counted up only when the page arrives, so with pages 1 and 2 loaded the next call asks
		// for page 3, and after a failed request it asks for the same page again.
		PerformanceApi.loadMaintains(this, empInfo, pageIndex + 1,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// pageIndex moves forward before parsing, so a page that arrives empty or
						// unparsable still counts. For example, after an empty page 3 the next
						// request is for page 4.
						pageIndex++;
						try {
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<ContactInfo> data = new ArrayList<ContactInfo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								ContactInfo info = new ContactInfo();
								info.contactPhone = item.getString("name");
								info.contactName = item.getString("memberno");
								info.contactAddress = item.getString("content");
								info.contactGroup = item.getString("time");
								info.contactRemark = item.getString("headimgurl");
								data.add(info);
							}
							// An empty page appends nothing and the current rows stay as they are.
							if (data.size() != 0) {
								adapter.appendItems(data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						refreshLayout.endLoadingMore();
					}
				});
		// Returning true tells BGARefreshLayout that a load is under way, so the loading-more
		// footer stays until endLoadingMore runs in onFinished.
		return true;
	}
}
