/*
 * Each test checks one screen's shown() string: the three top figures, followed by this week's and
 * last week's chart points.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** The team's sales, orders and unit price of this week against last week (Monday to Sunday). */
@RunWith(RobolectricTestRunner.class)
public class CompareActivitiesTest extends ReportTestBase {

    /** The three figures and the two lines (this week, last week) a compare screen shows. */
    private static String shown(Class<? extends Activity> type) throws Exception {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        LineChart chart = screen.findViewById(R.id.chartview);
        assertTrue(Servers.await(() -> chart.getData() != null));
        LineData lines = chart.getData();
        // Figures are joined in the order topone, toptwo, topthree, then dataset 0 and dataset 1,
        // all separated by spaces.
        return text(screen, R.id.topone) + " " + text(screen, R.id.toptwo) + " " + text(screen, R.id.topthree)
                + " " + points(lines.getDataSets().get(0).getEntries()) + " " + points(lines.getDataSets().get(1).getEntries());
    }

    @Test
    public void salesThisWeekAgainstLast() throws Exception {
        // This week's points sum to 2700.50 and last week's to 900.00; (2700.50 - 900.00) / 900.00
        // gives 200.06%.
        assertEquals("2700.50 900.00 200.06% 1500,1200.5,0 300,0,0,600,0,0,0", shown(XiaoSECompareActivity.class));
    }

    @Test
    public void ordersThisWeekAgainstLast() throws Exception {
        // Two orders in each week give a change of 0.00%.
        assertEquals("2 2 0.00% 1,1,0 1,0,0,1,0,0,0", shown(DingDSCompareActivity.class));
    }

    @Test
    public void unitPriceThisWeekAgainstLast() throws Exception {
        // 2700.50 / 2 = 1350.25 and 900.00 / 2 = 450.00, so the change equals the sales change.
        assertEquals("1350.25 450.00 200.06% 1500,1200.5,0 300,0,0,600,0,0,0", shown(KeDJCompareActivity.class));
    }
}
