/*
 * Drives the clock-in screen and its record list against the CRM stub server, and fakes the device
 * position through the baidu.location system property. Each test sets that property before it
 * builds an activity, and tearDown clears it. setUp resets the server's tables, grants both
 * location permissions and signs in, so every test starts with an empty attendance table. The
 * in-range test follows the order the screen requires: the time and range check are shown, a
 * submit with no photo is refused, a photo arrives as the camera result, the submit succeeds, the
 * screen finishes, and the list it starts is opened.
 */
package kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import support.Servers;

/** Clock-in: the server clock, the range check at the store's site, a photo, the submit, then the month's records. */
@RunWith(RobolectricTestRunner.class)
public class KaoQinMainActivityTest {
    /**
     * Stub server whose state the tests read back to see what the screens actually stored.
     */
    private CrmServer server;

    @Before
    public void setUp() throws Exception {
        server = Servers.crm();
        server.reset();
        // Granted before any activity is built, so the screen may request a position as soon as it
        // is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Servers.signIn("seed-ticket-1", null, null);
    }

    @After
    public void tearDown() {
        // Cleared so a faked position cannot leak into a later test class that never sets one.
        System.clearProperty("baidu.location");
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void outsideTheSiteTheFailLayerShowsAndSubmitIsRefused() throws Exception {
        // Latitude and longitude, followed by the parts of the address, at a point the server
        // judges to be outside the store's site.
        System.setProperty("baidu.location", "31.2500,121.5000,上海市,上海市,浦东新区,世纪大道,1号");
        KaoQinMainActivity activity = Robolectric.buildActivity(KaoQinMainActivity.class).setup().get();
        // The range check answers asynchronously, so this polls until the fail layer appears
        // instead of asserting at once.
        assertTrue(Servers.await(() -> activity.findViewById(R.id.ts_fail).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.ts_success).getVisibility());
        text(activity, R.id.accept).performClick();
        assertEquals("当前不在考勤范围内", ShadowToast.getTextOfLatestToast());
        // The refused submit must not reach the server: the table that reset emptied still has no
        // rows.
        assertEquals(0, server.state.table("attendance").length());
    }

    @Test
    public void inRangeWithAPhotoTheClockInIsStoredAndListed() throws Exception {
        // The same coordinates the statistics test stores as an in-range clock-in, so the range
        // check passes here.
        System.setProperty("baidu.location", "31.2305,121.4738,上海市,上海市,黄浦区,南京东路,100号");
        KaoQinMainActivity activity = Robolectric.buildActivity(KaoQinMainActivity.class).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // All three must hold before the first click: server time shown, the success layer up, and
        // the address taken from the faked position.
        assertTrue(Servers.await(() -> text(activity, R.id.time).getText().length() > 0
                && activity.findViewById(R.id.ts_success).getVisibility() == View.VISIBLE
                && text(activity, R.id.address).getText().toString().contains("南京东路")));

        text(activity, R.id.accept).performClick();
        // The missing photo is caught before any request goes out, so the toast can be read
        // straight after the click.
        assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.addimage).performClick();
        // The camera intent is captured so its result can be delivered by hand below.
        Intent takePhoto = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result is delivered with a null data intent, so the picture reaches the screen only
        // through this shared cachedImage path, which is set to a real PNG first.
        RequestCodes.cachedImage = photo.getPath();
        shadowOf(activity).receiveResult(takePhoto, Activity.RESULT_OK, null);
        // A top padding above zero on the image layout is taken as the sign that the thumbnail has
        // been laid in.
        assertTrue(Servers.await(() -> activity.findViewById(R.id.image_layout).getPaddingTop() > 0));

        text(activity, R.id.accept).performClick();
        // optJSONArray stays null until the server has stored its first attendance row.
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("attendance") != null));
        assertTrue(Servers.await(() -> {
            // Idles the main looper 200 ms on each poll so the screen's delayed finish gets a
            // chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.isFinishing();
        }));
        JSONObject record = server.state.table("attendance").getJSONObject(0);
        assertTrue(record.getString("checktime").startsWith(today));
        assertTrue(record.getString("address").contains("南京东路"));
        // kqjlurl holds the URL of the uploaded photo under the server's /files/ path.
        assertTrue(record.getString("kqjlurl").contains("/files/"));
        assertTrue(activity.isFinishing());

        // The list is started by the finishing screen, so it is read from the shadow rather than
        // opened directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KaoQinListActivity.class.getName(), next.getComponent().getClassName());
        KaoQinListActivity list = Robolectric.buildActivity(KaoQinListActivity.class, next).setup().get();
        ExpandableListView days = (ExpandableListView) list.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> days.getExpandableListAdapter() != null));
        // One group for today holding the one clock-in just made.
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals(1, days.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void aMonthRecordWithoutCoordinatesIsStillListed() throws Exception {
        // This row has no lat or lng keys, so the list must group it by checktime alone: one day,
        // one entry.
        server.state.add("attendance", new JSONObject().put("employee", "1").put("address", "南京东路100号")
                .put("kqjlurl", "").put("checktime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        KaoQinListActivity list = Robolectric.buildActivity(KaoQinListActivity.class).setup().get();
        ExpandableListView days = (ExpandableListView) list.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> days.getExpandableListAdapter() != null));
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals(1, days.getExpandableListAdapter().getChildrenCount(0));
    }
}
