/*
 * Tests voucher write-off. A code is typed and searched, the result text and buttons are checked,
 * and the voucher is then written off. A voucher already marked used on the server is refused, and
 * the submit area stays hidden. Rows in server.state vouchers are changed directly to set up each
 * case and read to check it.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** Voucher write-off: looking a voucher up, its goods, writing it off; a used voucher is refused. */
@RunWith(RobolectricTestRunner.class)
public class HeXiaoTest extends ToolsTestBase {
    @Test
    public void aVoucherLookedUpShowsItsGoodsAndIsWrittenOff() throws Exception {
        HeXiaoActivity activity = fromWorkTab(R.id.hexiao, HeXiaoActivity.class);
        TextView info = activity.findViewById(R.id.tv_info);
        ((EditText) activity.findViewById(R.id.et_code)).setText("8800123");
        activity.findViewById(R.id.search).performClick();
        // Only the start of the info line is fixed: the voucher name and the holder's name. The
        // rest is not checked.
        assertTrue(Servers.await(() -> info.getText().toString().startsWith("羊毛围巾兑换券（陈静")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.look).getVisibility());

        activity.findViewById(R.id.look).performClick();
        TicketGoodDetailActivity goods = Servers.follow(activity, TicketGoodDetailActivity.class).get();
        ListView list = goods.findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("羊毛围巾", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The price renders as zero with a currency sign and two decimals.
        assertEquals("￥0.00", ((TextView) row.findViewById(R.id.price)).getText().toString());

        // Submit sits on the search screen, which stays open under the goods screen, so the
        // write-off is sent from the first activity.
        activity.findViewById(R.id.submit).performClick();
        JSONObject voucher = server.state.row("vouchers", "number", "8800123");
        // used turns to 1 on the server row, and the success toast must show in the same poll.
        assertTrue(Servers.await(() -> voucher.optInt("used") == 1 && "核销成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the write-off the info is cleared and the submit area hidden, ready for the next
        // code.
        assertEquals("", info.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_submit).getVisibility());
    }

    @Test
    public void aWrittenOffVoucherIsRefused() throws Exception {
        // The row is marked used before the screen opens, so the search finds it already written
        // off.
        server.state.row("vouchers", "number", "6600456").put("used", 1);
        HeXiaoActivity activity = fromWorkTab(R.id.hexiao, HeXiaoActivity.class);
        // This voucher is looked up with the rb_game option selected.
        activity.findViewById(R.id.rb_game).performClick();
        ((EditText) activity.findViewById(R.id.et_code)).setText("6600456");
        activity.findViewById(R.id.search).performClick();
        assertTrue(Servers.await(() -> "该卡券已核销".equals(ShadowToast.getTextOfLatestToast())));
        // The submit area stays hidden after the refusal.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_submit).getVisibility());
    }
}
