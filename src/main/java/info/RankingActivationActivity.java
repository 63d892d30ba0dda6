/*
 * Lists a ranking for a week, month or quarter, chosen with three text tabs whose selected state
 * acts like a radio group. onCreate builds the adapter and an empty-view placeholder, binds the
 * tabs, then loads the week ranking to match the tab preselected in initViews. Each load replaces
 * the adapter's items with rows parsed from the response's "data" array, or with an empty list
 * when parsing fails.
 */
package info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.PerformanceApi.PerformanceCallback;
import info.adapter.ActivationAdapter;
import info.model.OrderInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingActivationActivity extends BaseActivity2{
	private ListView listView = null;
	private ActivationAdapter adapter;
	
	private TextView quarterText,monthText,weekText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_activation_layout);
		
		initBackButton();
		
		initViews();
		
		bindTabs();
		
		loadRanking("week");
	}
	
	private void initViews(){
		adapter = new ActivationAdapter(this,empInfo);
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(adapter);

		quarterText = (TextView)findViewById(R.id.quarter);
		monthText = (TextView)findViewById(R.id.month);
		weekText = (TextView)findViewById(R.id.week);
		
		// Preselected so that the tab state agrees with the week load that onCreate issues.
		weekText.setSelected(true);
		
		showEmptyView();
	}
	
	/**
	 * Inflates a fresh placeholder on each call. The first call wraps it in a full-size
	 * FrameLayout, attaches that frame to the group chosen by getRootGroup and registers it as the
	 * list's empty view. Later calls reuse that frame and only swap its child, so repeated calls
	 * never add further frames to the layout.
	 */
	private void showEmptyView() {
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.layout_empty, null, false);
		if (listView.getEmptyView() == null) {// 第一次添加emptyView
			FrameLayout fl = new FrameLayout(listView.getContext());
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			fl.setLayoutParams(flp);

			FrameLayout.LayoutParams elp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(elp);
			fl.addView(emptyView);
			emptyView.setVisibility(View.VISIBLE);
			// A ListView, as an AdapterView, throws on addView, so the frame is added to an
			// ancestor group instead.
			ViewGroup vp = (ViewGroup) listView.getParent();
			vp = getRootGroup(vp);
			vp.addView(fl);
			listView.setEmptyView(fl);
		} else {
			FrameLayout fl = (FrameLayout) listView.getEmptyView();
			fl.removeAllViews();
			fl.setVisibility(View.VISIBLE);
			fl.addView(emptyView);
		}
	}

	/**
	 * Returns the parent of vp when that parent is a ViewGroup, and otherwise vp itself; given the
	 * list's parent, the frame therefore lands in the list's grandparent when there is one.
	 */
	private ViewGroup getRootGroup(ViewGroup vp) {
		ViewGroup parent;
		if (vp.getParent() != null && vp.getParent() instanceof ViewGroup) {
			parent = (ViewGroup) vp.getParent();
			// the recursive result is not used; the direct parent is returned
			getRootGroup(parent);
		} else {
			parent = vp;
		}
		return parent;
	}
	
	private void bindTabs(){
		weekText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing, so no duplicate request
				// is sent; the other two tabs follow the same rule.
				if (!weekText.isSelected()) {
					weekText.setSelected(true);
					monthText.setSelected(false);
					quarterText.setSelected(false);

					loadRanking("week");
				}
			}
		});
		
		monthText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!monthText.isSelected()) {
					weekText.setSelected(false);
					monthText.setSelected(true);
					quarterText.setSelected(false);

					loadRanking("month");
				}
			}
		});
		
		quarterText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!quarterText.isSelected()) {
					weekText.setSelected(false);
					monthText.setSelected(false);
					quarterText.setSelected(true);

					loadRanking("quarter");
				}
			}
		});
	}
	
	private void loadRanking(String type){
		LoadingDialog.show(this, "载入中...", true);
		// type is "week", "month" or "quarter", taken from the tab that was tapped.
		PerformanceApi.loadActivation(this, empInfo, type,
				new PerformanceCallback() {
			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray data = response.getJSONArray("data");
					
					ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
					for(int i=0;i<data.length();i++){
						JSONObject dtItem = data.getJSONObject(i);
						
						OrderInfo item = new OrderInfo();
						// OrderInfo fields hold other keys than their names suggest;
						// ActivationAdapter must read them by the key stored here. A missing key
						// in any row throws, and the list is cleared so no old items remain.
						item.orderId = dtItem.getString("name");
						item.orderName = dtItem.getString("memberno");
						item.status = dtItem.getString("createtime");
						item.amount = dtItem.getString("mobile");
						item.buyer = dtItem.getString("userId");
						item.remark = dtItem.getString("amount");
						
						list.add(item);
					}
					
					adapter.setItems(list);
					
				} catch (Exception e) {
					e.printStackTrace();
					adapter.setItems(new ArrayList<OrderInfo>());
				}
			}
		});
	}
}
