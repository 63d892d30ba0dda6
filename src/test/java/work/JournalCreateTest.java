package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.JournalTest.pass;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import support.Servers;
import tools.dialog.ItemListDialog;

/** Writing a journal: a type from the server's list, the four texts, submitted and handed to the list. */
@RunWith(RobolectricTestRunner.class)
public class JournalCreateTest extends WorkScreens {
    @Test
    public void aSubmittedJournalIsStoredWithItsTypeAndHandedToTheList() throws Exception {
        JournalCreateActivity activity = Robolectric.buildActivity(JournalCreateActivity.class).setup().get();
        activity.findViewById(R.id.type_layout).performClick();
        assertTrue(Servers.await(() -> ShadowDialog.getLatestDialog() instanceof ItemListDialog));
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        picker.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, "周报", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ((EditText) activity.findViewById(R.id.summary)).setText("完成季度盘点");
        ((EditText) activity.findViewById(R.id.experience)).setText("分区更快");
        ((EditText) activity.findViewById(R.id.plan)).setText("补货");
        ((EditText) activity.findViewById(R.id.solution)).setText("提前排班");
        activity.findViewById(R.id.submit).performClick();

        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("journals").length() == 4));
        JSONObject journal = server.state.tables.getJSONArray("journals").getJSONObject(3);
        assertEquals("2", journal.getString("type"));
        assertEquals("完成季度盘点", journal.getString("summary"));
        assertEquals("1", journal.getString("emp_id"));
        assertTrue(Servers.await(() -> {
            pass(1600);
            return shadowOf(activity).getResultCode() == Activity.RESULT_OK;
        }));
        assertEquals("周报", RequestCodes.createdJournal.link);
    }
}
