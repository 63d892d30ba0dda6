/*
 * Opens each company ranking by tapping, on a personal screen, the figure that it ranks. It then
 * compares the loaded rows, joined by spaces, and the ranking's own figures with the test server's
 * data. open waits until the list holds three employees before it returns, so every assertion
 * reads a loaded list. Some tests also switch the period tab and wait for the rows to reorder.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** The company's rankings, each opened from the figure of mine it ranks. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest extends ReportTestBase {

    /** Taps the figure on the screen of type from, and builds the ranking it opens with its rows loaded. */
    private static <T extends Activity> T open(Class<? extends Activity> from, int figure, Class<T> ranking) throws Exception {
        Activity screen = Robolectric.buildActivity(from).setup().get();
        Servers.click(screen, figure);
        T opened = Servers.follow(screen, ranking).get();
        ListView list = opened.findViewById(R.id.listview);
        // Every ranking here has three rows on its first load, and a ranking with any other count
        // makes open time out and fail.
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 3));
        return opened;
    }

    private static String rows(Activity ranking) {
        ListView list = ranking.findViewById(R.id.listview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are separated by one space and the fields in a row by "|", e.g. "1|张伟|3250.50
            // 2|李娜|1500.00".
            rows.append(i == 0 ? "" : " ").append(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    @Test
    public void salesOfThisYearAndWeek() throws Exception {
        RankingPerformanceActivity ranking = open(MyPerformanceActivity.class, R.id.ranking, RankingPerformanceActivity.class);
        assertEquals("1|张伟|3250.50 2|李娜|1500.00 3|王强|600.00", rows(ranking));
        assertEquals("835.00 5350.50 3250.50 4", text(ranking, R.id.memberamount) + " " + text(ranking, R.id.orderamount)
                + " " + text(ranking, R.id.amount) + " " + text(ranking, R.id.ordernumber));
        ranking.findViewById(R.id.week).performClick();
        // Only the first two weekly rows are checked, so the wait passes as soon as the reordered
        // list starts with them.
        assertTrue(Servers.await(() -> rows(ranking).startsWith("1|李娜|1500.00 2|张伟|1200.50")));
        assertEquals("1200.50", text(ranking, R.id.amount));
    }

    @Test
    public void targetsReachedThisYearAndMonth() throws Exception {
        RankingTargetActivity ranking = open(MyPerformanceActivity.class, R.id.wancheng, RankingTargetActivity.class);
        // Equal values share a rank, so both 0.00% rows show 2, while the monthly values are all
        // different and show 1, 2 and 3.
        assertEquals("1|张伟|8.13% 2|李娜|0.00% 2|王强|0.00%", rows(ranking));
        assertEquals("40000", text(ranking, R.id.amount));
        ranking.findViewById(R.id.month).performClick();
        assertTrue(Servers.await(() -> "1|张伟|57.51% 2|李娜|50.00% 3|王强|20.00%".equals(rows(ranking))));
        assertEquals("4000 60.00", text(ranking, R.id.amount) + " " + text(ranking, R.id.commission));
    }

    @Test
    public void bonusesEarned() throws Exception {
        RankingBonusActivity ranking = open(CapitalActivity.class, R.id.jiangjin, RankingBonusActivity.class);
        // A zero bonus is shown as 0, with no decimals, unlike the others.
        assertEquals("1|李娜|300.00 2|张伟|200.00 3|王强|0", rows(ranking));
        assertEquals("200.00 3250.50 4", text(ranking, R.id.bonus) + " " + text(ranking, R.id.amount) + " " + text(ranking, R.id.ordernumber));
    }

    @Test
    public void commissionsEarnedThisYear() throws Exception {
        RankingCommissionActivity ranking = open(CapitalActivity.class, R.id.yongjin, RankingCommissionActivity.class);
        assertEquals("1|李娜|75.00 2|张伟|60.00 3|王强|30.00", rows(ranking));
        assertEquals("60.00", text(ranking, R.id.bonus));
    }

    @Test
    public void customersWonThisYear() throws Exception {
        RankingTokerActivity ranking = open(MyExpandingActivity.class, R.id.ranking, RankingTokerActivity.class);
        // Two employees tied at 1 both rank 1 and the next row ranks 3, so a tie uses up the
        // places it covers.
        assertEquals("1|张伟|1 1|李娜|1 3|王强|0", rows(ranking));
        assertEquals("2 3 66.67% 487.00", text(ranking, R.id.customer) + " " + text(ranking, R.id.member)
                + " " + text(ranking, R.id.percent) + " " + text(ranking, R.id.orderamount));
    }

    @Test
    public void customersKeptThisYear() throws Exception {
        RankingContinuityActivity ranking = open(MyContinuedActivity.class, R.id.ranking, RankingContinuityActivity.class);
        assertEquals("1|张伟|100.00% 2|李娜|0.00% 2|王强|0.00%", rows(ranking));
        assertEquals("348.00 1 41.68% 66.67% 50.00% 3", text(ranking, R.id.amunt) + " " + text(ranking, R.id.ordernumber)
                + " " + text(ranking, R.id.percent) + " " + text(ranking, R.id.deal) + " " + text(ranking, R.id.again)
                + " " + text(ranking, R.id.memcount));
    }
}
