/*
 * Checks journal creation two ways: the form alone, built with Robolectric, and the form opened
 * from the user's own journal list through to the detail. Both pick a type from a dialog, fill the
 * four text fields and submit. Both then read the fourth journals row on the server, since three
 * are seeded. The second test adds an album photo through pickPhoto and waits for its upload. It
 * then hands the result to the list and opens the stored journal to check the attachment opens in
 * PhotoViewActivity.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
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
import tools.photoview.PhotoViewActivity;

/** Writing a journal: a type from the server's list, the four texts, submitted and handed to the list. */
@RunWith(RobolectricTestRunner.class)
public class JournalCreateTest extends WorkScreens {
    @Test
    public void aSubmittedJournalIsStoredWithItsTypeAndHandedToTheList() throws Exception {
        // The form is built directly with nothing behind it, so its result is read from the shadow
        // instead of being handed back.
        JournalCreateActivity activity = Robolectric.buildActivity(JournalCreateActivity.class).setup().get();
        activity.findViewById(R.id.type_layout).performClick();
        // The dialog is awaited before "周报" is tapped in it.
        assertTrue(Servers.await(() -> ShadowDialog.getLatestDialog() instanceof ItemListDialog));
        tapInDialog("周报");
        ((EditText) activity.findViewById(R.id.summary)).setText("完成季度盘点");
        ((EditText) activity.findViewById(R.id.experience)).setText("分区更快");
        ((EditText) activity.findViewById(R.id.plan)).setText("补货");
        ((EditText) activity.findViewById(R.id.solution)).setText("提前排班");
        activity.findViewById(R.id.submit).performClick();

        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("journals").length() == 4));
        JSONObject journal = server.state.tables.getJSONArray("journals").getJSONObject(3);
        // The chosen label is stored as type "2".
        assertEquals("2", journal.getString("type"));
        assertEquals("完成季度盘点", journal.getString("summary"));
        assertEquals("1", journal.getString("emp_id"));
        // Time is advanced inside the poll until RESULT_OK is recorded, since the result is set
        // only some time after success.
        assertTrue(Servers.await(() -> {
            Servers.pass(1600);
            return shadowOf(activity).getResultCode() == Activity.RESULT_OK;
        }));
        // After submit, RequestCodes.createdJournal.link holds the label of the chosen type.
        assertEquals("周报", RequestCodes.createdJournal.link);
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedSubmittedAndShownOnTheJournal() throws Exception {
        JournalActivity list = WorkScreens.openOwnList(R.id.rizhi, JournalActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        Servers.click(list, R.id.create);
        JournalCreateActivity create = Servers.follow(list, JournalCreateActivity.class).get();
        create.findViewById(R.id.type_layout).performClick();
        WorkScreens.tapInDialog("日报");
        // All four fields get the same text; only the files and the detail matter here.
        for (int field : new int[]{R.id.summary, R.id.experience, R.id.plan, R.id.solution}) {
            ((EditText) create.findViewById(field)).setText("门店陈列");
        }
        create.findViewById(R.id.addimage).performClick();
        WorkScreens.pickPhoto(create);
        ViewGroup photos = create.findViewById(io.rong.imkit.R.id.image_layout);
        // The tile appears as soon as the photo is picked, so its count is checked without
        // waiting.
        assertEquals(1, photos.getChildCount());
        View uploaded = photos.getChildAt(0).findViewById(R.id.close);
        // Submit follows only once the close button shows, so the journal is sent with the
        // uploaded file.
        assertTrue(Servers.await(() -> uploaded.getVisibility() == View.VISIBLE));
        create.findViewById(R.id.submit).performClick();

        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("journals").length() == 4));
        JSONArray files = server.state.tables.getJSONArray("journals").getJSONObject(3).getJSONArray("files");
        assertEquals(1, files.length());
        // The form must be finished before its result is handed to the list, which then lists the
        // new journal at position 0.
        WorkScreens.awaitClosed(create);
        WorkScreens.handBack(list, create);
        rows.performItemClick(null, 0, 0);
        JournalDetailActivity detail = Servers.follow(list, JournalDetailActivity.class).get();
        ViewGroup attachments = detail.findViewById(io.rong.imkit.R.id.image_layout);
        assertTrue(Servers.await(() -> attachments.getChildCount() == 1));
        // The detail of a stored journal hides submit.
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        attachments.getChildAt(0).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the same path the server stored in files.
        assertEquals(files.getString(0), viewer.getStringArrayListExtra("imgs").get(0));
    }
}
