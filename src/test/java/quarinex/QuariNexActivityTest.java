/*
 * Drives the barcode stock query screen against a freshly reset CRM stub. A search for one code
 * fills the list from every store. The own-store button then narrows that list to one row. A
 * second code that the own store lacks gets a toast and the empty layout.
 */
package quarinex;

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

/** Stock query by barcode: all stores, then the own store from the same answer, then goods the own store lacks. */
@RunWith(RobolectricTestRunner.class)
public class QuariNexActivityTest {

    @Test
    public void searchesAllStoresThenTheOwnStore() throws Exception {
        Servers.crm().reset();
        Servers.signIn("seed-ticket-1", null, "1");

        QuariNexActivity activity = Robolectric.buildActivity(QuariNexActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_content);
        ListView rows = (ListView) activity.findViewById(R.id.id_lv_content);
        input.setText("G1001");
        activity.findViewById(R.id.btn_search).performClick();
        // The search answer arrives asynchronously, and the adapter stays null until the first
        // answer is bound, so both checks sit inside the wait.
        assertTrue(Servers.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));

        activity.findViewById(R.id.btn_self).performClick();
        // There is no wait here, so the own-store filter must be applied at once to the rows
        // already loaded for G1001.
        assertEquals(1, rows.getAdapter().getCount());

        input.setText("G1002");
        // This time the toast is awaited, because the answer for the new code can arrive after the
        // click.
        activity.findViewById(R.id.btn_self).performClick();
        assertTrue(Servers.await(() -> "此商品本店无货".equals(ShadowToast.getTextOfLatestToast())));
        // Besides the toast, the empty layout must also become visible, so an empty result is
        // shown on screen as well.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }
}
