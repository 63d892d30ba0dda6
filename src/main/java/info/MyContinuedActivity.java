/*
 * Shows expanding statistics for continued customers: a summary block and a bar chart that can be
 * switched between week, month and year. onCreate builds the views, attaches the tab listener,
 * then requests getContinuedcustomerTop through ApiClient. The first week chart is requested only
 * from a successful summary response. Each getContinuedcustomerData response fills three top
 * figures and hands parsed x/y pairs to showChart. showChart rebuilds the xLabels list that the
 * x-axis label formatter reads, then rescales the left axis before setting new data.
 */
package info;

import session.UserSession;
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

import info.model.LocationPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import main.view.MyRadioButton;

import net.ApiClient;

import org.json.JSONObject;

import tools.loading.LoadingDialog;
import tools.util.text.StringUtils;

public class MyContinuedActivity extends BaseActivity2 {

    private TextView amountView;

    private TextView rankingView;

    private TextView lastWeekCountView;

    private TextView increaseView;

    private MyRadioButton weekButton;

    private MyRadioButton monthButton;

    private MyRadioButton yearButton;

    private TextView topOneView;

    private TextView topTwoView;

    private TextView topThreeView;

    private RadioGroup tabGroup;

    private BarChart chartView;

    /**
     * Kept as a field so showChart can rescale the left axis after every chart load.
     */
    private i yAxisLeft;

    /**
     * Single-color array handed to every data set that showChart builds.
     */
    private int[] barColors = new int[]{Color.rgb(128, 132, 141)};

