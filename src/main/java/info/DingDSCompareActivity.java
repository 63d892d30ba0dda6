/*
 * Shows three summary values and a line chart that compares this week's per-day values with last
 * week's, all from one getProjectTeamOrdernum request. onCreate sets up the chart in initViews
 * before loadData sends the request, so the success callback only has to fill the two entry lists
 * and call showChart. thisWeekEntries and lastWeekEntries are fields shared by that callback and
 * showChart. Each entry's x value is its array index, and the x-axis formatter turns that index
 * into a weekday label.
 */
package info;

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

/**
 * 订单获取对比
 */
public class DingDSCompareActivity extends BaseActivity2 {
    private TextView topOneText;
    private TextView topTwoText;
    private TextView topThreeText;
    private LineChart chart;
    private CheckBox thisWeekBox;
    private CheckBox lastWeekBox;
    /**
     * Seven labels read by index in the x-axis formatter, so x values must stay between 0 and 6.
     */
    private String[] weekdayLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Filled by the loadData callback and then wrapped by showChart into the two datasets.
     */
    private List<Entry> thisWeekEntries = new ArrayList<Entry>();
    private List<Entry> lastWeekEntries = new ArrayList<Entry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dds_layout);

        initViews();
        loadData();
        setListeners();
        initBackButton();
    }

    public void initViews() {
        topOneText = (TextView) findViewById(R.id.topone);
        topTwoText = (TextView) findViewById(R.id.toptwo);
        topThreeText = (TextView) findViewById(R.id.topthree);

        chart = (LineChart) findViewById(R.id.chartview);
        thisWeekBox = (CheckBox) findViewById(R.id.thisWeek);
        lastWeekBox = (CheckBox) findViewById(R.id.lastWeek);

        // 设置图表尺寸
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) chart.getLayoutParams();
        // Height is a fixed ratio of the screen width; a screenWidth of 1080 gives 1080*8/11.5 ≈
        // 751.3, which is truncated to 751 pixels.
        p.height = (int) (screenWidth * 8 / 11.5);
        chart.setLayoutParams(p);

        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        // right Y axis
        chart.getAxisRight().b(false);
        // 设置left Y axis
        YAxis yAxis = chart.getAxisLeft();
        yAxis.b(true);

        // 无数据时的提示
        chart.setNoDataText("暂无数据...");
        chart.k();

        // 设置轴
        XAxis x = chart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.a(false);
        x.c(true);
        x.h(7);
        x.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates the float, so an axis value of 2.0 picks the third label.
                return weekdayLabels[(int)value];
            }
        });

        yAxis = chart.getAxisLeft();
        yAxis.h(7);
        yAxis.a(new g_2());
        yAxis.a(false);
        yAxis.c(0f);
        yAxis.i(30f);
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

    /**
     * 加载数据
     */
    public void loadData() {
        // Shown before the request starts; onFinished dismisses it when the request ends.
        LoadingDialog.show(this, "载入中...", true);

        ApiClient.submitJson(this, String.format("{\"Interface\":\"getProjectTeamOrdernum\",\"ticket\":\"%s\"}", empInfo.getTicket()), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject json = response.getJSONObject("data");
                    // Each summary key is optional, and a missing key leaves its text view as the
                    // layout set it.
                    if (json.has("topone")) {
                        topOneText.setText(json.getString("topone"));
                    }

                    if (json.has("toptwo")) {
                        topTwoText.setText(json.getString("toptwo"));
                    }

                    if (json.has("topthree")) {
                        // A percent sign is added after the value, so 12.5 is shown as "12.5%".
                        topThreeText.setText(json.getString("topthree") + "%");
                    }

                    if (json.has("list")) {
                        JSONObject data = json.getJSONObject("list");
                        if (data.has("now")) {
                            JSONArray array = data.getJSONArray("now");
                            // Entry x is the array index, so now[0] is drawn at x 0 under the
                            // first weekday label.
                            for (int i = 0; i < array.length(); ++i) {
                                thisWeekEntries.add(new Entry(i, (float)array.getDouble(i)));
                            }
                        }

                        if (data.has("last")) {
                            JSONArray array = data.getJSONArray("last");
                            // Both arrays use the same index-based x values, so the two lines line
                            // up day by day; a shorter array simply ends its line sooner.
                            for (int i = 0; i < array.length(); ++i) {
                                lastWeekEntries.add(new Entry(i, (float)array.getDouble(i)));
                            }
                        }
                    }

                    // Runs even when list or either array is missing, so the chart is built from
                    // whatever entries were collected.
                    showChart();
                } catch (Exception e) {
                    // Any parse failure, including a missing data object, skips showChart, so the
                    // chart is never given data.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                LoadingDialog.dismiss();
            }
        });
    }

    // 显示图表
    private void showChart() {
        // create the datasets
        LineDataSet set1 = new LineDataSet(thisWeekEntries, "本周");
        set1.f(0.5f);
        set1.e(3f);
        set1.d(2f);
        set1.d(Color.parseColor("#eb3714"));
        set1.h(Color.parseColor("#eb3714"));
        set1.b(Color.parseColor("#eb3714"));
        set1.e(Color.parseColor("#eb3714"));

        LineDataSet set2 = new LineDataSet(lastWeekEntries, "上周");
        set2.f(0.5f);
        set2.e(3f);
        set2.d(2f);
        set2.d(Color.parseColor("#999999"));
        set2.h(Color.parseColor("#999999"));
        set2.b(Color.parseColor("#999999"));
        set2.e(Color.parseColor("#999999"));

        // set1 (this week) is added first and set2 (last week) second; after setData, invalidate()
        // redraws the chart with them.
        LineData data = new LineData(set1, set2);
        chart.v();
        chart.setData(data);
        chart.invalidate();
        chart.a(1000);
    }
}
