/*
 * Tests journal drafts kept in the local cache under "journalinfo". Two drafts are saved from
 * fresh forms. In the draft list one is deleted by swipe and the other is resumed, bringing its
 * type, text and copy into a new form, which is then submitted. Copies are chosen in
 * ChosePeopleActivity, where tapping a department narrows the employee grid. The three helpers
 * open a form, save a draft and type into a field.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import support.Servers;
import work.model.StatusInfo;

/** Journal drafts: saved with their type and copies, deleted, resumed and submitted; copies chosen by department. */
@RunWith(RobolectricTestRunner.class)
public class JournalDraftTest extends WorkScreens {

    /**
     * Opens a fresh create form from the list; each call starts a new activity.
     */
    private static JournalCreateActivity create(JournalActivity list) {
        Servers.click(list, R.id.create);
        return Servers.follow(list, JournalCreateActivity.class).get();
    }

    /**
     * Saving asks for confirmation. awaitClosed waits for the form to finish, so the next form is
     * started from the list.
     */
    private static void saveDraft(JournalCreateActivity create) throws Exception {
        create.findViewById(R.id.draft).performClick();
        WorkScreens.confirm();
        WorkScreens.awaitClosed(create);
    }

    private static void type(JournalCreateActivity create, int field, String text) {
        ((EditText) create.findViewById(field)).setText(text);
    }

    @Test
    public void aDraftWithACopyChosenByDepartmentIsResumedAndSubmitted() throws Exception {
        JournalActivity list = WorkScreens.openOwnList(R.id.rizhi, JournalActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        JournalCreateActivity first = create(list);
        // The first draft holds only a summary, with no type or copy. It is the one deleted later.
        type(first, R.id.summary, "只写了一半");
        saveDraft(first);

        JournalCreateActivity second = create(list);
        second.findViewById(R.id.type_layout).performClick();
        WorkScreens.tapInDialog("周报");
        type(second, R.id.summary, "盘点仓库");
        type(second, R.id.experience, "先分区");
        type(second, R.id.plan, "补货");
        type(second, R.id.solution, "多排一班");
        Servers.click(second, R.id.addccman);
        ChosePeopleActivity people = Servers.follow(second, ChosePeopleActivity.class).get();
        ListView departments = people.findViewById(R.id.listview);
        GridView employees = people.findViewById(R.id.gridview);
        // Two departments and two employees at first: the grid lists every employee before a
        // department is chosen.
        assertTrue(Servers.await(() -> departments.getAdapter().getCount() == 2 && employees.getAdapter().getCount() == 2));
        View department = departments.getAdapter().getView(1, null, departments);
        assertEquals("客服部", ((TextView) department.findViewById(R.id.dept)).getText().toString());
        departments.performItemClick(null, 1, 1);
        // Department 1 narrows the grid to one employee, and department 0 shows both again.
        assertEquals(1, employees.getAdapter().getCount());
        departments.performItemClick(null, 0, 0);
        assertEquals(2, employees.getAdapter().getCount());
        departments.performItemClick(null, 1, 1);
        // With department 1 chosen again, employee 0 is its only member. Its id "3" appears in the
        // stored ccman.
        employees.performItemClick(null, 0, 0);
        Servers.click(people, R.id.accept);
        WorkScreens.handBack(second, people);
        // One tile in ccman_layout shows the chosen copy before saving.
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.ccman_layout)).getChildCount());
        saveDraft(second);

        JournalCreateActivity create = create(list);
        Servers.click(create, R.id.draft_list);
        JournalDraftActivity drafts = Servers.follow(create, JournalDraftActivity.class).get();
        ListView saved = drafts.findViewById(R.id.listview);
        // Both saved drafts are listed; position 0 is the summary-only one.
        assertEquals(2, saved.getAdapter().getCount());
        WorkScreens.swipeDelete(saved, 0);
        // The cache, read right after the swipe, holds one draft, so the deletion is written to
        // storage at once.
        assertEquals(1, ((List<?>) CacheStore.read("journalinfo", drafts)).size());
        // Tapping the remaining draft and handing it back to the waiting form fills its type, text
        // and copy.
        saved.performItemClick(null, 0, 0);
        WorkScreens.handBack(create, drafts);
        assertEquals("盘点仓库", ((EditText) create.findViewById(R.id.summary)).getText().toString());
        assertEquals("周报", ((TextView) create.findViewById(R.id.type)).getText().toString());
        assertEquals(1, ((ViewGroup) create.findViewById(R.id.ccman_layout)).getChildCount());
        create.findViewById(R.id.submit).performClick();

        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("journals").length() == 4));
        JSONObject journal = server.state.tables.getJSONArray("journals").getJSONObject(3);
        assertEquals("盘点仓库", journal.getString("summary"));
        assertEquals("[\"3\"]", journal.getJSONArray("ccman").toString());
        WorkScreens.awaitClosed(create);
        // Submitting the resumed draft removes it from the cache, leaving none.
        assertEquals(0, ((List<?>) CacheStore.read("journalinfo", create)).size());
        WorkScreens.handBack(list, create);
        // The list's first item carries the new journal's server id in its code field.
        assertEquals(journal.getString("id"), ((StatusInfo) rows.getAdapter().getItem(0)).code);
    }
}
