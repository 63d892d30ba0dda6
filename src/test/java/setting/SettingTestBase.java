package setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import crmserver.CrmServer;
import main.HomeActivity;
import support.Servers;
import tools.loading.LoadingDialog;

/** Employee 1 signed in, the program started, and its "me" tab open (where settings are reached). */
abstract class SettingTestBase {
    CrmServer server;
    HomeActivity home;

    @Before
    public void startSignedIn() throws Exception {
        server = Servers.crm();
        server.reset();
        Servers.signIn("seed-ticket-1", "1", "1");
    }

    /** Closes a loading dialog left open, as it is kept across screens. */
    @After
    public void closeLoadingDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog.dismiss();
    }

    /** The program's start to home, once its session refresh is cached, on the "me" tab. */
    HomeActivity home() throws Exception {
        home = Servers.startHome();
        assertTrue(Servers.await(() -> cached().getMobile() != null));
        Servers.click(home, R.id.info);
        return home;
    }

    /** The settings screen, opened from the head of the "me" tab. */
    SettingActivity settings() throws Exception {
        Servers.click(home(), R.id.empinfo_layout);
        return Servers.follow(home, SettingActivity.class).get();
    }

    JSONObject employee() {
        try {
            return server.state.row("employees", "id", "1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static EmployeeInfo cached() {
        return (EmployeeInfo) CacheStore.read("empinfo", RuntimeEnvironment.getApplication());
    }

    /** Taps the accept button of the dialog shown last. */
    static void accept() {
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /** Taps the view under root that shows this text. */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the screen to close once the answer has come and its message has been shown. */
    static boolean closes(Activity screen) throws InterruptedException {
        return Servers.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return screen.isFinishing();
        });
    }

    /** Draws a pattern ("1235": dots 1-9 row by row) with a finger on the screen's gesture pad. */
    static void draw(Activity screen, String pattern) {
        View pad = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
        pad.layout(0, 0, 900, 900);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int dot = pattern.charAt(i) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time, action, dot % 3 * 300 + 150, dot / 3 * 300 + 150, 0));
        }
        int last = pattern.charAt(pattern.length() - 1) - '1';
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, last % 3 * 300 + 150, last / 3 * 300 + 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
