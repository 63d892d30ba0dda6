/*
 * Tests the order details screen: its traces and rating, cancelling, the more menu's collect and
 * share, calling, ordering again, the share dialog's favourite, a refused permanent delete, and
 * the WeChat reply screen. Screens come either from a tap in the home list through openOrder or
 * from an Intent with Tag "home" and a data bean built from the server's JSON for the order. The
 * Intent route lets the shown order differ from the server's copy before the screen opens. Results
 * are checked in server state, toasts and which screen starts next.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;
import com.chinaums.yesrunnerPlugin.activity.OrderDetailsActivity;
import com.chinaums.yesrunnerPlugin.activity.SendActivity;
import com.chinaums.yesrunnerPlugin.activity.ServiceCommentActivity;
import com.chinaums.yesrunnerPlugin.application.Constants;
import com.chinaums.yesrunnerPlugin.model.ItemOrderBean;
import com.chinaums.yesrunnerPlugin.utils.GsonUtils;
import com.chinaums.yesrunnerPlugin.widget.ShareDialog;
import com.chinaums.yesrunnerPlugin.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order details (BO01), rating an order (BO06), cancelling (PGB3), the more-menu (BO03, share), call, again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderDetailsJobsTest extends PluginTestBase {

    /** Opens the order at this row of the home list, as a tap does. */
    static OrderDetailsActivity openOrder(int row) {
        // Waits for at least two rows so that both row 0 and row 1 can be opened, then clicks the
        // row with no view, as the list would.
        MainPluginActivity home = openPlugin();
        ListView list = MainPluginActivityTest.page(home, 1);
        waitFor("the order list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        list.performItemClick(null, row, row);
        return follow(home, OrderDetailsActivity.class).get();
    }

    @Test
    public void signedOrderShowsItsTracesAndIsRated() {
        OrderDetailsActivity details = openOrder(1); // DH0002, signed
        ListView traces = details.findViewById(R.id.lv_order_details);
        // A signed order shows its one trace.
        waitFor("the traces", () -> traces.getAdapter() != null && traces.getAdapter().getCount() == 1);
        click(details, R.id.btn_evaluation);
        ServiceCommentActivity rate = follow(details, ServiceCommentActivity.class).get();
        ((RatingBar) rate.findViewById(R.id.rating_bar_when_used)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.rating_bar_attitude)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.rating_bar_security)).setRating(3);
        ((EditText) rate.findViewById(R.id.et_comment_content)).setText("准时送达");
        // Sends the three star ratings and the text.
        click(rate, R.id.btn_comment);
        waitFor("the rating to be stored", rate::isFinishing);
        assertTrue(Constants.isComment);
        JsonObject stored = server.state.first("comments", "orderId", "DH0002");
        assertEquals("准时送达", stored.get("evaluateContent").getAsString());
        // The attitude rating is the second bar's 4.
        assertEquals(4, stored.get("attitudeStar").getAsInt());
        // The order itself is then marked as rated.
        assertEquals("1", server.state.first("orders", "orderId", "DH0002").get("isEvaluate").getAsString());
    }

    @Test
    public void placedOrderIsCancelled() {
        JsonObject placed = server.state.first("orders", "orderId", "DH0001");
        placed.addProperty("statusNum", "11");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("Tag", "home").putExtra("data", GsonUtils.gsonToBean(placed.toString(), ItemOrderBean.OrderInfo.class));
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The right-hand text cancels and asks for confirmation in a dialog.
        click(details, R.id.tv_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_dialog).performClick();
        TextView state = details.findViewById(R.id.tv_state_order_details);
        waitFor("the cancelled state", () -> "已取消".equals(state.getText().toString()));
        assertEquals("20", server.state.first("orders", "orderId", "DH0001").get("statusNum").getAsString());
        // Once cancelled, the order is stored with status 20 and the cancel text is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void moreMenuCollectsAndSharesWithoutWeChat() {
        OrderDetailsActivity details = openOrder(0); // DH0001, on the way
        // The right-hand button opens the more menu as a PopupWindow.
        click(details, R.id.rl_right);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_collection_popup).performClick();
        waitFor("the order to be collected", () -> "1".equals(server.state.first("orders", "orderId", "DH0001").get("isCollect").getAsString()));

        click(details, R.id.rl_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_popup).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The WeChat item closes the dialog, and nothing is started.
        share.findViewById(R.id.ll_wechat_share).performClick();
        idle();
        assertTrue(!share.isShowing());
        assertNull(shadowOf(details).getNextStartedActivity()); // no WeChat here: nothing opens
    }

    @Test
    public void callAndOrderAgain() {
        OrderDetailsActivity details = openOrder(0);
        // The permission is granted before the tap so that the call goes out as ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.iv_logistics_tel);
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The carrier's number is dialled.
        assertEquals("tel:95000", call.getDataString());

        click(details, R.id.btn_again);
        // Peeking leaves the intent queued so that follow can take the send screen from it.
        Intent again = shadowOf(details).peekNextStartedActivity();
        assertEquals("again", again.getStringExtra("Tag"));
        follow(details, SendActivity.class);
    }

    @Test
    public void shareDialogFavouriteCollectsTheOrder() {
        OrderDetailsActivity details = openOrder(0); // DH0001, not collected
        click(details, R.id.rl_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share_popup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq_share).performClick(); // item 1: 收藏
        waitFor("the order to be collected", () -> "1".equals(server.state.first("orders", "orderId", "DH0001").get("isCollect").getAsString()));
    }

    @Test
    public void permanentDeleteStopsWhenTheCancelIsRefused() {
        openPlugin();
        JsonObject order = server.state.first("orders", "orderId", "DH0001"); // picked up meanwhile: not cancellable
        // The screen is given a copy that claims status 11 and a binned order, while the server's
        // record keeps its own values.
        ItemOrderBean.OrderInfo shown = GsonUtils.gsonToBean(order.toString(), ItemOrderBean.OrderInfo.class);
        shown.setStatusNum("11");
        shown.setIsDelete("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("Tag", "home").putExtra("data", shown);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        click(details, R.id.rl_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete_popup).performClick();
        // Either outcome ends the wait, so a wrong deletion fails on the assertion below rather
        // than by a timeout.
        waitFor("the refusal or the deletion", () -> server.state.first("orders", "orderId", "DH0001") == null
                || ShadowToast.getLatestToast() != null
                && "订单不能取消".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
        // Pending work runs before the checks, so a deletion queued after the refusal would still
        // show.
        idle();
        assertTrue(server.state.first("orders", "orderId", "DH0001") != null);
        assertTrue(!details.isFinishing());
    }

    @Test
    public void aSharedOrdersReplyFromWeChatClosesItsScreen() {
        openPlugin();
        // The WeChat reply screen is built on its own, and a successful reply is passed to it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp reply = new SendMessageToWX.Resp();
        reply.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(reply);
        assertTrue(entry.isFinishing());
    }
}
