/*
 * Covers two actions on the settings screen. Logging out, once confirmed, drops the cached
 * session, finishes home and restarts at the start screen, which goes on to the login. Calling the
 * hotline starts nothing if cancelled; only accepting places the call.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import base.StartActivity;
import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import login.LoginActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends SettingTestBase {

    @Test
    public void loggingOutForgetsTheSessionAndStartsOverAtTheLogin() throws Exception {
        SettingActivity settings = settings();

        Servers.click(settings, R.id.login_out);
        // Logging out waits for a confirmation dialog, and accept() also idles the main looper so
        // the logout steps run.
        accept();

        assertNull(CacheStore.read("empinfo", RuntimeEnvironment.getApplication()));
        assertTrue(home.isFinishing());
        // The start screen comes first and forwards to the login, so the test follows both steps.
        StartActivity start = Servers.follow(settings, StartActivity.class).get();
        Servers.follow(start, LoginActivity.class);
    }

    @Test
    public void theHotlineIsCalledOnlyAfterConfirming() throws Exception {
        SettingActivity settings = settings();
        Servers.click(settings, R.id.kefu_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancelling the dialog starts no activity at all.
        assertNull(shadowOf(settings).getNextStartedActivity());

        Servers.click(settings, R.id.kefu_layout);
        accept();
        Intent call = shadowOf(settings).getNextStartedActivity();
        // ACTION_CALL with a tel: URI places the call directly rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());
    }
}
