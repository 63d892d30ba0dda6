/*
 * Shows a target ranking for "year", "month" or "week", with an amount total and a commission
 * total above the list. The year period loads in onCreate, and each tab check reloads through
 * PerformanceApi.loadTarget with that tab's period. The response's totals and "data" rows replace
 * what was shown, and each row carries an integer rank, a name and a target.
 */
package info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.RankingTargetAdapter;
import info.model.TaskItem;

import java.util.ArrayList;

import main.view.MyRadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingTargetActivity extends BaseActivity2 {

	private RadioGroup tabGroup;
	private MyRadioButton yearButton;
	private MyRadioButton monthButton;
	private MyRadioButton weekButton;
	private ListView listView;
	private RankingTargetAdapter adapter;
	private TextView amountView;
	private TextView commissionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_target_layout);
		initBackButton();
		initViews();
		initListeners();
		loadData("year");
	}

	private void initViews() {
		adapter = new RankingTargetAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		yearButton = (MyRadioButton) findViewById(R.id.year);
		monthButton = (MyRadioButton) findViewById(R.id.month);
		weekButton = (MyRadioButton) findViewById(R.id.week);
		amountView = (TextView) findViewById(R.id.amount);
		commissionView = (TextView) findViewById(R.id.commission);
	}

	private void initListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int tabId) {
				// Each branch clicks the matching button and then reloads, so every tab change
				// sends a request and shows the loading dialog again.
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
		PerformanceApi.loadTarget(this, empInfo, period,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// An absent key leaves its view untouched, so an amount or commission
							// from an earlier period can remain next to the new rows.
							if (jsonObject.has("amount")) {
								amountView.setText(jsonObject.getString("amount"));
							}
							if (jsonObject.has("commission")) {
								commissionView.setText(jsonObject
										.getString("commission"));
							}
							// The totals are written before this line. A missing "data" array or a
							// non-integer rank then leaves an empty list under new totals.
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<TaskItem> data = new ArrayList<TaskItem>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								TaskItem taskItem = new TaskItem();
								// TaskItem slots: rank goes to taskId, name to taskName and target
								// to taskDesc.
								taskItem.taskId = item.getInt("rank");
								taskItem.taskName = item.getString("name");
								taskItem.taskDesc = item.getString("target");
								data.add(taskItem);
							}
							adapter.setItems(data);
						} catch (Exception e) {
							e.printStackTrace();
							// The list is emptied on any failure inside the try, including an
							// entry without a "name" or "target" key.
							adapter.setItems(new ArrayList<TaskItem>());
						}
					}

					@Override
					public void onFinished() {
						LoadingDialog.dismiss();
					}
				});
	}
}
