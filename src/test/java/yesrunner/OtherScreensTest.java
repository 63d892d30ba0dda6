/*
 * Opens the plugin's WelcomeActivity, taps its second button and follows the started
 * MainPluginActivity, checking that the launch set the static channel Constants.customerSource to
 * "03".
 */
package yesrunner;

import static org.junit.Assert.assertEquals;


import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plugin's demo launcher, which the app itself doesn't use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtherScreensTest extends PluginTestBase {

    @Test
    public void theDemoLauncherOpensTheHomeWithItsChannel() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.button2);
        try {
            follow(welcome, MainPluginActivity.class);
            assertEquals("03", Constants.customerSource);
        } finally {
            // Constants.customerSource is static and outlives this test, so it is put back to "01"
            // in finally even when the assertion fails; otherwise later tests in the same JVM
            // would start with this channel.
            Constants.customerSource = "01";
        }
    }
}
