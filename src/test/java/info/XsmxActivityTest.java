/*
 * Runs the sales detail query screen end to end. It picks dates and stores, searches, and reads
 * the result screen that the search starts, then narrows the results by class, tag, brand,
 * supplier and goods code. A search made with no store picked is expected to stop at a toast.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class XsmxActivityTest extends ReportTestBase {

    @Test
    public void listsTheGoodsSoldInTheChosenStoresAndClasses() throws Exception {
        XsmxActivity query = Robolectric.buildActivity(XsmxActivity.class).setup().get();
        pickDate(query, R.id.layout_start_time, "2026-12-01");
        pickDate(query, R.id.layout_end_time, "2026-12-16");
        // pick first clears the starts recorded so far, so the picker it follows is the one that
        // this row opens.
        pick(query, R.id.layout_store, MuitlActvity.class, picker -> tapRow(picker.findViewById(R.id.list), "中山路店"));
        assertEquals("中山路店", text(query, R.id.tv_store));

        Servers.click(query, R.id.search);
        // The result screen is started with plain startActivity rather than for a result, so the
        // wait uses peekNextStartedActivity.
        assertTrue(Servers.await(() -> shadowOf(query).peekNextStartedActivity() != null));
        XsmxListActivity all = Servers.follow(query, XsmxListActivity.class).get();
        // texts walks the whole root view, so the header cells and every row's cells come out as
        // one "|"-joined string.
        assertEquals("序号|商品编码|商品名称|品牌|销量|库存量|销售率|1|2|G1003|保温杯|居家宝|2|0|100.00%|G1002|真皮手套|暖冬|1|0|100.00%",
                texts(all.findViewById(R.id.id_pl_root)));

        pick(query, R.id.layout_type, MuitlActvity.class, picker -> tapRow(picker.findViewById(R.id.list), "服饰配件"));
        pick(query, R.id.layout_filter, ScreensMuiltActivity.class, picker -> {
            ListView groups = picker.findViewById(R.id.list);
            // Group 1's nested list holds the tag, and the class was picked through its own picker
            // just before.
            tapRow(groups.getAdapter().getView(1, null, groups).findViewById(R.id.list), "新品");
        });
        assertEquals("服饰配件", text(query, R.id.tv_type));
        assertEquals("新品", text(query, R.id.tv_filter));
        Servers.click(query, R.id.search);
        assertTrue(Servers.await(() -> shadowOf(query).peekNextStartedActivity() != null));
        // Each search starts a new result screen, so the narrowed list is read from the screen
        // just followed.
        ListView narrowed = Servers.follow(query, XsmxListActivity.class).get().findViewById(R.id.id_lv_content);
        assertEquals(1, narrowed.getAdapter().getCount());
        assertEquals("G1002|真皮手套|暖冬|1|0|100.00%", texts(narrowed.getAdapter().getView(0, null, narrowed)));
    }

    @Test
    public void needsAStoreAndNarrowsByBrandSupplierAndCode() throws Exception {
        XsmxActivity query = Robolectric.buildActivity(XsmxActivity.class).setup().get();
        pickDate(query, R.id.layout_start_time, "2026-11-01");
        pickDate(query, R.id.layout_end_time, "2026-12-16");
        Servers.click(query, R.id.search);
        // With no store picked, search is expected to show this toast.
        assertEquals("请选择需要查询的门店", ShadowToast.getTextOfLatestToast());

        pick(query, R.id.layout_store, MuitlActvity.class, picker -> {
            tapRow(picker.findViewById(R.id.list), "中山路店");
            tapRow(picker.findViewById(R.id.list), "解放路店");
        });
        assertEquals("中山路店...共2家", text(query, R.id.tv_store));
        Servers.click(query, R.id.layout_brand);
        choose("暖冬");
        Servers.click(query, R.id.layout_supplier);
        choose("华纺供应");
        ((EditText) query.findViewById(R.id.et_sn)).setText("G1001");
        Servers.click(query, R.id.search);
        assertTrue(Servers.await(() -> shadowOf(query).peekNextStartedActivity() != null));
        ListView rows = Servers.follow(query, XsmxListActivity.class).get().findViewById(R.id.id_lv_content);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("G1001|羊毛围巾|暖冬|2|13|13.33%", texts(rows.getAdapter().getView(0, null, rows)));
    }
}
