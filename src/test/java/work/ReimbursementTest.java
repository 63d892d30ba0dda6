package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static work.JournalTest.pass;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** Reimbursements waiting for my approval: approving one from its row. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementTest extends WorkScreens {
    @Test
    public void approvingAWaitingRowStoresItAndTakesItOffTheList() throws Exception {
        BaoXiaoActivity activity = Robolectric.buildActivity(BaoXiaoActivity.class).setup().get();
        ListView list = JournalTest.waitingList(activity);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李娜", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("¥ 86.50", ((TextView) row.findViewById(R.id.amount)).getText().toString());

        row.findViewById(R.id.accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        JSONObject expense = server.state.row("expenses", "id", "1");
        assertTrue(Servers.await(() -> expense.optInt("flag") == 1));
        assertTrue(Servers.await(() -> {
            pass(1600);
            return list.getAdapter().getCount() == 0;
        }));
    }
}
