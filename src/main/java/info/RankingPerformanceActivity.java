/*
 * Shows a ranking for one period, "year", "month" or "week", with four summary totals above the
 * list. onCreate loads "year", and checking another tab in the RadioGroup calls loadData with that
 * tab's period. loadData shows a loading dialog, fetches through
 * PerformanceApi.loadPerformanceRank and refreshes the totals and the list from the response. Each
 * response replaces the whole list.
 */
package info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.RankingPerformanceAdapter;
import info.model.ReportItem;

import java.util.ArrayList;

import main.view.MyRadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingPerformanceActivity extends BaseActivity2 {

	private RadioGroup tabGroup;
	private MyRadioButton yearButton;
	private MyRadioButton monthButton;
	private MyRadioButton weekButton;
	private TextView memberAmountView;
	private TextView orderAmountView;
	private TextView amountView;
	private TextView orderNumberView;
	private ListView listView;
	private RankingPerformanceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_performance_layout);
		initBackButton();
		initViews();
		initListeners();
		loadData("year");
	}

	private void initViews() {
		adapter = new RankingPerformanceAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		yearButton = (MyRadioButton) findViewById(R.id.year);
		monthButton = (MyRadioButton) findViewById(R.id.month);
		weekButton = (MyRadioButton) findViewById(R.id.week);
		memberAmountView = (TextView) findViewById(R.id.memberamount);
		orderAmountView = (TextView) findViewById(R.id.orderamount);
		amountView = (TextView) findViewById(R.id.amount);
		orderNumberView = (TextView) findViewById(R.id.ordernumber);
	}

	private void initListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int tabId) {
				// performClick runs the matching button's click handling before the reload. A
				// checked id outside the three tabs loads nothing.
				if (tabId == R.id.year) {
					yearButton.performClick();
					loadData("year");
				} else if (tabId == R.id.month) {
					monthButton.performClick();
					loadData("month");
				} else if (tabId == R.id.week) {
					weekButton.performClick();
					loadData("week");
				}
			}
		});
	}

	private void loadData(String period) {
		LoadingDialog.show(this, "载入中...", true);
		PerformanceApi.loadPerformanceRank(this, empInfo, period,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// Each total is written only when its key is present, so a response
							// lacking one keeps showing the value from the period viewed before.
							if (jsonObject.has("memberamount")) {
								memberAmountView.setText(jsonObject
										.getString("memberamount"));
							}
							if (jsonObject.has("orderamount")) {
								orderAmountView.setText(jsonObject
										.getString("orderamount"));
							}
							if (jsonObject.has("amount")) {
								amountView.setText(jsonObject.getString("amount"));
							}
							if (jsonObject.has("ordernumber")) {
								orderNumberView
										.setText(jsonObject.getString("ordernumber"));
							}

							// A missing "data" array throws after the totals are already updated,
							// leaving new totals beside an empty list.
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<ReportItem> data = new ArrayList<ReportItem>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								ReportItem reportItem = new ReportItem();
								// rank must be an integer. A non-numeric rank throws like a
								// missing key, and the catch below clears the list.
								reportItem.reportId = item.getInt("rank");
								reportItem.reportTitle = item.getString("name");
								// ReportItem fields are reused as slots: rank goes to reportId,
								// name to reportTitle and amount to reportContent.
								reportItem.reportContent = item.getString("amount");
								data.add(reportItem);
							}
							adapter.setItems(data);
						} catch (Exception e) {
							e.printStackTrace();
							// Clearing the list on failure keeps rows from the earlier period from
							// showing under the newly selected tab.
							adapter.setItems(new ArrayList<ReportItem>());
						}
					}

					@Override
					public void onFinished() {
						LoadingDialog.dismiss();
					}
				});
	}
}
