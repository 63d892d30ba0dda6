/*
 * Shows a customer-expansion ranking for "year", "month" or "week": four totals (customer, member,
 * percent and order amount) above a ranked list of names with numbers. onCreate loads the year
 * period, and each checked tab calls loadData with its own period. loadData fetches through
 * PerformanceApi.loadExpand under a loading dialog and fills the views from the response.
 */
package info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.RankingTokerAdapter;
import info.model.MessageItem;

import java.util.ArrayList;

import main.view.MyRadioButton;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingTokerActivity extends BaseActivity2 {

	private RadioGroup tabGroup;
	private MyRadioButton yearButton;
	private MyRadioButton monthButton;
	private MyRadioButton weekButton;
	private ListView listView;
	private RankingTokerAdapter adapter;
	private TextView customerView;
	private TextView memberView;
	private TextView percentView;
	private TextView orderAmountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_toker_layout);
		initBackButton();
		initViews();
		initListeners();
		loadData("year");
	}

	private void initViews() {
		adapter = new RankingTokerAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		yearButton = (MyRadioButton) findViewById(R.id.year);
		monthButton = (MyRadioButton) findViewById(R.id.month);
		weekButton = (MyRadioButton) findViewById(R.id.week);
		customerView = (TextView) findViewById(R.id.customer);
		memberView = (TextView) findViewById(R.id.member);
		percentView = (TextView) findViewById(R.id.percent);
		orderAmountView = (TextView) findViewById(R.id.orderamount);
	}

	private void initListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int tabId) {
				// The three branches differ only in the button and the period string. An id
				// matching none of them leaves the screen as it is.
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
		PerformanceApi.loadExpand(this, empInfo, period,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// Each total is set only when its key is present; otherwise the value
							// from the previous period stays.
							if (jsonObject.has("customer")) {
								customerView.setText(jsonObject.getString("customer"));
							}
							if (jsonObject.has("member")) {
								memberView.setText(jsonObject.getString("member"));
							}
							if (jsonObject.has("percent")) {
								// The server value is shown with a percent sign appended, so
								// "12.5" appears as "12.5%". No rounding or number formatting is
								// applied.
								percentView.setText(jsonObject.getString("percent")
										+ "%");
							}
							if (jsonObject.has("orderamount")) {
								orderAmountView.setText(jsonObject
										.getString("orderamount"));
							}
							// The summary views are already updated at this point. A missing
							// "data" array or a non-integer rank aborts only the list, which is
							// emptied.
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<MessageItem> data = new ArrayList<MessageItem>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								MessageItem messageItem = new MessageItem();
								// MessageItem fields hold the row: rank in messageId, name in
								// messageTitle and number in messageBody.
								messageItem.messageId = item.getInt("rank");
								messageItem.messageTitle = item.getString("name");
								messageItem.messageBody = item.getString("number");
								data.add(messageItem);
							}
							adapter.setItems(data);
						} catch (Exception e) {
							e.printStackTrace();
							// Emptying the list on failure avoids leaving rows from the previous
							// period under the newly selected tab.
							adapter.setItems(new ArrayList<MessageItem>());
						}
					}

					@Override
					public void onFinished() {
						// Parse failures are caught inside onSuccess, so closing the dialog here
						// does not depend on the list parsing succeeding.
						LoadingDialog.dismiss();
					}
				});
	}
}
