/*
 * Shows repeat-purchase figures and a ranking list for a year, month or week period. onCreate
 * wires the views, attaches the tab listener and loads the year data; each later tab change
 * reloads through loadData. loadData writes six optional top-level figures, three of them with a
 * "%" appended. It then replaces the adapter's list with rows from "data", or with an empty list
 * on any parse failure.
 */
package info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.PerformanceApi.PerformanceCallback;
import info.adapter.RankingContinuityAdapter;
import info.model.ApprovalItem;

import java.util.ArrayList;

import main.view.MyRadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingContinuityActivity extends BaseActivity2{
	private ListView listView = null;
	private RankingContinuityAdapter adapter;
	
	private RadioGroup radioGroup;
	private MyRadioButton yearButton,monthButton,weekButton;
	
	private TextView amountText,orderNumberText,percentText;
	private TextView dealText,againText,memberCountText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_continuity_layout);
		
		initBackButton();
		
		initViews();
		
		setupTabs();
		
		// Issued directly, since the tab listener reacts only to a later change of the checked
		// button.
		loadData("year");
	}
	
	private void initViews(){
		adapter = new RankingContinuityAdapter(this);
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		radioGroup = (RadioGroup)findViewById(R.id.tab_group);
		yearButton = (MyRadioButton)findViewById(R.id.year);
		monthButton = (MyRadioButton)findViewById(R.id.month);
		weekButton = (MyRadioButton)findViewById(R.id.week);
		
		// The view id and the response key are both spelled "amunt"; each must stay matched to the
		// layout and to the server.
		amountText = (TextView)findViewById(R.id.amunt);
		orderNumberText = (TextView)findViewById(R.id.ordernumber);
		percentText = (TextView)findViewById(R.id.percent);
		againText = (TextView)findViewById(R.id.again);
		dealText = (TextView)findViewById(R.id.deal);
		memberCountText = (TextView)findViewById(R.id.memcount);
	}
	
	private void setupTabs(){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Each branch clicks its button and reloads that period; any other id is ignored.
				if(id == R.id.year){
					yearButton.performClick();
					loadData("year");
				}else if(id == R.id.month){
					monthButton.performClick();
					loadData("month");
				}else if(id == R.id.week){
					weekButton.performClick();
					loadData("week");
				}
			}
		});
	}
	
	private void loadData(String period){
		LoadingDialog.show(this, "载入中...", true);
		// period is "year", "month" or "week", passed through unchanged.
		PerformanceApi.loadContinuity(this, empInfo, period,
				new PerformanceCallback() {
			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Each figure is optional, and a missing key keeps the text it had before.
					if(response.has("amunt"))
						amountText.setText(response.getString("amunt"));
					if(response.has("ordernumber"))
						orderNumberText.setText(response.getString("ordernumber"));
					if(response.has("percent"))
						percentText.setText(response.getString("percent")+"%");
					
					if(response.has("deal"))
						dealText.setText(response.getString("deal")+"%");
					if(response.has("again"))
						againText.setText(response.getString("again")+"%");
					if(response.has("memcount"))
						memberCountText.setText(response.getString("memcount"));
					
					// Read after the figures, so a missing "data" array leaves the figures updated
					// and the list empty.
					JSONArray data = response.getJSONArray("data");
					
					ArrayList<ApprovalItem> list = new ArrayList<ApprovalItem>();
					for(int i=0;i<data.length();i++){
						JSONObject dtItem = data.getJSONObject(i);
						
						ApprovalItem item = new ApprovalItem();
						// approvalId holds the rank, approvalState the name and approvalNote the
						// row's "again" value, and RankingContinuityAdapter must read them that
						// way. A row lacking any of these keys throws, and the list is then
						// emptied.
						item.approvalId = dtItem.getInt("rank");//排名
						item.approvalState = dtItem.getString("name");
						item.approvalNote = dtItem.getString("again");//回购率
						
						list.add(item);
					}
					
					adapter.setItems(list);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing here means rows from an earlier period never remain after a failed
					// load.
					adapter.setItems(new ArrayList<ApprovalItem>());
				}
			}
		});
	}
}
