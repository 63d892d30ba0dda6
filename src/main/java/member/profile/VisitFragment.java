/*
 * Lists a member's visit records in a pull-to-refresh list, fetched from MemberClient with type
 * "visit", and opens VisitActivity for a tapped record. A refresh resets to page 1 and rebuilds
 * visits; load-more fetches pageIndex + 1 and appends to that list. Both end in updateList. Each
 * record's time is split into a day string and an hour:minute string for display. The tapped row's
 * index is kept so that updateVisit can later replace that row, and addVisit puts a new record at
 * the top. The host must call setMemberInfo first, or VisitActivity receives null.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import member.MemberClient;
import member.MemberClient.Callback;
import member.VisitActivity;
import member.adapter.VisitAdapter;
import member.model.MemberInfo;
import member.model.MemberShare;
import member.model.MemberTag;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;

import app.config.RequestCodes;

public class VisitFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private ViewGroup emptyLayout;
	private ListView listView;
	
	/**
	 * Last page loaded, starting at 1. Refresh resets it, and it moves forward only when a
	 * load-more response arrives.
	 */
	private int pageIndex;
	private VisitAdapter adapter;
	private MemberInfo memberInfo;
	private ArrayList<MemberTag> visits;
	private BGARefreshLayout refreshLayout;

	/**
	 * Row index of the last tapped visit. updateVisit writes to this row, so it points at a real
	 * row only after a tap.
	 */
	private int selectedPosition;
	
	public VisitFragment() {
		pageIndex = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_visit_layout, container, false);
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
		emptyLayout = (ViewGroup) rootView.findViewById(R.id.no_visit_layout);
		refreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.listview_refresh);
		listView = (ListView) rootView.findViewById(R.id.listview);
		adapter = new VisitAdapter(getActivity());
		listView.setAdapter(adapter);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the selected visit is handed to VisitActivity through shared static fields
				MemberShare.visitData = adapter.getVisit(position);
				MemberShare.memberInfo = memberInfo;
				// Saved so that a later updateVisit replaces the row that was opened.
				selectedPosition = position;
				
				Intent intent = new Intent(getActivity(), VisitActivity.class);
				// Started from the host activity, so the result for VISIT_REQUEST arrives in that
				// activity's onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, RequestCodes.VISIT_REQUEST);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
			}
		});
	}

	public void prepareData() {
		
	}
	
	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	/**
	 * Adds the record to the adapter only, leaving visits as it is, and shows the list in case the
	 * placeholder was showing.
	 */
	public void addVisit(MemberTag visit) {
		adapter.addFirst(visit);
		refreshLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}
	
	public void updateVisit(MemberTag visit) {
		adapter.replaceAt(visit, selectedPosition);
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
		pageIndex = 1;
		MemberClient.getMemberOtherInfo(getActivity(), empInfo, memberNo, "visit", pageIndex, new Callback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					if (response.has("data")) {
						// Formatters are built per response: s parses the server time, d keeps its
						// day part, and h keeps its hour and minute.
						SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat h = new SimpleDateFormat("HH:mm");
						JSONArray dataArr = response.getJSONArray("data");
						visits = new ArrayList<MemberTag>();
						for (int i = 0; i < dataArr.length(); i++) {
							JSONObject visObj = dataArr.getJSONObject(i);
							MemberTag visit = new MemberTag();
							visit.id = visObj.getString("id");
							visit.time =  visObj.getString("time");
							// Each time is parsed once per derived field; 14:07:30 on any day
							// gives a timeOfDay of 14:07. An unparseable time throws
							// ParseException, which stops parsing at that record; earlier records
							// are still shown.
							visit.date = d.format(s.parse(visObj.getString("time")));
							visit.timeOfDay = h.format(s.parse(visObj.getString("time")));
							visit.follow = visObj.getString("follow");
							visit.content = visObj.getString("content");
							visit.latitude = visObj.getString("latitude");
							visit.longitude = visObj.getString("longitude");
							visit.address = visObj.getString("address");
							visit.name = visObj.getString("name");
							// Here each imageUrl entry is read as a plain string.
							JSONArray imgArr = visObj.getJSONArray("imageUrl");
							ArrayList<String> images = new ArrayList<String>();
							for (int j = 0; j < imgArr.length(); j++) {
								images.add(imgArr.getString(j));
							}
							visit.imageUrls = images;
							visits.add(visit);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after success or failure, so the list always reflects visits as it
					// stands.
					updateList();
				}
			}
			@Override
			public void onFinished() {
				refreshLayout.endRefreshing();
			}
		});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
		// The page counter advances when the page arrives, so a failed request asks for the
		// same page again.
		MemberClient.getMemberOtherInfo(getActivity(), empInfo, memberNo, "visit", pageIndex + 1, new Callback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Advanced before parsing, so a page that fails to parse is not requested again.
				pageIndex++;
				try {
					if (response.has("data")) {
						SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat h = new SimpleDateFormat("HH:mm");
						JSONArray dataArr = response.getJSONArray("data");
						for (int i = 0; i < dataArr.length(); i++) {
							JSONObject visObj = dataArr.getJSONObject(i);
							MemberTag visit = new MemberTag();
							visit.id = visObj.getString("id");
							visit.time =  visObj.getString("time");
							visit.date = d.format(s.parse(visObj.getString("time")));
							visit.timeOfDay = h.format(s.parse(visObj.getString("time")));
							visit.follow = visObj.getString("follow");
							visit.content = visObj.getString("content");
							visit.latitude = visObj.getString("latitude");
							visit.longitude = visObj.getString("longitude");
							visit.address = visObj.getString("address");
							visit.name = visObj.getString("name");
							JSONArray imgArr = visObj.getJSONArray("imageUrl");
							ArrayList<String> images = new ArrayList<String>();
							for (int j = 0; j < imgArr.length(); j++) {
								// Here each imageUrl entry is read as an object and its data field
								// is taken, while refresh reads the entries as plain strings.
								images.add(imgArr.getJSONObject(j).getString("data"));
							}
							visit.imageUrls = images;
							// Appends to the list from the last refresh; records parsed before a
							// failure remain.
							visits.add(visit);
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
		// Returns true on every call, whatever the last page held.
		return true;
	}

	private void updateList() {
		// A null or empty visits hides the whole refresh layout and shows the placeholder;
		// otherwise the adapter gets visits itself.
		if (visits != null && visits.size() > 0) {
			adapter.setItems(visits);
			refreshLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
}
