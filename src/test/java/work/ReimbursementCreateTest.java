/*
 * Tests writing reimbursements from the own list's create button. The form normalises typed
 * amounts, expense lines are added, removed and filled, and a submit lands in the server's
 * expenses table with the total and each line. Drafts saved from the form are kept in the cache
 * under "baoxiaoinfo", listed on the draft screen, deleted by swipe and resumed into a new form.
 * Submitting a resumed draft empties that cache.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import support.Servers;

/** Writing a reimbursement: expense lines typed into the form, drafts kept and resumed, submitted and listed as mine. */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementCreateTest extends WorkScreens {
    /**
     * Expense lines are the children of body_layout, so an index counts lines from the top and
     * shifts when a line is removed.
     */
    private static View line(BaoXiaoCreateActivity create, int index) {
        return ((ViewGroup) create.findViewById(R.id.body_layout)).getChildAt(index);
    }

    /**
     * Every line filled here gets the same date, the 2nd at 9:30, which the time field shows
     * ending in "-12-02".
     */
    private static void fillLine(View line, String type, String amount, String reason) throws Exception {
        line.findViewById(R.id.type_layout).performClick();
        WorkScreens.tapInDialog(type);
        line.findViewById(R.id.time_layout).performClick();
        WorkScreens.pickDate(12, 2, 9, 30);
        ((EditText) line.findViewById(R.id.amount)).setText(amount);
        ((EditText) line.findViewById(R.id.content)).setText(reason);
    }

    @Test
    public void typedLinesWithAPhotoAreStoredAndTheNewReimbursementHeadsMyList() throws Exception {
        BaoXiaoActivity list = WorkScreens.openOwnList(R.id.baoxiao, BaoXiaoActivity.class);
        Servers.click(list, R.id.create);
        BaoXiaoCreateActivity create = Servers.follow(list, BaoXiaoCreateActivity.class).get();
        EditText amount = line(create, 0).findViewById(R.id.amount);
        // The amount field rewrites what is typed: ".5" becomes "0.5" and "007" becomes "7".
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());
        amount.setText("007");
        assertEquals("7", amount.getText().toString());
        fillLine(line(create, 0), "交通费", "12.345", "打车去仓库");
        // 12.345 is cut to two decimals, giving 12.34 rather than a rounded 12.35.
        assertEquals("12.34", amount.getText().toString());
        assertTrue(((TextView) line(create, 0).findViewById(R.id.time)).getText().toString().endsWith("-12-02"));
        line(create, 0).findViewById(R.id.addimage).performClick();
        WorkScreens.pickPhoto(create);
        View photo = ((ViewGroup) line(create, 0).findViewById(io.rong.imkit.R.id.image_layout)).getChildAt(0);
        assertTrue(Servers.await(() -> photo.findViewById(R.id.close).getVisibility() == View.VISIBLE));
        Servers.click(create, R.id.add_layout);
        Servers.click(create, R.id.add_layout);
        line(create, 1).findViewById(R.id.close).performClick();
        WorkScreens.confirm();
        assertEquals(2, ((ViewGroup) create.findViewById(R.id.body_layout)).getChildCount());
        fillLine(line(create, 1), "餐费", "20", "客户午餐");
        create.findViewById(R.id.submit).performClick();

        // Two seeded expenses come before the new one, which sits at index 2.
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("expenses").length() == 3));
        JSONObject expense = server.state.tables.getJSONArray("expenses").getJSONObject(2);
        // The total is 12.34 + 20 = 32.34.
        assertEquals("32.34", expense.getString("amount"));
        JSONArray items = expense.getJSONArray("item");
        assertEquals("12.34", items.getJSONObject(0).getString("money"));
        assertEquals("打车去仓库", items.getJSONObject(0).getString("note"));
        assertEquals(1, items.getJSONObject(0).getJSONArray("files").length());
        assertEquals(2, items.length());
        // The meal-expense type chosen for the second line is stored as type "2".
        assertEquals("2", items.getJSONObject(1).getString("type"));
        WorkScreens.awaitClosed(create);

        WorkScreens.handBack(list, create);
        // Row 0 of the reloaded own list is the new reimbursement, its amount prefixed with "¥ ".
        View row = ((ListView) list.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
        assertEquals("¥ 32.34", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }

    /** Saves the form as a draft through its draft button and the confirm. */
    private static void saveDraft(BaoXiaoCreateActivity create) throws Exception {
        // The draft button asks for confirmation in a dialog, after which the form closes itself.
        create.findViewById(R.id.draft).performClick();
        WorkScreens.confirm();
        WorkScreens.awaitClosed(create);
    }

    @Test
    public void draftsAreKeptDeletedAndResumedUntilSubmitted() throws Exception {
        BaoXiaoActivity list = WorkScreens.openOwnList(R.id.baoxiao, BaoXiaoActivity.class);
        Servers.click(list, R.id.create);
        BaoXiaoCreateActivity first = Servers.follow(list, BaoXiaoCreateActivity.class).get();
        ((EditText) line(first, 0).findViewById(R.id.amount)).setText("5");
        // The first draft has only an amount, while the second is fully filled.
        saveDraft(first);
        Servers.click(list, R.id.create);
        BaoXiaoCreateActivity second = Servers.follow(list, BaoXiaoCreateActivity.class).get();
        fillLine(line(second, 0), "餐费", "66.6", "团队聚餐");
        saveDraft(second);

        Servers.click(list, R.id.create);
        BaoXiaoCreateActivity create = Servers.follow(list, BaoXiaoCreateActivity.class).get();
        Servers.click(create, R.id.draft_list);
        BaoXiaoDraftActivity drafts = Servers.follow(create, BaoXiaoDraftActivity.class).get();
        ListView rows = drafts.findViewById(R.id.listview);
        // Both saved drafts are listed.
        assertEquals(2, rows.getAdapter().getCount());
        WorkScreens.swipeDelete(rows, 0);
        assertEquals(1, rows.getAdapter().getCount());
        // The swipe also deletes from the cached draft list, leaving one draft there.
        assertEquals(1, ((List<?>) CacheStore.read("baoxiaoinfo", drafts)).size());
        // The row left is the fully filled second draft. Tapping it sends it back to the form, and
        // handBack delivers that result.
        rows.performItemClick(null, 0, 0);
        WorkScreens.handBack(create, drafts);
        assertEquals("66.6", ((EditText) line(create, 0).findViewById(R.id.amount)).getText().toString());
        assertEquals("团队聚餐", ((EditText) line(create, 0).findViewById(R.id.content)).getText().toString());
        create.findViewById(R.id.submit).performClick();

        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("expenses").length() == 3));
        // The resumed 66.6 is stored with two decimals, as 66.60.
        assertEquals("66.60", server.state.tables.getJSONArray("expenses").getJSONObject(2).getString("amount"));
        WorkScreens.awaitClosed(create);
        // Submitting the resumed draft removes it from the cache, which leaves the cache empty.
        assertEquals(0, ((List<?>) CacheStore.read("baoxiaoinfo", create)).size());
    }
}
