/*
 * Shows a member's favorited products in a pull-to-refresh list, fetched page by page from
 * MemberClient with type "custom". initViews wires the list, the adapter and the refresh header,
 * makes this fragment the delegate and starts a refresh. A refresh resets to page 1 and replaces
 * likes; load-more requests the next page and appends to the same list. Both paths end in
 * updateList. Tapping a row opens a product dialog for the Favorite at that index in likes.
 */
package member.profile;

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
import member.adapter.LikeAdapter;
import member.model.Favorite;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.dialog.DialogUtils;
import tools.dialog.GoodInfoDialog;
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

public class LikeFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private ListView listView;
	private ViewGroup emptyLayout;
	private BGARefreshLayout refreshLayout;

	/**
	 * Page number starting at 1. onBGARefreshLayoutBeginRefreshing resets it to 1, and onBGARefreshLayoutBeginLoadingMore increments it before requesting.
	 */
	private int pageIndex;
	/**
	 * Replaced as a whole by each refresh and appended to by each load-more. List row positions
	 * map straight to indexes here, as the click handler assumes.
	 */
	private ArrayList<Favorite> likes;
	private LikeAdapter adapter;
	
	public LikeFragment() {
		pageIndex = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_like_layout, container, false);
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
		emptyLayout = (ViewGroup) rootView.findViewById(R.id.no_like_layout);
		listView = (ListView) rootView.findViewById(R.id.listview);
		refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.listview_refresh);

		adapter = new LikeAdapter(getActivity());
		listView.setAdapter(adapter);
		// The delegate is set before beginRefreshing, so the first refresh reaches this fragment.
		refreshLayout.setDelegate(this);
		BGAMoocStyleRefreshViewHolder refreshViewHolder = new BGAMoocStyleRefreshViewHolder(getActivity(), true);
		refreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
		refreshViewHolder.setOriginalImage(R.drawable.dmz_gray_logo);
		refreshViewHolder.setSpringDistanceScale(0.2f);
		refreshViewHolder.setLoadingMoreText("正在加载更多");
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		refreshLayout.beginRefreshing();
	}
	
	public void bindListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodInfoDialog goodInfoDialog = new GoodInfoDialog(getActivity());
				// position is used as an index into likes, the list last handed to the adapter.
				Favorite favorite = likes.get(position);
				goodInfoDialog.setGoodInfo(favorite);
				goodInfoDialog.show();
				DialogUtils.setBottomSheetWidth(goodInfoDialog);
			}
		});
	}
	
	public void prepareData() {
		
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		pageIndex = 1;
		MemberClient.getMemberOtherInfo(getActivity(), empInfo, memberNo, "custom", pageIndex, new Callback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A response without data leaves the previous likes untouched; updateList then
					// shows them again.
					if (response.has("data")) {
						JSONArray dataArr = response.getJSONArray("data");
						// The new list is assigned before parsing. If entry 3 of 5 lacks a field,
						// getString throws, likes keeps entries 1 and 2, and finally still shows
						// those two.
						likes = new ArrayList<Favorite>();
						for (int i = 0; i < dataArr.length(); i++) {
							JSONObject dataObj = dataArr.getJSONObject(i);
							Favorite fav = new Favorite();
							fav.name = dataObj.getString("name");
							fav.code = dataObj.getString("productno");
							fav.imageUrl = dataObj.getString("imgUri");
							fav.amount = dataObj.getString("amount");
							fav.number = dataObj.getString("number");
							likes.add(fav);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeded or not, so the view always reflects likes as
					// it stands.
					updateList();
				}
			}
			@Override
			public void onFinished() {
				// Ends the refresh indicator; onSuccess never does.
				refreshLayout.endRefreshing();
			}
		});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
		// The page counter advances when the page arrives, so a failed request asks for the
		// same page again.
		MemberClient.getMemberOtherInfo(getActivity(), empInfo, memberNo, "custom", pageIndex + 1, new Callback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Counted before parsing, so a page whose items fail to parse still counts as
				// loaded and is not asked for again.
				pageIndex++;
				try {
					if (response.has("data")) {
						JSONArray dataArr = response.getJSONArray("data");
						for (int i = 0; i < dataArr.length(); i++) {
							JSONObject dataObj = dataArr.getJSONObject(i);
							Favorite fav = new Favorite();
							fav.name = dataObj.getString("name");
							fav.code = dataObj.getString("productno");
							fav.imageUrl = dataObj.getString("imgUri");
							fav.amount = dataObj.getString("amount");
							fav.number = dataObj.getString("number");
							// Appends to the list built by the last refresh; entries parsed before
							// a failing item stay.
							likes.add(fav);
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
		// Returns true on every call, whatever the previous page held.
		return true;
	}

	/**
	 * With a null or empty list the whole refresh layout is hidden and the placeholder shown;
	 * otherwise the adapter gets likes itself.
	 */
	private void updateList() {
		if (likes != null && likes.size() > 0) {
			adapter.setItems(likes);
			refreshLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
