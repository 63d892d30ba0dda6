package yesrunner;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.activity.NotAvailableActivity;
import com.chinaums.yesrunnerPlugin.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Screens nothing in the app opens (started directly) and the client's request signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtherScreensTest extends PluginTestBase {

    @Test
    public void usedAndExpiredCouponsAreListed() {
        NotAvailableActivity coupons = Robolectric.buildActivity(NotAvailableActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        waitFor("the coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void theDemoLauncherOpensTheHomeWithItsChannel() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.button2);
        try {
            follow(welcome, MainPluginActivity.class);
            assertEquals("03", Constants.customerSource);
        } finally {
            Constants.customerSource = "01";
        }
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefused() {
        com.chinaums.yesrunnerPlugin.server.XGBService.getInstance().setAppKey("OTHER_KEY");
        openPlugin();
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null
                && "mac error".equals(((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }
}
