package setting;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        accept();

        assertNull(CacheStore.read("empinfo", RuntimeEnvironment.getApplication()));
        assertTrue(home.isFinishing());
        StartActivity start = Servers.follow(settings, StartActivity.class).get();
        Servers.follow(start, LoginActivity.class);
    }
}
