/*
 * Starts the program the way its launcher does, then checks two things: the home screen rewrites
 * the cached employee session with the server's copy, and a single back press only shows the exit
 * hint without closing the screen.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.CacheStore;
import common.model.EmployeeInfo;
import support.Servers;

/** The home screen as the start opens it: the session refreshed from the server, and the first back press. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends HomeTestBase {

    @Test
    public void theStartRefreshesTheSessionAndOneBackPressOnlyWarns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Servers.startHome();
        // The rewritten session lands in CacheStore under the empinfo key after the server
        // answers, so the other fields are read only once the token shows the server's value.
        assertTrue(Servers.await(() -> "1".equals(((EmployeeInfo) CacheStore.read("empinfo", app)).getRongToken())));
        EmployeeInfo refreshed = (EmployeeInfo) CacheStore.read("empinfo", app);
        assertEquals("13800000001", refreshed.getMobile());
        assertEquals("中山路店", refreshed.getStoreName());

        // onKeyDown is called directly with a down event for the back key, so only the activity's
        // own handler runs.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
