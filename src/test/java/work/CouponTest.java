/*
 * Drives the coupon screens against the local server fixture. Each test opens the coupon list from
 * the work tab, waits for its one seeded row, then follows the started activities through the
 * detail, edit or issue screens. Results are passed back by hand with answer, and the list only
 * reloads when it gets the child's result. Assertions read both the widgets and the rows in
 * server.state, so each test checks what was sent as well as what is shown. newCouponForm fills
 * the three issue-form fields shared by the issuing test and the amount-check test.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import info.MuitlActvity;
import support.Servers;

/** Coupons: the list, a coupon's detail, editing it (the list reloads), issuing a new one over chosen stores. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends ToolsTestBase {
    @Test
    public void anEditedCouponIsStoredAndTheListReloads() throws Exception {
        CouponlistActivity list = fromWorkTab(R.id.send_coupon, CouponlistActivity.class);
        ListView coupons = list.findViewById(R.id.list);
        // The adapter fills only after the server answers, so the count is polled. One row means
        // only the seeded coupon, id 1, is listed; the edit test changes that row.
        assertTrue(Servers.await(() -> coupons.getAdapter().getCount() == 1));
        coupons.performItemClick(null, 0, 0);
        // The list starts the detail for a result, so followForResult is used. The same detail
        // intent is later passed to answer so the result reaches the matching request.
        CouponDetailActivity detail = followForResult(list, CouponDetailActivity.class);
        TextView stores = detail.findViewById(R.id.tv_ues_store);
        // The store names are awaited rather than read at once. They correspond to the stores
        // array ["1","2"] checked after the edit.
        assertTrue(Servers.await(() -> "中山路店,解放路店".equals(stores.getText().toString())));
        assertEquals("满200可用", ((TextView) detail.findViewById(R.id.tv_condition)).getText().toString());

        detail.findViewById(R.id.create).performClick();
        EditCouponActivity edit = Servers.follow(detail, EditCouponActivity.class).get();
        ((EditText) edit.findViewById(R.id.et_money)).setText("30");
        edit.findViewById(R.id.submit).performClick();
        // The row is fetched before submitting and read again after the await, so the test relies
        // on the server updating this same JSONObject in place.
        JSONObject coupon = server.state.row("bonuses", "id", "1");
        assertTrue(Servers.await(() -> edit.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("30", coupon.getString("type_money"));
        // Only the amount was edited, so the store list must come back unchanged; this catches an
        // edit that drops the stores.
        assertEquals("[\"1\",\"2\"]", coupon.getJSONArray("stores").toString());
        // The editor forwards its result to the list, which opened the detail for one.
        answer(list, detail.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // getView with a null convertView builds a new row from the adapter, so the check sees the
        // reloaded data rather than an old row view.
        assertTrue(Servers.await(() -> "30".equals(((TextView) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.tv_money)).getText().toString())));
    }

    @Test
    public void aNewCouponForAChosenStoreIsStoredAndListed() throws Exception {
        CouponlistActivity list = fromWorkTab(R.id.send_coupon, CouponlistActivity.class);
        ListView coupons = list.findViewById(R.id.list);
        assertTrue(Servers.await(() -> coupons.getAdapter().getCount() == 1));
        // "10" is a whole amount, so it passes the check that refuses "9.9" in the last test.
        SendCouponActivity send = newCouponForm(list, "10");
        // Each date field opens a picker dialog; accepting it without changes sets the field from
        // the dialog's starting value.
        for (int date : new int[]{R.id.tv_send_start_date, R.id.tv_send_end_date, R.id.tv_use_start_date, R.id.tv_ues_end_date}) {
            send.findViewById(date).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        }
        send.findViewById(R.id.tv_ues_store).performClick();
        // The store picker is opened for a result; clicking position 1 picks the second store,
        // whose id "2" is what the new coupon's stores array holds.
        MuitlActvity stores = followForResult(send, MuitlActvity.class);
        ListView storeRows = stores.findViewById(R.id.list);
        assertEquals(2, storeRows.getAdapter().getCount());
        storeRows.performItemClick(null, 1, 1);
        stores.findViewById(R.id.sure).performClick();
        // Handing the picker's result back to the form fills the store label with the chosen name.
        answer(send, stores);
        assertEquals("解放路店", ((TextView) send.findViewById(R.id.tv_ues_store)).getText().toString());

        send.findViewById(R.id.submit).performClick();
        assertTrue(Servers.await(() -> send.isFinishing() && "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        // With one seeded coupon, the issued one is stored under the next id, 2.
        JSONObject coupon = server.state.row("bonuses", "id", "2");
        assertEquals("新客立减券", coupon.getString("type_name"));
        assertEquals("[\"2\"]", coupon.getJSONArray("stores").toString());
        // Handing the form's result to the list triggers its reload, which then shows two rows.
        answer(list, send);
        assertTrue(Servers.await(() -> coupons.getAdapter().getCount() == 2));
    }

    @Test
    public void staffAreRefusedANewCoupon() throws Exception {
        // A second sign-in row for user 2 is added so signInAs can switch the session to that
        // account. The same expires value, 0, is passed to both.
        server.state.table("tickets").put(new JSONObject().put("ticket", "staff-ticket").put("userId", "2").put("expires", 0));
        signInAs("staff-ticket", "2", 0);
        CouponlistActivity list = fromWorkTab(R.id.send_coupon, CouponlistActivity.class);
        ListView coupons = list.findViewById(R.id.list);
        assertTrue(Servers.await(() -> coupons.getAdapter().getCount() == 1));
        list.findViewById(R.id.create).performClick();
        // The refusal toast is read with no wait, and the list stays visible because no form was
        // opened.
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, coupons.getVisibility());
    }

    @Test
    public void aCouponsDetailShowsItsUsePeriod() throws Exception {
        CouponlistActivity list = fromWorkTab(R.id.send_coupon, CouponlistActivity.class);
        ListView coupons = list.findViewById(R.id.list);
        assertTrue(Servers.await(() -> coupons.getAdapter().getCount() == 1));
        coupons.performItemClick(null, 0, 0);
        CouponDetailActivity detail = followForResult(list, CouponDetailActivity.class);
        TextView time = detail.findViewById(R.id.tv_time);
        // The period is filled after the detail's request returns, so non-empty text is awaited
        // before comparing the full string: the start and end dates joined by a hyphen.
        assertTrue(Servers.await(() -> !time.getText().toString().isEmpty()));
        assertEquals("2026-12-01-2027-01-31", time.getText().toString());
    }

    @Test
    public void aDecimalAmountForANewCouponIsRefusedWithAMessage() throws Exception {
        CouponlistActivity list = fromWorkTab(R.id.send_coupon, CouponlistActivity.class);
        ListView coupons = list.findViewById(R.id.list);
        assertTrue(Servers.await(() -> coupons.getAdapter().getCount() == 1));
        // "9.9" contains a decimal point, which the form refuses before anything is sent.
        SendCouponActivity send = newCouponForm(list, "9.9");
        send.findViewById(R.id.submit).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // The table still holds only the seeded coupon, so no insert reached the server.
        assertEquals(1, server.state.table("bonuses").length());
    }

    /**
     * Opens the issue form from the list's create button and fills name, amount and minimum spend.
     * Dates and stores are left for callers to set.
     */
    private SendCouponActivity newCouponForm(CouponlistActivity list, String money) throws Exception {
        list.findViewById(R.id.create).performClick();
        // The form is started for a result so that answer(list, send) can later make the list
        // reload.
        SendCouponActivity send = followForResult(list, SendCouponActivity.class);
        ((EditText) send.findViewById(R.id.et_type_name)).setText("新客立减券");
        ((EditText) send.findViewById(R.id.et_money)).setText(money);
        ((EditText) send.findViewById(R.id.et_min_money)).setText("99");
        return send;
    }
}
