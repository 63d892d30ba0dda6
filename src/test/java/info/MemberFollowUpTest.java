/*
 * Exercises the member follow-up screens against the test server: the win-back list with its call,
 * visit and period buttons, then the looked-after list with its search and visit detail. Server
 * rows are added through server.state before each screen is built, so the screen's first load sees
 * them. Paging is driven by a real touch drag on the refresh layout, made only after its footer
 * has hidden.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import member.VisitActivity;
import member.model.MemberShare;
import support.Servers;

/** My members to win back (RankingActivationActivity) and to look after (RankingMaintainsActivity and its search and detail). */
@RunWith(RobolectricTestRunner.class)
public class MemberFollowUpTest extends ReportTestBase {

    @Test
    public void membersWhoBoughtNothingThisWeekAreCalledAndVisited() throws Exception {
        RankingActivationActivity screen = Robolectric.buildActivity(RankingActivationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        // texts puts "|" only before non-empty texts, and the last-purchase label holds an
        // embedded newline.
        assertEquals("陈静|746.00|最后消费：\n2026-12-05 15:02|电话|消息|回访", texts(row));

        row.findViewById(R.id.call).performClick();
        assertTrue(Servers.await(() -> "已拨通电话，请等待...".equals(ShadowToast.getTextOfLatestToast())));
        // The call is also checked on the server side: a row keyed by this mobile must exist in
        // calls, or stored returns null and optString throws.
        assertEquals("13900000001", stored("calls", "mobile", "13900000001").optString("mobile"));
        row.findViewById(R.id.visit).performClick();
        Servers.follow(screen, VisitActivity.class);
        // The visit button hands the member to the next screen through the static
        // MemberShare.memberInfo, so the member number is read there.
        assertEquals("1001", MemberShare.memberInfo.memberNo);

        Servers.click(screen, R.id.month);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void membersLookedAfterAreFoundAndTheirVisitsListed() throws Exception {
        // Visits by employees 1 and 2 for member 1001; the second time string has no seconds.
        server.state.add("memberVisits", new JSONObject().put("memberno", "1001").put("emp_id", "1")
                .put("content", "电话回访，满意").put("time", "2026-12-10 14:30:00"));
        server.state.add("memberVisits", new JSONObject().put("memberno", "1001").put("emp_id", "2")
                .put("content", "到店试穿新款").put("time", "2026-12-14 16:00"));
        RankingMaintainsActivity screen = Robolectric.buildActivity(RankingMaintainsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 1));
        // The row shows the content of the later visit.
        assertEquals("陈静|到店试穿新款", texts(list.getAdapter().getView(0, null, list)));

        Servers.click(screen, R.id.search_edit);
        RankingMaintainsSearchActivity search = Servers.follow(screen, RankingMaintainsSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("陈");
        tapRow(search.findViewById(R.id.listview), "陈静");
        RankingMaintainsDetailActivity detail = Servers.follow(search, RankingMaintainsDetailActivity.class).get();
        ListView visits = detail.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> visits.getAdapter().getCount() == 2));
        // Visits are listed newest first, with the date and the time as separate texts and the
        // employee shown by name.
        assertEquals("2026-12-14|16:00|李娜|到店试穿新款", texts(visits.getAdapter().getView(0, null, visits)));
        assertEquals("2026-12-10|14:30|张伟|电话回访，满意", texts(visits.getAdapter().getView(1, null, visits)));
    }

    @Test
    public void membersLookedAfterLoadPageAfterPage() throws Exception {
        // Adding 24 members makes 25 in all, so at 10 per page the three loads give 10, 20 and 25.
        for (int i = 0; i < 24; i++) {
            server.state.add("members", new JSONObject().put("company", "1").put("store_id", "1").put("emp_id", "1").put("name", "会员" + i));
        }
        RankingMaintainsActivity screen = Robolectric.buildActivity(RankingMaintainsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 10));
        pullUpAtTheEnd(screen.findViewById(R.id.listview_refresh), list);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 20));
        pullUpAtTheEnd(screen.findViewById(R.id.listview_refresh), list);
        assertTrue(Servers.await(() -> list.getAdapter().getCount() == 25));
    }

    /** Once the last page has loaded, scrolls the list to its end and drags it further up, as the person asks for the next page. */
    private static void pullUpAtTheEnd(ViewGroup layout, ListView list) throws Exception {
        // The footer is the layout's last child, and waiting for it to be GONE makes sure the
        // previous load has finished before a new drag starts.
        View footer = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(Servers.await(() -> footer.getVisibility() == View.GONE));
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // DOWN near the bottom, then MOVE and UP at y=10, make one upward drag of nearly the
        // layout's height, with every event sharing the same down time.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10, 0));
    }
}
