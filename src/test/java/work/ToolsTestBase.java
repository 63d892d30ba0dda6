package work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import main.HomeActivity;
import support.Servers;

/** The work tools' tests: signed in as employee 1 (an admin), each screen opened from its tile on the work tab. */
public abstract class ToolsTestBase {
    protected CrmServer server;

    @Before
    public void signIn() throws Exception {
        server = Servers.crm();
        server.reset();
        Servers.signIn("seed-ticket-1", "1", "1");
    }

    /** Starts the program, opens the work tab, taps the tile and builds the screen it starts. */
    protected <T extends Activity> T fromWorkTab(int tile, Class<T> type) {
        HomeActivity home = Servers.startHome();
        Servers.click(home, R.id.work);
        Servers.click(home, tile);
        return Servers.follow(home, type).get();
    }

    /** Lets animations and delayed messages of the main looper run. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until rows holds and the refresh header has gone, as the person sees the load end. */
    static boolean awaitRefreshed(Activity activity, BooleanSupplier rows) throws InterruptedException {
        View header = ((ViewGroup) activity.findViewById(R.id.listview_refresh)).getChildAt(0);
        return Servers.await(() -> {
            pass(100);
            return rows.getAsBoolean() && header.getVisibility() == View.GONE;
        });
    }

    /** The first view showing this text in the window of a dialog, or null. */
    static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
