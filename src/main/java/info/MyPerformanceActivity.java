/*
 * Shows an employee's performance summary and a bar chart of values for each period. onCreate sets
 * up the views and the tab listener, then calls loadTopView. loadTopView fetches the summary
 * figures and, once they parse, requests the "day" series. Each later tab change requests "day",
 * "week" or "month" through loadPerformanceAmountColumn, which fills three figures and hands the
 * parsed x/y pairs to showChart. xLabels is shared with the x-axis label formatter, which reads it
 * by entry index, so showChart rebuilds it together with the entries.
 */
package info;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.BaseActivity2;

import cn.dmuzhi.www.superguide.R;

import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.d.c_2;
import com.github.mikephil.charting.d.j;
import com.github.mikephil.charting.e.d_2;
import com.github.mikephil.charting.e.f_2;
import com.github.mikephil.charting.e.g_2;

import info.PerformanceApi.PerformanceCallback;
import info.model.LocationPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import main.view.MyRadioButton;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;

public class MyPerformanceActivity extends BaseActivity2{
	private TextView amountText,healthText,completeText,rankingText;
	private RadioGroup tabGroup;
	private MyRadioButton dayButton,weekButton,monthButton;
	

	private BarChart barChart;
	/**
	 * Kept as a field so that showChart can pass it new values derived from each series' maximum.
	 */
	private i leftAxis;
	private TextView numberText,proportionText,priceText;
	
	/**
	 * Handed to each new data set built in showChart.
	 */
	private int[] barColors = new int[] {
		Color.rgb(128, 132, 141),
	};

