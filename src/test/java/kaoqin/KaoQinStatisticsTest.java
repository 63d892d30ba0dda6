/*
 * Covers the two screens reached from clock-in: the month's counts and the map of the current
 * position. setUp resets the server, fakes an in-range position, signs in with user and company
 * ids, and walks home, work and the clock-in entry, so both tests begin on a real clock-in screen.
 * tearDown dismisses the static LoadingDialog and clears the position, so neither outlives the
 * test.
 */
package kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Servers.click;
import static support.Servers.follow;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import main.HomeActivity;
import support.Servers;
import tools.loading.LoadingDialog;

/** From the clock-in screen: the month's counts, and my position on the map. */
@RunWith(RobolectricTestRunner.class)
public class KaoQinStatisticsTest {
    private CrmServer server;
    private KaoQinMainActivity clockIn;

    @Before
    public void setUp() throws Exception {
        server = Servers.crm();
        server.reset();
        System.setProperty("baidu.location", "31.2305,121.4738,上海市,上海市,黄浦区,南京东路,100号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Servers.signIn("seed-ticket-1", "1", "1");
        HomeActivity home = Servers.startHome();
        click(home, R.id.work);
        click(home, R.id.kaoqin);
        clockIn = follow(home, KaoQinMainActivity.class).get();
    }

    @After
    public void tearDown() {
        // LoadingDialog is dismissed through a static call, so a dialog left open here would
        // otherwise carry into the next test.
        LoadingDialog.dismiss();
        System.clearProperty("baidu.location");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMonthsCountsOfTheStoredClockIns() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Two clock-ins on the same day, at 09:30 and 17:00. The test expects them to count as one
        // day attended, one late arrival and one early leave.
        for (String time : new String[] {"09:30:00", "17:00:00"}) {
            server.state.add("attendance", new JSONObject().put("employee", "1").put("checktime", today + " " + time)
                    .put("address", "南京东路100号").put("kqjlurl", "").put("lat", 31.2305).put("lng", 121.4738));
        }
        click(clockIn, R.id.statistics);
        KaoQinStatisticsActivity counts = follow(clockIn, KaoQinStatisticsActivity.class).get();
        // The counts arrive asynchronously. This waits on the attendance count, and the other
        // fields are then read directly, on the assumption that they are filled in the same pass.
        assertTrue(Servers.await(() -> text(counts, R.id.chuqin).equals("1")));
        // The month label uses the yyyy年MM月 pattern for the current month.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(counts, R.id.month));
        assertEquals("1", text(counts, R.id.chidao));
        assertEquals("1", text(counts, R.id.zaotui));
    }

    @Test
    public void theAddressOpensMyPositionOnTheMap() throws Exception {
        // The address is tapped only after it has been resolved, since the map screen is expected
        // to show the same street.
        assertTrue(Servers.await(() -> text(clockIn, R.id.address).contains("南京东路")));
        click(clockIn, R.id.address);
        LocationBaiduActivity map = follow(clockIn, LocationBaiduActivity.class).get();
        assertTrue(Servers.await(() -> text(map, R.id.address).contains("南京东路")));
    }
}
