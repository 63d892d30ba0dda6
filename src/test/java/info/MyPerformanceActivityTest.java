/*
 * Checks the personal performance screen's figures as loaded from the test server, first for the
 * default month and then after the week tab. Waiting on the price text marks the end of each load,
 * and only then are the other figures read.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class MyPerformanceActivityTest extends InfoTestBase {

    @Test
    public void showsThisMonthsSalesAndTheChartOfEachPeriod() throws Exception {
        MyPerformanceActivity screen = Robolectric.buildActivity(MyPerformanceActivity.class).setup().get();
        TextView amount = screen.findViewById(R.id.amount);
        TextView price = screen.findViewById(R.id.tv_price);

        assertTrue(Servers.await(() -> "1200.50".equals(price.getText().toString())));
        // The amount is shown with a thousands separator, unlike the price.
        assertEquals("2,300.50", amount.getText().toString());
        assertEquals("本月销售额：第1名", ((TextView) screen.findViewById(R.id.ranking)).getText().toString());
        assertEquals("1100.00", ((TextView) screen.findViewById(R.id.wancheng)).getText().toString());
        assertEquals("9%", ((TextView) screen.findViewById(R.id.jiankang)).getText().toString());

        // The week tab starts a new load, and the weekly price shows when it has finished.
        screen.findViewById(R.id.week).performClick();
        assertTrue(Servers.await(() -> "3250.50".equals(price.getText().toString())));
        assertEquals("4.00", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());
    }
}
