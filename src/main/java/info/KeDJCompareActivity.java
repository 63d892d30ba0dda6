/*
 * Shows three headline figures and a line chart comparing this week with last week, all taken from
 * one getProjectTeamPrice response. onCreate sets up the views and chart axes first, then sends
 * the request. The response fills the thisWeekEntries and lastWeekEntries lists, and drawChart
 * turns them into two datasets. Each array element becomes a point whose x value is its index, and
 * the X-axis formatter maps that index to a weekday label.
 */
package info;

import session.UserSession;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.e.g_2;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

import net.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class KeDJCompareActivity extends BaseActivity2 {

	private TextView tvTopOne;
	private TextView tvTopTwo;
	private TextView tvTopThree;
	private LineChart chartView;
	private CheckBox cbThisWeek;
	private CheckBox cbLastWeek;
	/**
	 * Index 0 is Monday and index 6 is Sunday; the X-axis formatter looks up labels here by entry
	 * index.
	 */
	private String[] weekDays = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	/**
	 * These lists are filled only by loadData and are never cleared, so they hold exactly one
	 * response's points when loadData runs once, as onCreate does.
	 */
	private List<Entry> thisWeekEntries = new ArrayList<>();
	private List<Entry> lastWeekEntries = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_kdj_layout);
		initChart();
		loadData();
		setCheckListeners();
		initBackButton();
	}

	public void initChart(){
		tvTopOne = (TextView) findViewById(R.id.topone);
		tvTopTwo = (TextView) findViewById(R.id.toptwo);
		tvTopThree = (TextView) findViewById(R.id.topthree);
		chartView = (LineChart) findViewById(R.id.chartview);
		cbThisWeek = (CheckBox) findViewById(R.id.thisWeek);
		cbLastWeek = (CheckBox) findViewById(R.id.lastWeek);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chartView.getLayoutParams();
		// The chart height scales with screen width at a ratio of 8 to 11.5. For example, a
		// 1080-pixel-wide screen gives (int)(1080 * 8 / 11.5) = 751 pixels.
		params.height = (int)(screenWidth * 8 / 11.5);
		chartView.setLayoutParams(params);

		chartView.setTouchEnabled(true);//可触摸
		chartView.setDragEnabled(true); // 可拖拽
		chartView.setScaleEnabled(true); // 可缩放
		chartView.setPinchZoom(false); // 不限定X，Y同一比例
		chartView.setDrawGridBackground(false);

		chartView.getAxisRight().b(false); // 右侧无轴
		chartView.getAxisLeft().b(true);
		chartView.setNoDataText("暂无数据...");
		chartView.k();

		// 获取X轴
		XAxis xAxis = chartView.getXAxis();
		xAxis.a(XAxis.XAxisPosition.BOTTOM);// 设置轴显示的位置
		xAxis.a(false); // 不显示X轴垂直表格线
		xAxis.c(true); // 显示X轴水平表格线
		xAxis.h(7.0F);
		xAxis.a(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The float x value is truncated to an index, so value 2.0 shows 周三.
				return weekDays[(int) value];
			}
		});

		// 获取左侧Y轴
		YAxis axisLeft = chartView.getAxisLeft();
		axisLeft.h(7.0F);
		axisLeft.a(new g_2());
		axisLeft.a(false); // 不显示Y轴垂直表格线
		axisLeft.c(0.0F); // 最小值为0
		axisLeft.i(30.0f); // 最大值为30
	}

	public void setCheckListeners(){
		cbThisWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		cbLastWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
	}

	public void loadData(){
		LoadingDialog.show(this, "载入中...", true);
		ApiClient.submitJson(this, String.format("{\"Interface\":\"getProjectTeamPrice\",\"ticket\":\"%s\"}", UserSession.getTicket()),
				new ApiClient.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject resp) {
				try {
					JSONObject data = resp.getJSONObject("data");
					if(data.has("topone")){
						tvTopOne.setText(data.getString("topone"));
					}
					if(data.has("toptwo")){
						tvTopTwo.setText(data.getString("toptwo"));
					}
					if(data.has("topthree")){
						// Only the third figure gets a percent sign appended; the first two are
						// shown exactly as received.
						tvTopThree.setText(data.getString("topthree") + "%");
					}
					if(data.has("list")){
						JSONObject list = data.getJSONObject("list");
						// Each "now" element at position i becomes point (i, value), so the first
						// element is plotted on Monday. "last" is handled the same way. A missing
						// key leaves that series with no points.
						if(list.has("now")){
							JSONArray listNow = list.getJSONArray("now");
							for(int i = 0; i < listNow.length(); i++){
								thisWeekEntries.add(new Entry(i, (float) listNow.getDouble(i)));
							}
						}
						if(list.has("last")){
							JSONArray listLast = list.getJSONArray("last");
							for(int i = 0; i < listLast.length(); i++){
								lastWeekEntries.add(new Entry(i, (float) listLast.getDouble(i)));
							}
						}
					}
					// The chart is drawn even when some keys are absent. If any value fails to
					// parse, the exception skips drawChart entirely.
					drawChart();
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

	private void drawChart(){
		// This week is drawn in red (#eb3714) and last week in grey (#999999); each dataset takes
		// the same color in all four color setters.
		LineDataSet thisWeekSet = new LineDataSet(thisWeekEntries, "本周");
		thisWeekSet.f(0.5f); //设置曲线的弯曲幅度
		thisWeekSet.e(3.0F); // 点的大小
		thisWeekSet.d(2.0F); // 线宽
		thisWeekSet.d(Color.parseColor("#eb3714"));
		thisWeekSet.h(Color.parseColor("#eb3714"));
		thisWeekSet.b(Color.parseColor("#eb3714"));
		thisWeekSet.e(Color.parseColor("#eb3714"));
		LineDataSet lastWeekSet = new LineDataSet(lastWeekEntries, "上周");
		lastWeekSet.f(0.5f); //设置曲线的弯曲幅度
		lastWeekSet.e(3.0F); // 点的大小
		lastWeekSet.d(2.0F); // 线宽
		lastWeekSet.d(Color.parseColor("#999999"));
		lastWeekSet.h(Color.parseColor("#999999"));
		lastWeekSet.b(Color.parseColor("#999999"));
		lastWeekSet.e(Color.parseColor("#999999"));
		// This week's set is added first, ahead of last week's.
		LineData data = new LineData(thisWeekSet, lastWeekSet);
		chartView.v();// 清除之前的数据
		// 设置数据
		chartView.setData(data);
		chartView.invalidate();
		chartView.a(1000); // 设置动画
	}

}
