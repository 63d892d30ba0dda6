/*
 * Tests the product catalogue and the more-apps grid, each opened from its work-tab tile under
 * ToolsTestBase's admin sign-in. The catalogue test pages the grid, filters it by class and shares
 * a product. The search test runs a keyboard search on its own screen. pullUp imitates the drag
 * that asks for the next page.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;
import work.model.PostalAddress;

/** The product catalogue (pages, classes, search, share) and the more-apps grid. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest extends ToolsTestBase {
    @Test
    public void theCatalogueLoadsMorePagesFiltersByClassAndSharesAProduct() throws Exception {
        ProductActivity products = fromWorkTab(R.id.product_layout, ProductActivity.class);
        GridView grid = products.findViewById(R.id.gridview);
        // The first page holds three products.
        assertTrue(awaitRefreshed(products, () -> grid.getAdapter().getCount() == 3));
        ViewGroup layout = products.findViewById(R.id.listview_refresh);
        // The last child of the refresh layout is its load-more footer, which is visible while the
        // next page loads.
        View footer = layout.getChildAt(layout.getChildCount() - 1);
        pullUp(layout);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(Servers.await(() -> footer.getVisibility() == View.GONE));
        // The next page adds nothing, so the count stays 3 after the footer hides.
        assertEquals(3, grid.getAdapter().getCount());

        products.findViewById(R.id.type_layout).performClick();
        ViewGroup classes = products.findViewById(R.id.slide_body);
        // Opening the class panel fills slide_body with three entries, and the third of them is
        // tapped.
        assertTrue(Servers.await(() -> classes.getChildCount() == 3));
        classes.getChildAt(2).performClick();
        // Picking a class reloads the grid with that class's one product and puts the class name
        // in the title.
        assertTrue(awaitRefreshed(products, () -> grid.getAdapter().getCount() == 1));
        assertEquals("家居用品", ((TextView) products.findViewById(R.id.title)).getText().toString());

        grid.performItemClick(null, 0, 0);
        // Tapping a product opens a dialog whose share button ends, in this environment, in the
        // toast checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_share_btn).performClick();
        assertEquals("亲，您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchListsTheMatchingProducts() throws Exception {
        ProductActivity products = fromWorkTab(R.id.product_layout, ProductActivity.class);
        products.findViewById(R.id.search_edit).performClick();
        ProductSearchActivity search = Servers.follow(products, ProductSearchActivity.class).get();
        EditText key = search.findViewById(R.id.search_edit);
        key.setText("手套");
        // onEditorAction with IME_ACTION_SEARCH does what the keyboard's search key does and
        // starts the search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GridView grid = search.findViewById(R.id.gridview);
        assertTrue(Servers.await(() -> grid.getAdapter().getCount() == 1));
        // Search results are PostalAddress items whose lineOne carries the product name.
        assertEquals("真皮手套", ((PostalAddress) grid.getAdapter().getItem(0)).lineOne);
    }

    @Test
    public void theMoreScreenShowsTheApps() throws Exception {
        MoreActivity more = fromWorkTab(R.id.more, MoreActivity.class);
        GridView grid = more.findViewById(R.id.gridview);
        assertTrue(Servers.await(() -> grid.getAdapter().getCount() == 2));
        // A tile for position 1 is built from the adapter to read the second app's name.
        assertEquals("排班管理", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.name)).getText().toString());
    }

    /** Drags the list upward past its end, as the person asks for the next page. */
    private static void pullUp(View layout) {
        // All three events share the same down time, and their event times step 50 ms apart.
        long now = SystemClock.uptimeMillis();
        // Pressing 10 px above the bottom edge and moving to y 10 drags almost the whole height
        // upward, past the list's end.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10, 0));
    }
}
