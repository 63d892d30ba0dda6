/*
 * Tests reimbursement approvals against the test server. A request is approved from its waiting
 * row and from its detail, and another is refused because it was decided on the server first. The
 * detail of an own request is also shown to offer no decision. Each case reads the outcome both
 * from the expenses table and from the list or detail on screen.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** Reimbursements waiting for my approval: approving one from its row. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementTest extends WorkScreens {
    @Test
    public void approvingAWaitingRowStoresItAndTakesItOffTheList() throws Exception {
        BaoXiaoActivity activity = Robolectric.buildActivity(BaoXiaoActivity.class).setup().get();
        // waitingList switches to the requests awaiting my decision and returns once the single
        // waiting row is in.
        ListView list = JournalTest.waitingList(activity);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Amounts show with two decimals after "¥ ".
        assertEquals("¥ 86.50", ((TextView) row.findViewById(R.id.amount)).getText().toString());

        // The row's accept button asks for confirmation, and the dialog's accept button confirms
        // it.
        row.findViewById(R.id.accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        JSONObject expense = server.state.row("expenses", "id", "1");
        assertTrue(Servers.await(() -> expense.optInt("flag") == 1));
        // Each look lets 1600 ms pass so the delayed reload can run, after which the approved
        // request is off the waiting list.
        assertTrue(Servers.await(() -> {
            Servers.pass(1600);
            return list.getAdapter().getCount() == 0;
        }));
    }

    @Test
    public void myOwnRequestsDetailOffersNoDecision() throws Exception {
        BaoXiaoActivity activity = WorkScreens.openOwnList(R.id.baoxiao, BaoXiaoActivity.class);
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        BaoXiaoDetailActivity detail = Servers.follow(activity, BaoXiaoDetailActivity.class).get();
        ListView lines = detail.findViewById(R.id.listview);
        // The own request's detail lists one expense line, and its decision bar stays hidden.
        assertTrue(Servers.await(() -> lines.getAdapter().getCount() == 1));
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void approvingOnTheDetailStoresItAndTheRowShowsItApproved() throws Exception {
        BaoXiaoActivity activity = WorkScreens.fromWorkTab(R.id.baoxiao, BaoXiaoActivity.class);
        ListView list = JournalTest.waitingList(activity);
        list.performItemClick(null, 0, 0);
        BaoXiaoDetailActivity detail = Servers.follow(activity, BaoXiaoDetailActivity.class).get();
        ListView lines = detail.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> lines.getAdapter().getCount() == 2));
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("餐费", ((TextView) line.findViewById(R.id.type)).getText().toString());
        assertEquals("客户午餐", ((TextView) line.findViewById(R.id.content)).getText().toString());
        assertEquals("待审批", ((TextView) detail.findViewById(R.id.flag)).getText().toString());
        // The decision bar is shown for a pending request opened from the waiting side.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());

        detail.findViewById(R.id.accept).performClick();
        WorkScreens.confirm();
        JSONObject expense = server.state.row("expenses", "id", "1");
        assertTrue(Servers.await(() -> expense.optInt("flag") == 1));
        WorkScreens.awaitClosed(detail);
        // After the detail closes and its result is handed back, the rebuilt row renders the
        // stored approval and hides trial.
        WorkScreens.handBack(activity, detail);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已通过", ((TextView) row.findViewById(R.id.flag)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.trial).getVisibility());
    }

    @Test
    public void aRequestDecidedMeanwhileIsRefusedWithTheServersMessageAndStaysListed() throws Exception {
        BaoXiaoActivity activity = WorkScreens.fromWorkTab(R.id.baoxiao, BaoXiaoActivity.class);
        ListView list = JournalTest.waitingList(activity);
        JSONObject expense = server.state.row("expenses", "id", "1");
        // Setting flag 2 on the server's row while the screen still shows the request as pending
        // makes the approval arrive too late.
        expense.put("flag", 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.accept).performClick();
        WorkScreens.confirm();
        // The server refuses the approval, and its message is shown as a toast.
        assertTrue(Servers.await(() -> "无权审批该单据".equals(ShadowToast.getTextOfLatestToast())));
        // The same 1600 ms pass as after a successful approval, yet the flag stays 2 and the row
        // stays listed.
        Servers.pass(1600);
        assertEquals(2, expense.getInt("flag"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
