package work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static work.JournalTest.pass;

import android.content.Intent;
import android.view.View;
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
        QinJiaMainActivity main = Robolectric.buildActivity(QinJiaMainActivity.class).setup().get();
        ListView list = JournalTest.waitingList(main);
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();

        QinJiaDetailActivity detail = Robolectric.buildActivity(QinJiaDetailActivity.class, opened).setup().get();
        assertEquals("家中有事", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("事假", ((TextView) detail.findViewById(R.id.type)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_layout).getVisibility());
        detail.findViewById(R.id.reject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        JSONObject leave = server.state.row("leaves", "id", "1");
        assertTrue(Servers.await(() -> leave.optInt("flag") == 2));
        assertTrue(Servers.await(() -> {
            pass(1600);
            return detail.isFinishing();
        }));
    }
}
