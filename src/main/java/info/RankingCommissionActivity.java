/*
 * Shows commission figures and a ranking list for a year, month or week period. onCreate wires the
 * views, attaches the tab listener and loads the year data; each later tab change reloads through
 * loadData with that period. loadData writes the three top-level figures, then replaces the
 * adapter's list with rows from "data", or with an empty list when parsing fails.
 */
package info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.PerformanceApi.PerformanceCallback;
import info.adapter.CommissionRankAdapter;
import info.model.PhotoRecord;

import java.util.ArrayList;

import main.view.MyRadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingCommissionActivity extends BaseActivity2{
	private ListView listView = null;
	private CommissionRankAdapter adapter;
	
	private RadioGroup radioGroup;
	private MyRadioButton yearButton,monthButton,weekButton;
	
	private TextView bonusText,amountText,orderNumberText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_commission_layout);
		
		initBackButton();
		
		initViews();
		
		setupTabs();
		
		// The first load is issued directly, because the tab listener fires only on a later change
		// of the checked button.
		loadData("year");
	}
	
	private void initViews(){
		adapter = new CommissionRankAdapter(this);
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		radioGroup = (RadioGroup)findViewById(R.id.tab_group);
		yearButton = (MyRadioButton)findViewById(R.id.year);
		monthButton = (MyRadioButton)findViewById(R.id.month);
		weekButton = (MyRadioButton)findViewById(R.id.week);

		bonusText = (TextView)findViewById(R.id.bonus);
		amountText = (TextView)findViewById(R.id.amount);
		orderNumberText = (TextView)findViewById(R.id.ordernumber);
	}
	
	private void setupTabs(){
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Each branch clicks its button and reloads; ids other than these three are
				// ignored. Tapping the button that is already checked does not change the checked
				// id, so this listener does not fire and no duplicate load happens.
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
	
	private void loadData(String type){
		LoadingDialog.show(this, "载入中...", true);
		// type is passed through as "year", "month" or "week".
		PerformanceApi.loadCommission(this, empInfo, type, 
				new PerformanceCallback() {
			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					if(response.has("bonus"))
						bonusText.setText(response.getString("bonus"));
					if(response.has("amount"))
						amountText.setText(response.getString("amount"));
					if(response.has("ordernumber"))
						orderNumberText.setText(response.getString("ordernumber"));
					
					// If "data" is missing, the figures above are still updated but the list is
					// emptied.
					JSONArray data = response.getJSONArray("data");
					
					ArrayList<PhotoRecord> list = new ArrayList<PhotoRecord>();
					for(int i=0;i<data.length();i++){
						JSONObject dtItem = data.getJSONObject(i);
						
						PhotoRecord item = new PhotoRecord();
						// photoId holds the rank, photoPath the name and photoTime the amount;
						// CommissionRankAdapter must read them that way.
						item.photoId = dtItem.getInt("rank");//排名
						item.photoPath = dtItem.getString("name");
						item.photoTime = dtItem.getString("amount");
						
						list.add(item);
					}
					
					adapter.setItems(list);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the list here means a failed load never leaves rows from an earlier
					// period shown under the new tab.
					adapter.setItems(new ArrayList<PhotoRecord>());
				}
			}
		});
	}
}
