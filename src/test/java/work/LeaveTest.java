/*
 * Exercises leave requests end to end against the test server. One request waiting on the
 * signed-in approver is rejected on its detail, another is approved from its row, and a new one is
 * filed with dates, extra minutes, a photo and a copied person. Each decision is checked twice: in
 * the server's leaves table and in the row the list renders after the screen returns. The filed
 * request is also checked for the duration the form computes from its dates.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

/** Leave requests waiting for my approval: opening one and rejecting it on its detail. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends WorkScreens {
    @Test
    public void rejectingAWaitingRequestOnItsDetailStoresIt() throws Exception {
        // The screen is built directly rather than from the work tab, and waitingList switches it
        // to the requests awaiting my decision.
        QinJiaMainActivity main = Robolectric.buildActivity(QinJiaMainActivity.class).setup().get();
        ListView list = JournalTest.waitingList(main);
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();

        QinJiaDetailActivity detail = Robolectric.buildActivity(QinJiaDetailActivity.class, opened).setup().get();
        assertEquals("家中有事", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("事假", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        // bottom_layout holds the decision buttons and is visible for a request on the waiting
        // side.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        detail.findViewById(R.id.reject).performClick();
        // Reject asks for confirmation in a dialog, and that dialog's accept button confirms the
        // rejection.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        JSONObject leave = server.state.row("leaves", "id", "1");
        // Flag 2 is what a rejection stores, and the rebuilt row below renders it with the
        // rejected label.
        assertTrue(Servers.await(() -> leave.optInt("flag") == 2));
        WorkScreens.awaitClosed(detail);
        WorkScreens.handBack(main, detail);
        // getView with no recycled view builds a fresh row from the adapter's current data, so it
        // shows the reload that followed handBack.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已驳回", ((TextView) row.findViewById(R.id.flag)).getText().toString());
        // The trial view is gone on a row that has been decided.
        assertEquals(View.GONE, row.findViewById(R.id.trial).getVisibility());
    }

    @Test
    public void approvingAWaitingRowStoresItAndTakesItOffTheList() throws Exception {
        QinJiaMainActivity main = WorkScreens.fromWorkTab(R.id.qinjia, QinJiaMainActivity.class);
        ListView list = JournalTest.waitingList(main);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王强", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("待审批", ((TextView) row.findViewById(R.id.flag)).getText().toString());

        // The row carries its own accept button, so approval needs no detail screen. The confirm
        // call taps the dialog that follows.
        row.findViewById(R.id.accept).performClick();
        WorkScreens.confirm();
        JSONObject leave = server.state.row("leaves", "id", "1");
        // Flag 1 is the stored approval.
        assertTrue(Servers.await(() -> leave.optInt("flag") == 1));
        // Each look lets 1600 ms pass so the list's delayed reload can run, after which the
        // approved request is off the waiting side.
        assertTrue(Servers.await(() -> {
            Servers.pass(1600);
            return list.getAdapter().getCount() == 0;
        }));
    }

    @Test
    public void aFiledRequestGoesToTheApproverWithItsDurationPhotoAndCopiesAndHeadsMyList() throws Exception {
        QinJiaMainActivity main = WorkScreens.openOwnList(R.id.qinjia, QinJiaMainActivity.class);
        ListView list = main.findViewById(R.id.listview);
        Servers.click(main, R.id.create);
        QinJiaCreateActivity create = Servers.follow(main, QinJiaCreateActivity.class).get();
        create.findViewById(R.id.type_layout).performClick();
        // The sick-leave type chosen here is stored as type "2", as checked further down.
        WorkScreens.tapInDialog("病假");
        create.findViewById(R.id.startdate_layout).performClick();
        // The two picks span 9:00 on the 20th to 18:00 on the 21st, which is 33 hours.
        WorkScreens.pickDate(12, 20, 9, 0);
        create.findViewById(R.id.enddate_layout).performClick();
        WorkScreens.pickDate(12, 21, 18, 0);
        TextView hour = create.findViewById(R.id.hour);
        assertTrue(Servers.await(() -> "9".equals(hour.getText().toString())));
        // The day field holds the whole days (1, that is 24 hours) and the hour field holds the
        // rest (9). The 30 minutes typed next bring the total to the 33.5 hours that are stored
        // and listed below.
        assertEquals("1", ((TextView) create.findViewById(R.id.day)).getText().toString());
        ((EditText) create.findViewById(R.id.minute)).setText("30");
        ((EditText) create.findViewById(R.id.reason)).setText("发烧");
        create.findViewById(R.id.addimage).performClick();
        WorkScreens.pickPhoto(create);
        // image_layout is a resource id from the io.rong.imkit library's R. The wait ends when the
        // close button on its first child turns visible, which marks the picked photo as added.
        View photo = ((ViewGroup) create.findViewById(io.rong.imkit.R.id.image_layout)).getChildAt(0);
        assertTrue(Servers.await(() -> photo.findViewById(R.id.close).getVisibility() == View.VISIBLE));

        Servers.click(create, R.id.addccman);
        ChosePeopleActivity people = Servers.follow(create, ChosePeopleActivity.class).get();
        GridView chosen = people.findViewById(R.id.gridview);
        // The people picker already shows two tiles in its grid before any search.
        assertTrue(Servers.await(() -> chosen.getAdapter().getCount() == 2));
        Servers.click(people, R.id.search_layout);
        ChosePeopleSearchActivity search = Servers.follow(people, ChosePeopleSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("王");
        GridView found = search.findViewById(R.id.gridview);
        // Typing into the search box filters at once, with no search action, down to a single
        // match.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, found.getVisibility());
        // Tapping the match selects it, and a freshly built tile shows this through its selected
        // marker.
        found.performItemClick(null, 0, 0);
        View tile = found.getAdapter().getView(0, null, found);
        assertEquals("王强", ((TextView) tile.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.selected).getVisibility());
        Servers.click(search, R.id.accept);
        // Results travel back one screen at a time, from search to the picker and then from the
        // picker to the form. The form then shows one copied person.
        WorkScreens.handBack(people, search);
        WorkScreens.handBack(create, people);
        assertEquals(1, ((ViewGroup) create.findViewById(R.id.ccman_layout)).getChildCount());
        create.findViewById(R.id.submit).performClick();

        // The table holds two seeded leaves, so the new request is the third, at index 2.
        assertTrue(Servers.await(() -> server.state.tables.optJSONArray("leaves").length() == 3));
        JSONObject leave = server.state.tables.getJSONArray("leaves").getJSONObject(2);
        // The approver and the copied person are stored as ids, with the copies as a JSON array of
        // id strings.
        assertEquals("1", leave.getString("approver"));
        assertEquals("2", leave.getString("type"));
        assertEquals("33.5", leave.getString("hour"));
        assertEquals("[\"3\"]", leave.getJSONArray("ccman").toString());
        assertEquals(1, leave.getJSONArray("files").length());
        // After the form closes, handBack delivers its result and the list reloads with the new
        // request in row 0.
        WorkScreens.awaitClosed(create);
        WorkScreens.handBack(main, create);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("发烧", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("病假", ((TextView) row.findViewById(R.id.type)).getText().toString());
        // The listed duration is the stored 33.5 followed by the hours suffix.
        assertEquals("33.5小时", ((TextView) row.findViewById(R.id.hour)).getText().toString());

        // My own request is not mine to decide: its detail offers no reject or approve.
        list.performItemClick(null, 0, 0);
        QinJiaDetailActivity detail = Servers.follow(main, QinJiaDetailActivity.class).get();
        assertEquals("发烧", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
    }
}
