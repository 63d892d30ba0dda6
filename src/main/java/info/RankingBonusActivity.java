/*
 * Shows bonus totals and a bonus ranking list, fetched once when the screen opens. loadData writes
 * the three top-level figures, then parses each row of the "data" array into a NoticeItem for
 * BonusRankAdapter.
 */
package info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.PerformanceApi.PerformanceCallback;
import info.adapter.BonusRankAdapter;
import info.model.NoticeItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingBonusActivity extends BaseActivity2{
	private ListView listView = null;
	private BonusRankAdapter adapter;
	
	private TextView bonusText,amountText,orderNumberText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_bonus_layout);
		
		initBackButton();
		
		initViews();
		
		setupEmptyView();
		
		loadData();
	}
	
	private void initViews(){
		adapter = new BonusRankAdapter(this);
		
		listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		bonusText = (TextView)findViewById(R.id.bonus);
		amountText = (TextView)findViewById(R.id.amount);
		orderNumberText = (TextView)findViewById(R.id.ordernumber);
	}
	
	private void setupEmptyView(){
	}
	
	private void loadData(){
		LoadingDialog.show(this, "载入中...", true);
		PerformanceApi.loadBonusRank(this, empInfo,
				new PerformanceCallback() {
			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// These totals sit at the top level of the response, not under "data"; each is
					// optional, and a missing one keeps the text it had before.
					if(response.has("bonus"))
						bonusText.setText(response.getString("bonus"));
					if(response.has("amount"))
						amountText.setText(response.getString("amount"));
					if(response.has("ordernumber"))
						orderNumberText.setText(response.getString("ordernumber"));
					
					JSONArray data = response.getJSONArray("data");
					
					ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
					for(int i=0;i<data.length();i++){
						JSONObject dtItem = data.getJSONObject(i);
						
						NoticeItem item = new NoticeItem();
						// noticeId holds the rank, noticeTitle the name and noticeBody the amount,
						// and the adapter must read them that way. getInt also accepts a numeric
						// string such as "3".
						item.noticeId = dtItem.getInt("rank");//排名
						item.noticeTitle = dtItem.getString("name");
						item.noticeBody = dtItem.getString("amount");
						
						list.add(item);
					}
					
					adapter.setItems(list);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
