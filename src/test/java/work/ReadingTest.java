/*
 * Tests the manual and periodical screens opened from the work tab. A manual found by search opens
 * its article in SafariActivity. The periodical tabs switch between latest issues, papers and
 * journals, and a journal's past issues open on their own screen.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import safari.SafariActivity;
import support.Servers;
import work.model.PeriodicalItem;

/** Manuals (list, search, opened in the browser) and periodicals (latest, journals with their past issues, papers). */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest extends ToolsTestBase {
    @Test
    public void aManualFoundBySearchOpensInTheBrowser() throws Exception {
        ManualActivity manuals = fromWorkTab(R.id.manual, ManualActivity.class);
        // rows waits until the list shows 2 manuals and its refresh has ended.
        rows(manuals, 2);
        manuals.findViewById(R.id.search_edit).performClick();
        ManualSearchActivity search = Servers.follow(manuals, ManualSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("会员");
        ListView found = search.findViewById(R.id.listview);
        // Text typed into the search box filters at once, without a search action, down to one
        // manual.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        SafariActivity page = Servers.follow(search, SafariActivity.class).get();
        // The browser receives the article page on the test server, with the manual's id in the
        // query.
        assertEquals(server.baseUrl() + "/files/article.html?manual=2", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void aJournalOnTheHistoryTabListsItsPastIssues() throws Exception {
        PeriodicalActivity periodicals = fromWorkTab(R.id.periodical, PeriodicalActivity.class);
        ListView list = rows(periodicals, 2);
        assertEquals("零售周刊 第48期", ((PeriodicalItem) list.getAdapter().getItem(0)).title);
        periodicals.findViewById(R.id.papers).performClick();
        // Each tab switch reloads the list. The wait also checks the new content, since the row
        // count alone could match what the previous tab showed.
        assertTrue(awaitRefreshed(periodicals, () -> list.getAdapter().getCount() == 1
                && "会员运营白皮书".equals(((PeriodicalItem) list.getAdapter().getItem(0)).title)));
        periodicals.findViewById(R.id.history).performClick();
        assertTrue(awaitRefreshed(periodicals, () -> list.getAdapter().getCount() == 1
                && ((PeriodicalItem) list.getAdapter().getItem(0)).history));

        // The journal's head_layout, not the whole row, is what opens its past issues.
        list.getAdapter().getView(0, null, list).findViewById(R.id.head_layout).performClick();
        PeriodicalHistoryActivity history = Servers.follow(periodicals, PeriodicalHistoryActivity.class).get();
        ListView issues = rows(history, 2);
        // Index 1 of the past issues holds issue 47, the one before the 48 listed first on the
        // main screen.
        assertEquals("零售周刊 第47期", ((PeriodicalItem) issues.getAdapter().getItem(1)).title);
    }
}
