package yesrunner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.server.XGBService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import pluginserver.PluginServer;
import support.Servers;

/**
 * Starts the plugin server stand-in once (the plugin's base URL points at it), resets its state
 * before each test, sets what the host's HomeActivity sets through XGBService, and opens the
 * plugin as the host's WorkFragment does.
 */
public abstract class PluginTestBase {

    static final String CUSTOMER = "1";
    static PluginServer server;

    @Before
    public void startServer() throws Exception {
        server = Servers.plugin();
        server.state.reset();
        XGBService service = XGBService.getInstance();
        service.init(RuntimeEnvironment.getApplication());
        service.setRelease(true);
        service.setCustomerId(CUSTOMER);
        service.setAppName("示例科技");
        service.setAppKey("YOUR_APP_KEY");
    }

    /** The plugin's home screen, started with no extras as the host starts it. */
    static MainPluginActivity openPlugin() {
        return Robolectric.buildActivity(MainPluginActivity.class, new Intent()).setup().get();
    }

    /** Starts the activity the given one last started, with that intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        return Servers.follow(from, type);
    }

    /** Hands the finished callee's result back to the caller that started it for a result. */
    static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    private static final java.util.TimeZone ZONE = java.util.TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        java.util.TimeZone.setDefault(ZONE);
    }

    /** Local time 10:00 (the plugin takes orders from 08:00 to 17:00): the default time zone is chosen so. */
    static void duringOrderHours() {
        int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(10 - hour + 12, 24) - 12;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
    }

    static void click(Activity activity, int id) {
        Servers.click(activity, id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
