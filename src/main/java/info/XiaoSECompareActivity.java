/*
 * Fetches a project team's sales figures and shows three summary values as text plus a line chart
 * that compares this week with last week by weekday. onCreate runs initViews, which sizes and
 * configures the chart, and then loadSalesData, which sends a JSON request carrying the session
 * ticket. The success callback fills two entry lists kept as fields and then calls drawChart,
 * which wraps those lists into two colored data sets and hands them to the chart. The text views
 * and the chart change only through that callback.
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
import com.github.mikephil.charting.e.d_2;
import com.github.mikephil.charting.e.g_2;

import net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.loading.LoadingDialog;

public class XiaoSECompareActivity extends BaseActivity2 {

    private LineChart salesChart;
    private CheckBox thisWeekBox;
    private CheckBox lastWeekBox;
    private TextView topOneView;
    private TextView topTwoView;
    private TextView topThreeView;

    /**
     * Indexed by an entry's x value, so 0 is Monday and 6 is Sunday; the x-axis formatter reads
     * labels from here.
     */
    private String[] weekdayLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Each entry's x is its position in the response array and its y is the sales value; the
     * callback appends to these lists and drawChart reads them.
     */
    private List<Entry> thisWeekEntries = new ArrayList<>();
    private List<Entry> lastWeekEntries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_xse_layout);

        initViews();
        loadSalesData();
        setListeners();
        onInitFinished();
    }

    public void initViews() {
        topOneView = (TextView) findViewById(R.id.topone);
        topTwoView = (TextView) findViewById(R.id.toptwo);
        topThreeView = (TextView) findViewById(R.id.topthree);
        salesChart = (LineChart) findViewById(R.id.chartview);
        thisWeekBox = (CheckBox) findViewById(R.id.thisWeek);
        lastWeekBox = (CheckBox) findViewById(R.id.lastWeek);

        // 设置高度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)salesChart.getLayoutParams();
        // Keeps an 8:11.5 height-to-width ratio for the chart; with screenWidth 1080, 8640 / 11.5
        // = 751.3, which is cast down to 751 pixels.
        params.height = (int)(screenWidth * 8 / 11.5);
        salesChart.setLayoutParams(params);

        // 启用触摸手势
        salesChart.setTouchEnabled(true);
        salesChart.setDragEnabled(true);
        salesChart.setScaleEnabled(true);
        salesChart.setPinchZoom(false);
        salesChart.setDrawGridBackground(false);

        salesChart.getAxisRight().b(false);
        salesChart.getAxisLeft().b(true);
        salesChart.setNoDataText("暂无数据...");
        salesChart.k();

        // 设置X轴
        XAxis xAxis = salesChart.getXAxis();
        xAxis.a(XAxis.XAxisPosition.BOTTOM);
        xAxis.a(false);
        xAxis.c(true);
        xAxis.h(7f);
        xAxis.a(new d_2() {
            @Override
            public String a(float value, AxisBase axis) {
                // The cast truncates, so 2.7 gives index 2, "周三"; this labels x values 0 to 6,
                // matching the entry positions.
                return weekdayLabels[(int)value];
            }
        });

        // 设置左侧Y轴
        YAxis leftAxis = salesChart.getAxisLeft();
        leftAxis.h(7f);
        leftAxis.a(new g_2());
        leftAxis.a(false);
        leftAxis.c(0f);
        leftAxis.i(30f);
    }

    public void setListeners() {
        thisWeekBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        lastWeekBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    public void loadSalesData() {
        // Closed again in the callback's onFinished.
        LoadingDialog.show(this, "载入中...", true);

        String ticket = UserSession.getTicket();
        // Names the server interface to call and passes the current session ticket, inserted as it
        // is.
        String json = String.format("{\"Interface\":\"getProjectTeamSales\",\"ticket\":\"%s\"}", ticket);

        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // If "data" is missing this throws, the catch below logs it, and neither the
                    // text views nor the chart are updated.
                    JSONObject data = json.getJSONObject("data");

                    // 更新统计数据
                    if (data.has("topone")) {
                        topOneView.setText(data.getString("topone"));
                    }
                    if (data.has("toptwo")) {
                        topTwoView.setText(data.getString("toptwo"));
                    }
                    if (data.has("topthree")) {
                        // Only the third value gets a percent sign, so "12" is shown as "12%".
                        topThreeView.setText(data.getString("topthree") + "%");
                    }

                    // 解析图表数据
                    if (data.has("list")) {
                        JSONObject listObj = data.getJSONObject("list");

                        // 本周数据
                        if (listObj.has("now")) {
                            JSONArray nowArray = listObj.getJSONArray("now");
                            for (int i = 0; i < nowArray.length(); i++) {
                                // The index becomes x, so the first value sits at x = 0 under
                                // "周一"; the double is narrowed to float for the chart.
                                thisWeekEntries.add(new Entry(i, (float)nowArray.getDouble(i)));
                            }
                        }

                        // 上周数据
                        if (listObj.has("last")) {
                            JSONArray lastArray = listObj.getJSONArray("last");
                            for (int i = 0; i < lastArray.length(); i++) {
                                lastWeekEntries.add(new Entry(i, (float)lastArray.getDouble(i)));
                            }
                        }
                    }

                    // Reached only when every parse above succeeds, so a bad value in either array
                    // skips drawing.
                    drawChart();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Closes the loading dialog opened at the start of loadSalesData.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds both series from the current entry lists, with the same width settings and one color
     * per series, then replaces the chart's data and redraws it.
     */
    private void drawChart() {
        // 本周数据集
        LineDataSet thisWeekDataSet = new LineDataSet(thisWeekEntries, "本周");
        thisWeekDataSet.f(0.5f);
        thisWeekDataSet.e(3f);
        thisWeekDataSet.d(2f);

        int thisWeekColor = Color.parseColor("#eb3714");
        // The same parsed color goes to all four setters, so changing the hex string recolors them
        // together.
        thisWeekDataSet.d(thisWeekColor);
        thisWeekDataSet.h(thisWeekColor);
        thisWeekDataSet.b(thisWeekColor);
        thisWeekDataSet.e(thisWeekColor);

        // 上周数据集
        LineDataSet lastWeekDataSet = new LineDataSet(lastWeekEntries, "上周");
        lastWeekDataSet.f(0.5f);
        lastWeekDataSet.e(3f);
        lastWeekDataSet.d(2f);

        int lastWeekColor = Color.parseColor("#999999");
        lastWeekDataSet.d(lastWeekColor);
        lastWeekDataSet.h(lastWeekColor);
        lastWeekDataSet.b(lastWeekColor);
        lastWeekDataSet.e(lastWeekColor);

        // 设置数据
        LineData lineData = new LineData(thisWeekDataSet, lastWeekDataSet);

        salesChart.v();
        salesChart.setData(lineData);
        // invalidate makes the view redraw with the new data.
        salesChart.invalidate();

        salesChart.a(1000);
    }
}
