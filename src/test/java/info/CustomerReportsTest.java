/*
 * Opens each customer report screen, waits for its bar chart, and checks the summary figures and
 * the seven chart points. The won-customers screen is also switched to its year view.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** My customers won (MyExpandingActivity) and kept (MyContinuedActivity): the summary and the chart of each period. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportsTest extends ReportTestBase {

    @Test
    public void customersWonByWeekAndYear() throws Exception {
        MyExpandingActivity screen = Robolectric.buildActivity(MyExpandingActivity.class).setup().get();
        BarChart chart = screen.findViewById(R.id.chartview);
        assertTrue(Servers.await(() -> chart.getData() != null));
        // Last week's count is 0 here, and the increase shows a dash instead of a percentage.
        assertEquals("0.00", text(screen, R.id.amount));
        assertEquals("0", text(screen, R.id.lastweekusercount));
        assertEquals("-", text(screen, R.id.increase));
        // The one customer falls in the first of the seven slots.
        assertEquals("1,0,0,0,0,0,0", points(chart.getData().getDataSet().getEntries()));
        assertEquals("1", text(screen, R.id.tv_number));
        assertEquals("50.00", text(screen, R.id.tv_proportion));
        assertEquals("398.00", text(screen, R.id.tv_price));

        // The year button reloads the chart, and the single customer then sits in the last of the
        // seven slots.
        screen.findViewById(R.id.year).performClick();
        assertTrue(Servers.await(() -> "0,0,0,0,0,0,1".equals(points(chart.getData().getDataSet().getEntries()))));
    }

    @Test
    public void customersKeptByWeek() throws Exception {
        MyContinuedActivity screen = Robolectric.buildActivity(MyContinuedActivity.class).setup().get();
        BarChart chart = screen.findViewById(R.id.chartview);
        assertTrue(Servers.await(() -> chart.getData() != null));
        assertEquals("348.00", text(screen, R.id.amount));
        assertEquals("本月销售额：第1名", text(screen, R.id.ranking));
        // Last week's count is 1, and the increase reads -100%.
        assertEquals("1", text(screen, R.id.lastweekusercount));
        assertEquals("-100%", text(screen, R.id.increase));
        // One customer sits in the sixth of the seven slots.
        assertEquals("0,0,0,0,0,1,0", points(chart.getData().getDataSet().getEntries()));
        assertEquals("348.00", text(screen, R.id.tv_top_one));
        assertEquals("1", text(screen, R.id.tv_top_two));
        assertEquals("100.00", text(screen, R.id.tv_top_three));
    }
}
