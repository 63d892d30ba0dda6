/*
 * Shows the maintenance entries for one member. The member is identified by the memberno extra,
 * and the name extra becomes the screen title. loadDetails fetches the entries once in onCreate
 * and splits each entry's timestamp into a day string and a time-of-day string for the adapter.
 * Tapping any row opens that member's profile.
 */
package info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import info.adapter.MaintainsDetailAdapter;
import info.model.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import member.MemberActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class RankingMaintainsDetailActivity extends BaseActivity2 {

	private String memberNo;
	private String memberName;
	private ListView listView;
	private MaintainsDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_maintains_detail_layout);
		// The list and search screens put both extras. The title shown is the value those screens
		// keep in ContactInfo.contactPhone.
		memberNo = getIntent().getStringExtra("memberno");
		memberName = getIntent().getStringExtra("name");
		initBackButton();
		initViews();
		initListeners();
		loadDetails();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(memberName);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new MaintainsDetailAdapter(this);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RankingMaintainsDetailActivity.this,
						MemberActivity.class);
				// Every row leads to the same member, because the intent carries memberNo and
				// nothing from the clicked position.
				intent.putExtra("memberno", memberNo);
				startActivity(intent);
			}
		});
	}

	private void loadDetails() {
		LoadingDialog.show(this, "载入中...", true);
		PerformanceApi.loadMaintainsDetail(this, empInfo, memberNo,
				new PerformanceApi.PerformanceCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							JSONArray array = jsonObject.getJSONArray("data");
							ArrayList<DeviceInfo> data = new ArrayList<DeviceInfo>();
							// The three formats work on one timestamp. simpleDateFormat2 parses
							// "time" in full date-and-seconds form. simpleDateFormat then gives
							// the day part for deviceId, and simpleDateFormat3 gives hours and
							// minutes for deviceName, so the seconds are dropped.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd");
							SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(
									"HH:mm");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								String time = item.getString("time");
								// A timestamp that does not match the pattern throws
								// ParseException, which abandons the whole list, not only that
								// entry.
								Date date = simpleDateFormat2.parse(time);
								DeviceInfo info = new DeviceInfo();
								info.deviceId = simpleDateFormat
										.format(date);
								info.deviceName = simpleDateFormat3.format(date);
								// DeviceInfo fields serve as text slots here: content goes to
								// model and name goes to osVersion.
								info.model = item.getString("content");
								info.osVersion = item.getString("name");
								data.add(info);
							}
							adapter.setItems(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						LoadingDialog.dismiss();
					}
				});
	}
}
