/*
 * Drives the journal screens through Robolectric against the test server. It checks the own
 * pending list, the copied-to-me side, and checking a copied journal on its detail, whose comment
 * and stars are then read back from the server's journals table. waitingList waits for a screen's
 * default list, switches it to its waiting side and returns the list once the new row is in. The
 * leave and reimbursement tests use it for their lists, which have the same two sides.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import support.Servers;
import work.model.StatusInfo;

/** The work journal: the lists of own and copied journals, and checking one copied to me. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest extends WorkScreens {
    /**
     * Signs in under the given user id with the fixed seed ticket and null as the third value,
     * where ToolsTestBase.signInAs passes "1" and also caches an admin flag.
     */
    static void signInAs(String userId) {
        Servers.signIn("seed-ticket-1", userId, null);
    }

    /** Waits for the screen's own pending list (one row), then opens its waiting side and waits for that row. */
    static ListView waitingList(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listview);
        // Lets 400 ms of scheduled work run so the first load can be answered before rows are
        // counted.
        Servers.pass(400);
        assertTrue(awaitRows(activity, () -> list.getAdapter().getCount() == 1));
        // The first row is kept so the second wait can tell the reloaded list from this one. Both
        // sides hold one row, so a count alone would pass before the waiting rows arrive.
        Object mine = list.getAdapter().getItem(0);
        activity.findViewById(R.id.wait).performClick();
        Servers.pass(400);
        assertTrue(awaitRows(activity, () -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != mine));
        return list;
    }

    @Test
    public void theListsShowOwnUncheckedJournalsAndThoseCopiedToMe() throws Exception {
        JournalActivity activity = Robolectric.buildActivity(JournalActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        Servers.pass(400);
        assertTrue(awaitRows(activity, () -> list.getAdapter().getCount() == 1));
        // Row 0 of the default side is the signed-in user's own unchecked journal, with code "1".
        StatusInfo own = (StatusInfo) list.getAdapter().getItem(0);
        assertEquals("1", own.code);
        assertEquals("日报", own.link);

        // mytake switches to journals copied to me. The wait also demands code "3", because the
        // own list's single row would already satisfy a count of 1.
        activity.findViewById(R.id.mytake).performClick();
        Servers.pass(400);
        assertTrue(awaitRows(activity, () -> list.getAdapter().getCount() == 1
                && "3".equals(((StatusInfo) list.getAdapter().getItem(0)).code)));
        assertEquals("李娜", ((StatusInfo) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void checkingACopiedJournalStoresTheCommentAndStars() throws Exception {
        JournalActivity list = Robolectric.buildActivity(JournalActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        Servers.pass(400);
        assertTrue(awaitRows(list, () -> rows.getAdapter().getCount() == 1));
        list.findViewById(R.id.mytake).performClick();
        Servers.pass(400);
        assertTrue(awaitRows(list, () -> rows.getAdapter().getCount() == 1
                && "3".equals(((StatusInfo) rows.getAdapter().getItem(0)).code)));
        // Clicking the row only records the started intent, and the detail is then built from that
        // intent by hand.
        rows.performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();

        JournalDetailActivity detail = Robolectric.buildActivity(JournalDetailActivity.class, opened).setup().get();
        TextView summary = detail.findViewById(R.id.summary);
        // The detail loads asynchronously, so the summary is polled before the other fields are
        // read.
        assertTrue(Servers.await(() -> "整理库存".equals(summary.getText().toString())));
        assertEquals("张伟,王强", ((TextView) detail.findViewById(R.id.ccman)).getText().toString());
        ((EditText) detail.findViewById(R.id.comment)).setText("盘点要细");
        ((RatingBar) detail.findViewById(R.id.rating_grade)).setRating(3);
        detail.findViewById(R.id.submit).performClick();

        // The stored row is fetched once and then polled, so the server's update to flag 1 has to
        // show in this same object.
        JSONObject journal = server.state.row("journals", "id", "3");
        assertTrue(Servers.await(() -> journal.optInt("flag") == 1));
        assertEquals("盘点要细", journal.getString("check_text"));
        // The 3 stars come back as the number 3.0, compared with no tolerance.
        assertEquals(3.0, journal.getDouble("check_star"), 0);
        // Each look lets 1600 ms pass, so a result the detail sets after a delay is reached within
        // a few tries.
        assertTrue(Servers.await(() -> {
            Servers.pass(1600);
            return shadowOf(detail).getResultCode() == Activity.RESULT_OK;
        }));
        // Once the OK result is handed back, the list reloads and the checked journal drops out of
        // it, so the count falls to 0.
        WorkScreens.handBack(list, detail);
        assertEquals(0, rows.getAdapter().getCount());
    }
}