	/**
	 * Labels for the x axis, one per chart entry and in entry order; showChart replaces the list
	 * on each load and the axis formatter indexes into it.
	 */
	private ArrayList<String> xLabels = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_performance_layout);
		
		initBackButton();
		
		// initViews must run first, since listenTabGroup attaches its listener to the tabGroup
		// found there.
		initViews();
		
		listenTabGroup();
		
		// The first chart load starts from here: loadTopView requests the "day" series after its
		// summary parses.
		loadTopView();
	}
	
	private void initViews(){ 
	    amountText = (TextView)findViewById(R.id.amount);
	    healthText = (TextView)findViewById(R.id.jiankang);
	    completeText = (TextView)findViewById(R.id.wancheng);
	    rankingText = (TextView)findViewById(R.id.ranking);
	    // The ranking and the completion open the company's rankings of sales and of targets.
	    rankingText.setOnClickListener(v -> startActivity(new android.content.Intent(this, RankingPerformanceActivity.class)));
	    completeText.setOnClickListener(v -> startActivity(new android.content.Intent(this, RankingTargetActivity.class)));
		
		tabGroup =  (RadioGroup)findViewById(R.id.tab_group);
		
		dayButton = (MyRadioButton)findViewById(R.id.day);
		// This click runs while tabGroup has no listener yet, so it issues no request; the day
		// series comes from loadTopView instead.
		dayButton.performClick();
		weekButton = (MyRadioButton)findViewById(R.id.week);
		monthButton = (MyRadioButton)findViewById(R.id.month);
		
		numberText = (TextView)findViewById(R.id.tv_number);
		proportionText = (TextView)findViewById(R.id.tv_proportion);
		priceText = (TextView)findViewById(R.id.tv_price);
		
	    barChart = (BarChart) findViewById(R.id.chartview);
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barChart.getLayoutParams();
        // The height follows the screen width at a ratio of 8 to 11.5; for example, a width of
        // 1080 gives 1080*8/11.5 = 751.3, which is cast to 751.
        params.height = (int)(screenWidth*8/11.5);
        barChart.setLayoutParams(params);
	    
	    barChart.setTouchEnabled(true);
	    barChart.setDragEnabled(true);
		barChart.setScaleEnabled(true);
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);
		barChart.getAxisRight().b(false);
		barChart.setNoDataText("暂无数据...");
		barChart.k();

		
		h xAxis = barChart.getXAxis();
		xAxis.a(h.a_2.BOTTOM);
		xAxis.a(false);
		xAxis.c(true);
		xAxis.h(5f);
		xAxis.a(1f);
		// Maps an axis value back to its label. showChart gives entries the x positions 0, 1, 2
		// and so on, so a value of 2.0 reads xLabels.get(2).
		xAxis.a(new d_2() {
			@Override
			public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
				return xLabels.get((int)value);
			}
		});
		
		// createFromAsset throws if this font asset is absent, which would end onCreate here.
		Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		e_2 l = barChart.getLegend();
		l.h(7f);
		l.b(false);
		
		leftAxis = barChart.getAxisLeft();
		leftAxis.h(7f);
		leftAxis.a(tf);
		leftAxis.a(new g_2());
		leftAxis.a(false);
		leftAxis.c(0f);
		leftAxis.i(30f);

	}
	
	private void listenTabGroup(){
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// Each branch clicks the matching button and requests that period's series; ids
				// other than these three are ignored.
				if(id == R.id.day){
					dayButton.performClick();
					loadPerformanceAmountColumn("day");
				}else if(id == R.id.week){
					weekButton.performClick();
					loadPerformanceAmountColumn("week");
				}else if(id == R.id.month){
					monthButton.performClick();
					loadPerformanceAmountColumn("month");
				}
			}
		});
	}
	
	private void loadTopView(){ 
		LoadingDialog.show(this, "载入中...", true);
		PerformanceApi.loadPerformance(this, empInfo,
				new PerformanceCallback() {
			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Each figure is optional, and a missing key leaves the previous text. If
					// "data" itself is absent, this call throws and every update below is skipped,
					// including the day chart request.
					JSONObject data = response.getJSONObject("data");
					
					if(data.has("amount")){
						amountText.setText(StringUtils.formatAmount(data.getString("amount")));
					}
					if(data.has("ranking")){//排名
						// The ranking number sits inside a fixed prefix and suffix; for example, a
						// ranking of "3" displays as 本月销售额：第3名.
						rankingText.setText("本月销售额：第"+data.getString("ranking")+"名");
					}
					if(data.has("lastweekamount")){//完成度
						completeText.setText(data.getString("lastweekamount"));
					}
					if(data.has("lincrease")){//健康度
						healthText.setText(data.getString("lincrease"));
					}
					
					// Chained here so that the first chart load waits for the summary; if any read
					// above throws, no chart is requested until a tab changes.
					loadPerformanceAmountColumn("day");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void loadPerformanceAmountColumn(String type){
		LoadingDialog.show(this, "载入中...", true);
		PerformanceApi.loadPerformanceColumn(this, empInfo, type, 1,
				new PerformanceCallback() {
			@Override
			public void onFinished() {
				LoadingDialog.dismiss();
			}
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject data = response.getJSONObject("data");
					if(data.has("topone")){//销售量
						double sumValue = data.getDouble("topone");
						// Both of these figures use the "###0.00" pattern, so 1234.5 becomes
						// "1234.50" and 0.456 becomes "0.46"; topthree is shown as the server sent
						// it.
						DecimalFormat fmt = new DecimalFormat("###0.00");
						numberText.setText(fmt.format(sumValue));
					}
					if(data.has("toptwo")){//销售占比
						double sumValue = data.getDouble("toptwo");
						DecimalFormat fmt = new DecimalFormat("###0.00");
						proportionText.setText(fmt.format(sumValue));
					}
					if(data.has("topthree")){//销售额合计
						priceText.setText(data.getString("topthree"));
					}
					
					// The chart is rebuilt only when both lists are present; otherwise the earlier
					// chart stays.
					if(data.has("x") && data.has("y")){
						// x and y are comma-separated lists paired by position: x "Mon,Tue" with y
						// "3,5.7" gives the points (Mon, 3.0) and (Tue, 5.7). A y list shorter
						// than x, or a non-numeric y value, throws; the catch below handles it and
						// the earlier chart stays shown.
						String[] x = data.getString("x").split(",");
						String[] y = data.getString("y").split(",");

						ArrayList<LocationPoint> pointList = new ArrayList<LocationPoint>();
						for(int i=0;i<x.length;i++){
							LocationPoint point = new LocationPoint();
							point.name = x[i];
							point.distance = Double.valueOf(y[i]);
							
							pointList.add(point);
						}
						showChart(pointList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	private void showChart(List<LocationPoint> pointList){
		
		ArrayList<c_2> entries = new ArrayList<c_2>();
		// Rebuilt so that label i matches entry i; labels left over from a longer earlier series
		// would otherwise remain.
		xLabels = new ArrayList<String>();
		
		// Tracks the largest value, truncated to int. It starts at 0, so an empty or all-negative
		// series leaves it at 0.
		int y_max = 0;
		for(int i=0;i<pointList.size();i++){
			LocationPoint point = pointList.get(i);
			
			xLabels.add(point.name);
			// Each bar takes its index as x and its value truncated toward zero, so 5.7 is drawn
			// as 5.
			entries.add(new c_2(i, (int)point.distance));
			if(!(y_max > point.distance))
				y_max = (int)point.distance;
		}
		
		// zj is a quarter of y_max+1 in integer division, and the value passed is never below 1.
		// For values 3, 5.7 and 2, y_max is 5, zj is 6/4 = 1, so 1 is passed and y_max+1 = 6
		// follows; a maximum of 20 gives zj = 21/4 = 5.
		int zj = (y_max+1)/4;
		if(zj > 1)
			leftAxis.a((float)zj);
		else
			leftAxis.a(1f);
		leftAxis.e(y_max+1);
		
        com.github.mikephil.charting.d.b_2 set = new com.github.mikephil.charting.d.b_2(entries, "DataSetStore");
        set.a(barColors);
        set.b(Color.rgb(250, 82, 84));
        set.a(200);
        
        com.github.mikephil.charting.d.a_2 data = new com.github.mikephil.charting.d.a_2(set);
        data.a(8f);
        // Bar value labels drop the fraction, so 5.0 is shown as "5".
        data.a(new f_2() {
			@Override
			public String a(float value, j entry, int dataSetIndex,com.github.mikephil.charting.j.j viewPortHandler) {
				return String.valueOf((int)value);
			}
		});
        
        barChart.v();
        // setData installs the new set and invalidate makes the view redraw with it.
        barChart.setData(data);
        barChart.invalidate();
        barChart.b(1000);
        
	}
	
}