    /**
     * Bar labels, index-aligned with the chart entries. showChart swaps in a new list, and the
     * formatter in initViews reads this field on each call, so it follows the latest load.
     */
    private ArrayList<String> xLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_continue_layout);
        initBackButton();
        // initViews must run before bindTabListener, which needs tabGroup. Because the listener is
        // attached after initViews clicks weekButton, that first selection starts no chart
        // request.
        initViews();
        bindTabListener();
        // The initial week chart comes from this call's success path, not from the tab listener.
        loadSummary();
    }

    private void initViews() {
        amountView = (TextView) findViewById(R.id.amount);
        lastWeekCountView = (TextView) findViewById(R.id.lastweekusercount);
        increaseView = (TextView) findViewById(R.id.increase);
        rankingView = (TextView) findViewById(R.id.ranking);
        // Tapping the ranking line opens RankingContinuityActivity.
        rankingView.setOnClickListener(v -> startActivity(new android.content.Intent(this, RankingContinuityActivity.class)));
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        weekButton = (MyRadioButton) findViewById(R.id.week);
        // Marks week as the default tab before any listener exists, matching the week data that
        // loadSummary later requests.
        weekButton.performClick();
        monthButton = (MyRadioButton) findViewById(R.id.month);
        yearButton = (MyRadioButton) findViewById(R.id.year);
        topOneView = (TextView) findViewById(R.id.tv_top_one);
        topTwoView = (TextView) findViewById(R.id.tv_top_two);
        topThreeView = (TextView) findViewById(R.id.tv_top_three);

        chartView = (BarChart) findViewById(R.id.chartview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chartView.getLayoutParams();
        // Height keeps an 8 to 11.5 ratio to the screen width: screenWidth 1080 gives 8640 / 11.5
        // = 751.3, truncated to 751, and a width of 1060.
        params.height = (int) (screenWidth * 8 / 11.5);
        params.width = screenWidth - 20;
        chartView.setLayoutParams(params);

        chartView.setTouchEnabled(true);
        chartView.setDragEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setPinchZoom(false);
        chartView.setDrawBarShadow(false);
        chartView.setDrawGridBackground(false);
        // 去掉右边的坐标轴
        chartView.getAxisRight().b(false);
        chartView.setNoDataText("暂无数据...");
        chartView.k();

        h xAxis = chartView.getXAxis();
        xAxis.a(h.a_2.BOTTOM);
        xAxis.a(false);
        xAxis.c(true);
        xAxis.h(5f);
        xAxis.a(1f);
        // x轴标签取自当前数据的名称
        xAxis.a(new d_2() {
            @Override
            public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
                // The axis value is truncated to an index into the current labels, so 2.0 shows
                // the third name. A value outside the list throws.
                return xLabels.get((int) value);
            }
        });

        // Loaded from the app assets and applied only to the left axis labels.
        Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        e_2 l = chartView.getLegend();
        l.h(7f);
        l.b(false);

        yAxisLeft = chartView.getAxisLeft();
        yAxisLeft.h(7f);
        yAxisLeft.a(tf);
        yAxisLeft.a(new g_2());
        yAxisLeft.a(false);
        yAxisLeft.c(0f);
        yAxisLeft.i(10f);
    }

    /**
     * 绑定Tab点击事件
     */
    private void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to the type string the server expects. Any other id starts
                // no request.
                if (checkedId == R.id.year) {
                    yearButton.performClick();
                    loadChartData("year");
                } else if (checkedId == R.id.week) {
                    weekButton.performClick();
                    loadChartData("week");
                } else if (checkedId == R.id.month) {
                    monthButton.performClick();
                    loadChartData("month");
                }
            }
        });
    }

    /**
     * 加载上方统计数据
     */
    private void loadSummary() {
        LoadingDialog.show(this, "载入中...", true);
        // The request body is built by plain string formatting with the session ticket, and only
        // the interface name differs from the chart request.
        String json = String.format(
                "{\"Interface\":\"getContinuedcustomerTop\"," +
                        "\"ticket\":\"%s\"}",
                UserSession.getTicket());
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    data = data.getJSONObject("data");
                    // Every summary field is optional. A missing key leaves that view's existing
                    // text untouched.
                    if (data.has("amount")) {
                        amountView.setText(StringUtils.formatAmount(data.getString("amount")));
                    }
                    if (data.has("ranking")) {
                        // The raw ranking value is embedded in the label text, so "3" is shown as
                        // the third place.
                        rankingView.setText("本月销售额：第" + data.getString("ranking") + "名");
                    }
                    if (data.has("lastweekusercount")) {
                        lastWeekCountView.setText(data.getString("lastweekusercount"));
                    }
                    if (data.has("increase")) {
                        increaseView.setText(data.getString("increase"));
                    }
                    // Chained here so the chart loads only after the summary succeeds. An
                    // exception earlier in this block, such as a missing "data" object, skips the
                    // chart.
                    loadChartData("week");
                } catch (Exception e) {
                    // Failures are only printed, so the screen keeps whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened at the start of loadSummary.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 加载图表数据
     *
     * @param type "year","month","week"
     */
    private void loadChartData(String type) {
        LoadingDialog.show(this, "载入中...", true);
        // The page is always 1, and %s turns the int into the string "1" in the JSON.
        String json = String.format(
                "{\"Interface\":\"getContinuedcustomerData\"," +
                        "\"ticket\":\"%s\"," +
                        "\"type\":\"%s\"," +
                        "\"page\":\"%s\"}",
                UserSession.getTicket(), type, 1);
        ApiClient.submitJson(this, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    data = data.getJSONObject("data");
                    if (data.has("topone")) {
                        double value = data.getDouble("topone");
                        DecimalFormat df = new DecimalFormat("###0.00");
                        // Two fixed decimals without grouping: 1234.5 becomes "1234.50".
                        topOneView.setText(df.format(value));
                    }
                    if (data.has("toptwo")) {
                        double value = data.getDouble("toptwo");
                        // Truncated rather than rounded: 7.9 is shown as "7".
                        topTwoView.setText((int) value + "");
                    }
                    if (data.has("topthree")) {
                        double value = data.getDouble("topthree");
                        DecimalFormat df = new DecimalFormat("###0.00");
                        topThreeView.setText(df.format(value));
                    }
                    if (data.has("x") && data.has("y")) {
                        // x and y are parallel comma-separated lists paired by index: "Mon,Tue"
                        // with "3,5" gives (Mon,3) and (Tue,5). Extra y values are ignored. A
                        // shorter or non-numeric y list throws, the exception is caught below, and
                        // the chart keeps its old data.
                        String[] xs = data.getString("x").split(",");
                        String[] ys = data.getString("y").split(",");
                        ArrayList<LocationPoint> list = new ArrayList<>();
                        for (int i = 0; i < xs.length; i++) {
                            LocationPoint p = new LocationPoint();
                            p.name = xs[i];
                            p.distance = Double.valueOf(ys[i]);
                            list.add(p);
                        }
                        // Drawn only when both lists are present, so a response without them
                        // updates the three figures alone.
                        showChart(list);
                    }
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

    /**
     * Turns the parsed points into one bar data set and resizes the left axis from the largest
     * value.
     */
    private void showChart(List<LocationPoint> list) {
        ArrayList<c_2> yVals1 = new ArrayList<>();
        xLabels = new ArrayList<>();
        int maxV = 0;
        for (int i = 0; i < list.size(); i++) {
            LocationPoint p = list.get(i);
            xLabels.add(p.name);
            // Each bar's x is its list index, which lets the label formatter map it back to
            // xLabels. Its height is truncated to an int.
            yVals1.add(new c_2(i, (int) p.distance));
            // Updates on ties and on larger values. Because maxV starts at 0, negative values
            // never lower it.
            if (!(maxV > p.distance)) {
                maxV = (int) p.distance;
            }
        }
        // 设置Y轴的精度
        int space = (maxV + 1) / 4;
        // With bars 3, 10 and 7, maxV is 10 and space is 11 / 4 = 2. Any maxV up to 6 yields 1 or
        // 0, which is raised to 1.
        if (space <= 1) {
            space = 1;
        }
        yAxisLeft.a((float) space);
        // One above the largest bar, so 10 passes 11.
        yAxisLeft.e(maxV + 1);

        com.github.mikephil.charting.d.b_2 set1;

        set1 = new com.github.mikephil.charting.d.b_2(yVals1, "DataSetStore");
        set1.a(barColors);
        set1.b(Color.rgb(250, 82, 84));
        set1.a(200);

        com.github.mikephil.charting.d.a_2 data = new com.github.mikephil.charting.d.a_2(set1);
        data.a(8f);
        data.a(new f_2() {
            @Override
            public String a(float value, j entry, int dataSetIndex, com.github.mikephil.charting.j.j viewPortHandler) {
                // Bar values are printed as whole numbers, matching the truncated entries.
                return String.valueOf((int) value);
            }
        });

        chartView.v();
        // setData replaces the previous load's data, and invalidate requests a redraw with it.
        chartView.setData(data);
        chartView.invalidate();
        chartView.b(1000);
    }
}
