/*
 * Covers the notice list. A NoticeDialog filters it by type, a plain notice opens in a detail
 * screen, and a notice with a page opens in SafariActivity. The detail test likes and comments on
 * a notice and checks both the screen and the server's notice row. The pull test drags the refresh
 * layout down and checks that the unread filter survives the reload.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import main.dialog.NoticeDialog;
import safari.SafariActivity;
import support.Servers;

/** Notices: the list by type, a notice's page in the browser, the detail with likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class GonggaoTest extends ToolsTestBase {
    @Test
    public void anUnreadNoticeOpensItsDetailWhereItIsLikedAndCommented() throws Exception {
        GonggaoActivity list = fromWorkTab(R.id.gonggao, GonggaoActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        // Two notices load at first; the unread filter later leaves one.
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 2));
        list.findViewById(R.id.more_layout).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        assertTrue(types instanceof NoticeDialog);
        // Choosing unread reloads the list with one row, the notice with id 2 that the detail then
        // shows.
        types.findViewById(R.id.no_read_layout).performClick();
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 1));

        rows.performItemClick(null, 0, 0);
        GonggaoDetailActivity detail = Servers.follow(list, GonggaoDetailActivity.class).get();
        TextView read = detail.findViewById(R.id.read);
        // The read count arrives with the detail request; "2" agrees with the two names in
        // read_people.
        assertTrue(Servers.await(() -> "2".equals(read.getText().toString())));
        assertEquals("冬季新品培训", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("李娜,张伟", ((TextView) detail.findViewById(R.id.read_people)).getText().toString());
        // nextpiece shows the title of the following notice.
        assertEquals("元旦放假安排", ((TextView) detail.findViewById(R.id.nextpiece)).getText().toString());

        JSONObject notice = server.state.row("notices", "id", "2");
        detail.findViewById(R.id.zan).performClick();
        // The like appends id "1" after the existing "2", so the zans array is compared exactly,
        // order included.
        assertTrue(Servers.await(() -> notice.optJSONArray("zans").toString().equals("[\"2\",\"1\"]")));
        detail.findViewById(R.id.push_comment_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("准时参加");
        input.findViewById(R.id.accept).performClick();
        ViewGroup comments = detail.findViewById(R.id.comment_layout);
        // The comment row is added only after the server answers. Its name comes from the view,
        // while the stored text is read from the notice's comments array.
        assertTrue(Servers.await(() -> comments.getChildCount() == 1));
        assertEquals("张伟", ((TextView) comments.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("准时参加", notice.getJSONArray("comments").getJSONObject(0).getString("content"));
    }

    @Test
    public void aNoticeWithAPageOpensInTheBrowser() throws Exception {
        GonggaoActivity list = fromWorkTab(R.id.gonggao, GonggaoActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 2));
        // Position 1 is the notice with a page, so tapping it starts the browser instead of the
        // detail.
        rows.performItemClick(null, 1, 1);
        assertTrue(Servers.await(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent browser = Servers.follow(list, SafariActivity.class).get().getIntent();
        // The url is the server's base address plus the page path, with the notice id as the
        // query.
        assertEquals(server.baseUrl() + "/files/article.html?notice=1", browser.getStringExtra("url"));
    }

    @Test
    public void pullingTheUnreadListDownKeepsItUnread() throws Exception {
        GonggaoActivity list = fromWorkTab(R.id.gonggao, GonggaoActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 2));
        list.findViewById(R.id.more_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_read_layout).performClick();
        assertTrue(Servers.await(() -> rows.getAdapter().getCount() == 1));

        ViewGroup pull = list.findViewById(R.id.listview_refresh);
        // step is 100dp in pixels, so the 200dp move below covers the same distance at any screen
        // density.
        float step = 100 * list.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10 + 2 * step, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 10 + 2 * step, 0));
        assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
        // awaitRows gets a condition that always holds, so it only waits for the list to load
        // again before the count is read.
        assertTrue(awaitRows(list, () -> true));
        // One row with the same title means the reload kept the unread filter rather than going
        // back to all notices.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("冬季新品培训", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.title)).getText().toString());
    }
}
