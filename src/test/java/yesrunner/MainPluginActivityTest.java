package yesrunner;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.MipcaActivityCapture;
import com.chinaums.yesrunnerPlugin.activity.WaybillDateilsActivity;
import com.chinaums.yesrunnerPlugin.model.QueryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainPluginActivityTest extends PluginTestBase {

    /** The order list of the pager's page n (counted from 1, as its hidden label counts). */
    static ListView page(MainPluginActivity activity, int n) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (("第" + n + "页").equals(((TextView) page.findViewById(R.id.texttext)).getText().toString())) {
                return (ListView) page.findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("page " + n + " not shown");
    }

    @Test
    public void homeListsTheCustomersOrdersNewestFirst() {
        MainPluginActivity activity = openPlugin();
        final ListView list = page(activity, 1);
        waitFor("the order list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView receiver = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recipient_name_item_4);
        assertEquals("李四", receiver.getText().toString());
    }

    @Test
    public void aTabListsOnlyItsOrders() {
        MainPluginActivity activity = openPlugin();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        final ListView list = page(activity, 4);
        waitFor("the orders to review", () -> list.getAdapter().getCount() == 1);
        TextView receiver = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recipient_name_item_4);
        assertEquals("王五", receiver.getText().toString());
    }

    @Test
    public void anOrderCollectedFromItsMenuIsStoredCollected() {
        MainPluginActivity activity = openPlugin();
        final ListView list = page(activity, 1);
        waitFor("the order list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.rl_more_item_4).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.iv_collection_popup).performClick();
        waitFor("the order collected", () -> "1".equals(server.state.first("orders", "orderId", "DH0001").get("isCollect").getAsString()));
    }

    @Test
    public void aScannedWaybillOpensItsTracking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("scanner.code", "SD100001");
        try {
            MainPluginActivity activity = openPlugin();
            click(activity, R.id.ll_scan_top_btn);
            MipcaActivityCapture scanner = follow(activity, MipcaActivityCapture.class).get();
            idle();
            returnResult(activity, scanner);
            waitFor("the tracking screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent tracking = shadowOf(activity).getNextStartedActivity();
            assertEquals(WaybillDateilsActivity.class.getName(), tracking.getComponent().getClassName());
            assertEquals("SD100001", ((QueryBean) tracking.getSerializableExtra("data")).getWaybillNo());
        } finally {
            System.clearProperty("scanner.code");
        }
    }
}
