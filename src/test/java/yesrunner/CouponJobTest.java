package yesrunner;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The usable coupons (MYCP) offered when sending, one of them chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponJobTest extends PluginTestBase {

    @Test
    public void aUsableCouponIsChosen() {
        MainPluginActivity home = openPlugin();
        click(home, R.id.ll_send_top_btn);
        SendActivity send = follow(home, SendActivity.class).get();
        final ListView[] coupons = new ListView[1];
        waitFor("the coupons", () -> {
            click(send, R.id.tv_coupon_fs);
            Dialog dialog = ShadowDialog.getLatestDialog();
            coupons[0] = dialog.findViewById(R.id.lv_coupon_dialog);
            boolean loaded = coupons[0] != null && coupons[0].getAdapter() != null;
            if (!loaded) {
                dialog.dismiss();
            }
            return loaded;
        });
        assertEquals(1, coupons[0].getAdapter().getCount());
        coupons[0].performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog_coupon).performClick();
        assertEquals("5元优惠券", ((TextView) send.findViewById(R.id.tv_coupon_fs)).getText().toString());
    }
}
