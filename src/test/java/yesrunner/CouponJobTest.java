/*
 * Covers the coupons offered on the send screen, the link to used and expired coupons, and the
 * paging of that list. couponDialog keeps opening the send screen's coupon dialog until its list
 * has an adapter, and it dismisses each failed attempt so that dialogs do not pile up. The paging
 * test fills server state before building the list screen directly, then drags the list up for its
 * second page.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.NotAvailableActivity;
import com.chinaums.yesrunnerPlugin.activity.SendActivity;
import com.chinaums.yesrunnerPlugin.adapter.CouponAdapter;
import com.chinaums.yesrunnerPlugin.model.CouponBean;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The usable coupons (MYCP) offered when sending, one of them chosen; the link to the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponJobTest extends PluginTestBase {

    /** The coupon dialog of the send screen, opened from the home's send entry once MYCP answered. */
    private static ListView couponDialog(SendActivity send) {
        // A one-element array lets the lambda hand out the list it found, since it may only
        // capture effectively final locals.
        final ListView[] coupons = new ListView[1];
        waitFor("the coupons", () -> {
            // Each try opens a new dialog, because the dialog reflects the coupons held when it is
            // opened.
            click(send, R.id.tv_coupon_fs);
            Dialog dialog = ShadowDialog.getLatestDialog();
            coupons[0] = dialog.findViewById(R.id.lv_coupon_dialog);
            boolean loaded = coupons[0] != null && coupons[0].getAdapter() != null;
            if (!loaded) {
                // An unloaded dialog is dismissed before the next try so the latest dialog is
                // always the one just opened.
                dialog.dismiss();
            }
            return loaded;
        });
        return coupons[0];
    }

    private static SendActivity openSend() {
        MainPluginActivity home = openPlugin();
        click(home, R.id.ll_send_top_btn);
        return follow(home, SendActivity.class).get();
    }

    @Test
    public void aUsableCouponIsChosen() {
        SendActivity send = openSend();
        ListView coupons = couponDialog(send);
        // One coupon is usable when sending.
        assertEquals(1, coupons.getAdapter().getCount());
        coupons.performItemClick(null, 0, 0);
        // Accepting the chosen coupon writes its name into the send screen's coupon field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog_coupon).performClick();
        assertEquals("5元优惠券", ((TextView) send.findViewById(R.id.tv_coupon_fs)).getText().toString());
    }

    @Test
    public void theCouponListsLinkOpensTheUsedAndExpiredOnes() {
        SendActivity send = openSend();
        ListView coupons = couponDialog(send);
        // Every screen of the plugin builds its CouponAdapter with the link off (isAvailable(false));
        // an adapter as the class itself starts, with it on, shows the link on its last row.
        CouponAdapter adapter = new CouponAdapter(send, Collections.singletonList((CouponBean) coupons.getAdapter().getItem(0)));
        // With a single coupon, row 0 is the last row, so it carries the link.
        adapter.getView(0, null, coupons).findViewById(R.id.tv_see_not_available).performClick();
        NotAvailableActivity unusable = follow(send, NotAvailableActivity.class).get();
        final ListView list = (ListView) unusable.findViewById(R.id.lv_coupon);
        // The unusable list shows two coupons, its used and expired ones.
        waitFor("the used and expired coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void theNextPageOfUsedCouponsIsAddedToTheListShown() {
        openPlugin();
        // Twelve copies of C3 with new ids are added; with the two unusable coupons that the list
        // already showed this gives 14, so a first page of 10 leaves 4 for page two.
        for (int i = 0; i < 12; i++) {
            JsonObject used = server.state.first("coupons", "couponID", "C3").deepCopy();
            used.addProperty("couponID", "U" + i);
            server.state.list("coupons").add(used);
        }
        NotAvailableActivity unusable = Robolectric.buildActivity(NotAvailableActivity.class).setup().get();
        ListView list = unusable.findViewById(R.id.lv_coupon);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Moving to row 9, the last of the first page, puts the list at its end so that an upward
        // drag can load more.
        list.setSelection(9);
        idle();
        ListAdapter firstPage = list.getAdapter();
        View pull = unusable.findViewById(R.id.refresh_layout_coupon);
        // A drag from 10 px above the bottom up to y 10 is the pull-up gesture that asks for the
        // next page.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, pull.getHeight() - 10}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 50, touch[1], 0));
        }
        waitFor("the second page", () -> list.getAdapter().getCount() == 14);
        // The second page is added to the same adapter rather than shown through a new one.
        assertSame(firstPage, list.getAdapter());
    }
}
