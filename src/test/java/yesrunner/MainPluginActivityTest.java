/*
 * Tests the plugin home's order pager and tabs, the row menu's collect, bin, restore and permanent
 * delete, and the scan entry. The helpers page, tab and fromMenu find a page's list, select a tab
 * and wait for its order count, and tap an icon in a row's popup menu; OrderDetailsJobsTest uses
 * page too. Pages are found by their hidden label rather than by child position, and every count
 * check waits for the reload that follows an action. The cancel-refusal test runs the main looper
 * one task at a time so each toast can be read before the next one replaces it.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainPluginActivityTest extends PluginTestBase {

    /** The order list of the pager's page n (counted from 1, as its hidden label counts). */
    static ListView page(MainPluginActivity activity, int n) {
        // Only pages the pager has built are among its children, so those are the only pages
        // searched.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // For n = 3 the label looked for is 第3页.
            if (("第" + n + "页").equals(((TextView) page.findViewById(R.id.texttext)).getText().toString())) {
                return (ListView) page.findViewById(R.id.recyclerView);
            }
        }
        // Reached when the page has not been built, such as a tab far from the one selected.
        throw new AssertionError("page " + n + " not shown");
    }

    @Test
    public void homeListsTheCustomersOrdersNewestFirst() {
        MainPluginActivity activity = openPlugin();
        final ListView list = page(activity, 1);
        // Page 1 lists two orders, and row 0, the newest, goes to 李四.
        waitFor("the order list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        TextView receiver = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recipient_name_item_4);
        assertEquals("李四", receiver.getText().toString());
    }

    @Test
    public void aTabListsOnlyItsOrders() {
        MainPluginActivity activity = openPlugin();
        // Tab index 3 is page 4, which holds one order, to 王五.
        ListView list = tab(activity, 3, 1);
        TextView receiver = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recipient_name_item_4);
        assertEquals("王五", receiver.getText().toString());
    }

    /** Selects tab index and waits until its page lists count orders. */
    static ListView tab(MainPluginActivity activity, int index, int count) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // idle() lets the selection reach the pager before its pages are searched.
        idle();
        // Labels count from 1, so tab index 0 is 第1页.
        final ListView list = page(activity, index + 1);
        waitFor(count + " orders on tab " + index, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Opens the menu of the list's row and taps one of its icons. */
    static void fromMenu(ListView list, int row, int icon) {
        // The row's more button opens a PopupWindow, taken as the application's latest one.
        list.getAdapter().getView(row, null, list).findViewById(R.id.rl_more_item_4).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(icon).performClick();
    }

    @Test
    public void anOrderCollectedFromItsMenuIsListedUnderCollected() {
        MainPluginActivity activity = openPlugin();
        // Tab 4 shows one collected order before the change, and two once DH0001 has been
        // collected.
        tab(activity, 4, 1);
        fromMenu(tab(activity, 0, 2), 0, R.id.iv_collection_popup);
        // The answer's toast, after which the list reloads: only then is another tab chosen.
        waitFor("the order collected", () -> ShadowToast.getLatestToast() != null
                && "已收藏".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        assertEquals("1", server.state.first("orders", "orderId", "DH0001").get("isCollect").getAsString());
        tab(activity, 4, 2);
    }

    @Test
    public void theBinRestoresOneOrderAndDeletesAnotherForGood() {
        MainPluginActivity activity = openPlugin();
        // Deleting from tab 0 sends DH0001 to the bin: tab 0 drops to one row and isDelete becomes
        // "1".
        binFromMenu(tab(activity, 0, 2), 0, R.id.iv_delete_popup, 1);
        assertEquals("1", server.state.first("orders", "orderId", "DH0001").get("isDelete").getAsString());
        // In the bin, on tab 5, the collection icon restores the order, leaving the bin empty and
        // isDelete at "0".
        binFromMenu(tab(activity, 5, 1), 0, R.id.iv_collection_popup, 0);
        assertEquals("0", server.state.first("orders", "orderId", "DH0001").get("isDelete").getAsString());

        // Row 1, DH0002, is binned and then deleted from the bin, which removes it from the server
        // entirely.
        binFromMenu(tab(activity, 0, 2), 1, R.id.iv_delete_popup, 1);
        binFromMenu(tab(activity, 5, 1), 0, R.id.iv_delete_popup, 0);
        assertEquals(null, server.state.first("orders", "orderId", "DH0002"));
        tab(activity, 0, 1);
    }

    @Test
    public void binningAPlacedOrderThatCanNoLongerBeCancelledSaysSo() throws InterruptedException {
        // The list loads DH0001 as status 11, and the server then changes it to 13, so the row
        // still offers delete but the server refuses the cancel.
        server.state.first("orders", "orderId", "DH0001").addProperty("statusNum", "11");
        ListView list = tab(openPlugin(), 0, 2);
        server.state.first("orders", "orderId", "DH0001").addProperty("statusNum", "13"); // picked up meanwhile
        fromMenu(list, 0, R.id.iv_delete_popup);
        // The cancel and the move to the bin answer in either order, each with a toast: every
        // toast is read as it shows.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The loop gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null
                || !"订单不能取消".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the refusal was not shown");
            }
            // When the looper is idle, the short sleep lets server answers arrive; otherwise one
            // task runs and the newest toast is checked again.
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
    }

    /** Taps a menu icon of a row, then waits for the list's reload to show rowsLeft rows. */
    private static void binFromMenu(ListView list, int row, int icon, int rowsLeft) {
        // The list's count is checked only after the reload, so rowsLeft must be the exact count.
        fromMenu(list, row, icon);
        waitFor(rowsLeft + " rows after the operation", () -> list.getAdapter().getCount() == rowsLeft);
    }

    @Test
    public void aScannedWaybillOpensItsTracking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The property is cleared in finally so that it is never left set for other tests.
        System.setProperty("scanner.code", "SD100001");
        try {
            MainPluginActivity activity = openPlugin();
            click(activity, R.id.ll_scan_top_btn);
            MipcaActivityCapture scanner = follow(activity, MipcaActivityCapture.class).get();
            idle();
            // The scanner's result goes back to the home, which starts the tracking screen.
            returnResult(activity, scanner);
            waitFor("the tracking screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent tracking = shadowOf(activity).getNextStartedActivity();
            assertEquals(WaybillDateilsActivity.class.getName(), tracking.getComponent().getClassName());
            // The tracking intent carries the scanned number in the QueryBean under "data".
            assertEquals("SD100001", ((QueryBean) tracking.getSerializableExtra("data")).getWaybillNo());
        } finally {
            System.clearProperty("scanner.code");
        }
    }
}
