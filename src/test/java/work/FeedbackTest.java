/*
 * Drives the feedback list, the creation form, search and detail against the server fixture. The
 * creation test walks the whole form: a type from an action sheet, one photo returned as if from
 * the album picker and uploaded at once, and one copied person. It then checks the stored row and
 * that the mine tab lists it first. The empty-form test shows that submit stops at the first empty
 * field. The search test switches to the copied list and opens a match. Rows are read as
 * ReviewDraft items whose author field holds the feedback subject.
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;
import tools.album.TakePictureActivity;
import tools.dialog.ActionSheetDialog;
import work.model.ReviewDraft;

/** Feedback: the mine / copied lists, searching them into a detail, and submitting new feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ToolsTestBase {
    @Test
    public void newFeedbackWithTypePhotoAndCcIsStoredAndListed() throws Exception {
        FeedbackActivity list = fromWorkTab(R.id.feedback, FeedbackActivity.class);
        // rows(list, 1) gives the list once its first load shows one row.
        ListView rows = rows(list, 1);

        list.findViewById(R.id.create).performClick();
        FeedbackCreateActivity create = followForResult(list, FeedbackCreateActivity.class);
        ((EditText) create.findViewById(R.id.bugname)).setText("小票打印模糊");
        create.findViewById(R.id.type_layout).performClick();
        // The action sheet is awaited before choose taps one of its entries by label.
        assertTrue(Servers.await(() -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog));
        choose("功能建议");
        ((EditText) create.findViewById(R.id.content)).setText("打印机需要换色带");
        create.findViewById(R.id.addimage).performClick();
        choose("从相册选择");
        // The file count is taken before picking, so the upload can be checked as exactly one new
        // file.
        int files = server.state.files.size();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture());
        // The picker activity is never run. asked finds the intent the form started for
        // TakePictureActivity, and answer returns RESULT_OK with an "imagelist" extra holding one
        // picture path.
        answer(create, asked(create, TakePictureActivity.class), Activity.RESULT_OK, new Intent().putExtra("imagelist", picked));
        ViewGroup tiles = create.findViewById(io.rong.imkit.R.id.image_layout);
        // A visible close button on the single tile is treated as the sign that the upload is
        // done; the server's file count is checked right after.
        assertTrue(Servers.await(() -> tiles.getChildCount() == 1 && tiles.getChildAt(0).findViewById(R.id.close).getVisibility() == View.VISIBLE));
        assertEquals(files + 1, server.state.files.size());
        create.findViewById(R.id.addccman).performClick();
        ChosePeopleActivity people = followForResult(create, ChosePeopleActivity.class);
        GridView grid = people.findViewById(R.id.gridview);
        // The grid fills after a request. More than one entry is needed so position 1 exists, and
        // that entry is the person whose id "2" ends up in cc_user.
        assertTrue(Servers.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
        grid.performItemClick(null, 1, 1);
        people.findViewById(R.id.accept).performClick();
        answer(create, people);

        create.findViewById(R.id.accept).performClick();
        // Two feedback rows are seeded, so a count of three means the new one was appended at
        // index 2.
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("feedback").length() == 3));
        JSONObject stored = server.state.tables.getJSONArray("feedback").getJSONObject(2);
        assertEquals("小票打印模糊", stored.getString("bugname"));
        assertEquals("功能建议", stored.getString("bugtypename"));
        assertEquals("[\"2\"]", stored.getJSONArray("cc_user").toString());
        assertEquals(1, stored.getJSONArray("images").length());
        // Servers.pass(1600) lets time run inside the poll, because the form is expected to close
        // only some time after a successful submit.
        assertTrue(Servers.await(() -> {
            Servers.pass(1600);
            return create.isFinishing();
        }));
        answer(list, create);
        // After the result the list holds two rows. The mine tab is then loaded, and it must show
        // the new feedback first.
        assertEquals(2, rows.getAdapter().getCount());
        list.findViewById(R.id.my).performClick();
        assertTrue(awaitRefreshed(list, () -> rows.getAdapter().getCount() == 2
                && "小票打印模糊".equals(((ReviewDraft) rows.getAdapter().getItem(0)).author)));
    }

    @Test
    public void theFormNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        FeedbackActivity list = fromWorkTab(R.id.feedback, FeedbackActivity.class);
        list.findViewById(R.id.create).performClick();
        FeedbackCreateActivity create = followForResult(list, FeedbackCreateActivity.class);
        // On an empty form the subject is reported first. Once subject and content are filled, the
        // type becomes the first empty field.
        create.findViewById(R.id.accept).performClick();
        assertEquals("请填写反馈主题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.bugname)).setText("小票打印模糊");
        ((EditText) create.findViewById(R.id.content)).setText("打印机需要换色带");
        create.findViewById(R.id.accept).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        // Half a second is allowed for any request to land before the table is checked, still at
        // its two seeded rows.
        Servers.pass(500);
        assertEquals(2, server.state.tables.getJSONArray("feedback").length());
    }

    @Test
    public void searchingTheCopiedListOpensTheDetail() throws Exception {
        FeedbackActivity list = fromWorkTab(R.id.feedback, FeedbackActivity.class);
        ListView rows = rows(list, 1);
        // Opening the type filter and tapping read switches to the copied list, which is expected
        // to hold one row.
        list.findViewById(R.id.type_layout).performClick();
        list.findViewById(R.id.read).performClick();
        assertTrue(awaitRefreshed(list, () -> rows.getAdapter().getCount() == 1
                && "希望增加库存提醒".equals(((ReviewDraft) rows.getAdapter().getItem(0)).author)));

        list.findViewById(R.id.search_edit).performClick();
        FeedbackSearchActivity search = Servers.follow(list, FeedbackSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("库存");
        ListView found = search.findViewById(R.id.listview);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        FeedbackDetailActivity detail = Servers.follow(search, FeedbackDetailActivity.class).get();
        assertEquals("王强", ((TextView) detail.findViewById(R.id.createuser)).getText().toString());
        assertEquals("功能建议", ((TextView) detail.findViewById(R.id.bugtypename)).getText().toString());
        // The detail shows the creator, the type name and the copied person of the matched
        // feedback.
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.ccman)).getText().toString());
    }
}
