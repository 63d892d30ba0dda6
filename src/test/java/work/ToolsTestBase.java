package work;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    /** The screen's list once it shows this many rows and its refresh has ended. */
    static ListView rows(Activity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listview);
        assertTrue(awaitRefreshed(activity, () -> list.getAdapter().getCount() == count));
        return list;
    }

    /** Taps the row showing this text in the latest dialog (an action sheet or a picker). */
    static void choose(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        pass(100);
    }

    /** Answers the activity that from last started for a result, as the person's pick returns it. */
    static void answer(Activity from, int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, resultCode, data);
        pass(100);
    }

    /** Builds the activity that from last started for a result, with that intent. */
    static <T extends Activity> T followForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(type, asked.intent).setup().get();
    }

    /** A picture file as the album hands it over (a copy of a seeded image). */
    static String picture() throws Exception {
        File image = File.createTempFile("pick", ".png");
        image.deleteOnExit();
        Files.copy(Paths.get("stubs/server/crmserver/files/head.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return image.getAbsolutePath();
    }
}
