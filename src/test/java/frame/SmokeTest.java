package frame;

import static org.junit.Assert.*;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test public void res() {
        assertEquals("示例CRM", RuntimeEnvironment.getApplication().getString(cn.dmuzhi.www.superguide.R.string.app_name));
        assertTrue(RuntimeEnvironment.getApplication().getString(android.support.v7.appcompat.R.string.abc_action_bar_home_description).length() > 0);
    }
}
