/*
 * Covers the freight and time lookup and what opens from a carrier row: the carrier's page with
 * its notices, and its reviews with liking. @Before opens the lookup from the plugin home, fills
 * both places through the region dialog, waits for the two result groups and keeps the first
 * carrier's row view. The tests tap inside that kept view and follow the screen each tap starts
 * from the lookup or the page.
 */
package yesrunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.activity.CommentActivity;
import com.chinaums.yesrunnerPlugin.activity.ExpressCompanyDetailsActivity;
import com.chinaums.yesrunnerPlugin.activity.ExpressToolsActivity;
import com.chinaums.yesrunnerPlugin.activity.LogisticsNoticeActivity;
import com.chinaums.yesrunnerPlugin.activity.MainPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Time and freight lookup (PGB1), a carrier's page and notices (MESE), its reviews and likes (BO07, BO08). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierJobsTest extends PluginTestBase {
    ExpressToolsActivity tools;
    View firstCarrier;

    @Before
    public void lookUpCarriers() {
        MainPluginActivity home = openPlugin();
        click(home, R.id.ll_aging_freight);
        tools = follow(home, ExpressToolsActivity.class).get();
        // Sender and recipient are each filled the same way, by accepting the region dialog's
        // initial selection.
        for (int field : new int[]{R.id.et_sender_express_tools, R.id.et_recipient_express_tools}) {
            click(tools, field);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_select_address).performClick();
        }
        ExpandableListView list = tools.findViewById(R.id.lv_express_tools);
        waitFor("the carriers", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter carriers = list.getExpandableListAdapter();
        // Group 0, child 0, built with no view to reuse; listeners on its views still run although
        // it is not attached to the list.
        firstCarrier = carriers.getChildView(0, 0, true, null, list);
        assertEquals("顺达快递", ((TextView) firstCarrier.findViewById(R.id.tv_express_name)).getText().toString());
        // The freight is shown after ￥ with one decimal place, as in ￥12.0.
        assertEquals("￥12.0", ((TextView) firstCarrier.findViewById(R.id.tv_freight_logistics)).getText().toString());
    }

    @Test
    public void carrierPageListsItsNotices() {
        // The logo opens the carrier's page, which is followed from the lookup screen.
        firstCarrier.findViewById(R.id.iv_express_logo).performClick();
        ExpressCompanyDetailsActivity page = follow(tools, ExpressCompanyDetailsActivity.class).get();
        ListView notices = page.findViewById(R.id.lv_notice_express_details);
        waitFor("the notices", () -> notices.getAdapter() != null && notices.getAdapter().getCount() == 1);
        // The notice section is visible once one notice has loaded.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_notice).getVisibility());
        // A click at position 0 with no row view opens that notice's details.
        notices.performItemClick(null, 0, 0);
        LogisticsNoticeActivity notice = follow(page, LogisticsNoticeActivity.class).get();
        assertEquals("春节收寄安排", ((TextView) notice.findViewById(R.id.tv_title_logistics_notice_details)).getText().toString());
    }

    @Test
    public void reviewsAreListedAndLiked() {
        // The review count opens the carrier's reviews.
        firstCarrier.findViewById(R.id.ll_comment_number).performClick();
        CommentActivity comments = follow(tools, CommentActivity.class).get();
        ExpandableListView list = comments.findViewById(R.id.listView_comment);
        waitFor("the reviews", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // Group 1, child 0 is the review that gets liked, and server state stores it as E1.
        View review = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        LinearLayout like = review.findViewById(R.id.ll_praise);
        like.performClick();
        // The count is the second child of the like layout; after one tap it must read 2, the same
        // value the server then holds.
        waitFor("the like", () -> "2".equals(((TextView) like.getChildAt(1)).getText().toString()));
        assertEquals(2, server.state.first("comments", "evaluationId", "E1").get("praiseAmount").getAsInt());
    }
}
