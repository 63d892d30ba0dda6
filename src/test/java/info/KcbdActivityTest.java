/*
 * Drives the stock-movement query screen through the report steps of ReportTestBase. It picks a
 * date range, picks a store from a list dialog, types a goods code and searches, then reads the
 * list rows as "|"-joined texts. A second search with another code checks the empty case, where a
 * toast is expected and the list empties.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class KcbdActivityTest extends ReportTestBase {

    @Test
    public void listsTheStockMovesOfAGoodsInAStore() throws Exception {
        KcbdActivity screen = Robolectric.buildActivity(KcbdActivity.class).setup().get();
        pickDate(screen, R.id.layout_start_time, "2026-11-01");
        pickDate(screen, R.id.layout_end_time, "2026-12-16");
        Servers.click(screen, R.id.layout_store);
        choose("中山路店");
        assertEquals("中山路店", text(screen, R.id.tv_store));

        ((EditText) screen.findViewById(R.id.tv_sn)).setText("G1001");
        Servers.click(screen, R.id.search);
        ListView list = screen.findViewById(R.id.list);
        // Three adapter rows are expected, a header row and two movement rows, so the wait is on 3
        // rather than 2.
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 3));
        assertEquals("序号|日期时间|单号|摘要|收入数|付出数|结余数", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("1|2026-11-01 10:20:00|D20261101001|销售出库|0|2|8", texts(list.getAdapter().getView(1, null, list)));
        assertEquals("2|2026-12-10 16:00:00|DB20261210001|调拨出库|0|3|5", texts(list.getAdapter().getView(2, null, list)));
        // Once a search has run, the filter panel is expected to be collapsed.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_filter_content).getVisibility());

        ((EditText) screen.findViewById(R.id.tv_sn)).setText("G1003");
        Servers.click(screen, R.id.search);
        assertTrue(Servers.await(() -> "查无数据".equals(ShadowToast.getTextOfLatestToast())));
        // The same list's adapter is read again, so a search that finds nothing has to leave it
        // with no rows at all.
        assertEquals(0, list.getAdapter().getCount());
    }
}
