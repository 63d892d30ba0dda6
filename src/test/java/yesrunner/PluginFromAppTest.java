/*
 * Drives the host app instead of opening the plugin directly. It resets the CRM server's state,
 * signs in a seeded employee through Servers, starts the host HomeActivity, taps the work tab and
 * its express entry, then follows the started MainPluginActivity. It checks that the plugin got
 * the signed-in customer and loaded that customer's two orders.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.server.XGBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import main.HomeActivity;
import support.Servers;

/**
 * The plugin as the app reaches it: a seeded employee signed in, the work tab's express entry
 * opens its home with that employee's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginFromAppTest extends PluginTestBase {

    @Test
    public void theWorkTabOpensThePluginWithTheSignedInCustomer() throws Exception {
        Servers.crm().reset();
        Servers.signIn("seed-ticket-1", "1", "1");
        // Overwrites the customer id the base class set, so the check on Constants.customerId
        // below can pass only if opening the plugin from the host supplies the customer again.
        XGBService.getInstance().setCustomerId("nobody");

        HomeActivity home = Servers.startHome();
        click(home, R.id.work);
        click(home, R.id.layout_kd);
        MainPluginActivity plugin = follow(home, MainPluginActivity.class).get();

        assertEquals(CUSTOMER, Constants.customerId);
        final ListView orders = MainPluginActivityTest.page(plugin, 1);
        waitFor("the customer's orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
    }
}
