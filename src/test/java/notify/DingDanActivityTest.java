/*
 * With the seeded orders, DingDanActivity lists three for the signed-in company, and a tap on row
 * 0 opens MemberOrderDetail with orderno D20261206003, the newest order.
 */
package notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dmuzhi.www.superguide.R;
import member.MemberOrderDetail;
import support.Servers;

/** Order notices: the company's orders, newest first, each opening the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class DingDanActivityTest {

    @Test
    public void theNewestOrderIsListedFirstAndOpensItsDetail() throws Exception {
        Servers.crm().reset();
        Servers.signIn("seed-ticket-1", null, null);

        DingDanActivity notices = Robolectric.buildActivity(DingDanActivity.class).setup().get();
        final ListView list = notices.findViewById(R.id.listview);
        // Polls because the list loads asynchronously; the adapter is null until then, which the
        // null check allows for.
        assertTrue(Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

        // Row 0 holding the newest order is what shows the list is sorted newest first.
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(notices).getNextStartedActivity();
        assertEquals(MemberOrderDetail.class.getName(), started.getComponent().getClassName());
        assertEquals("D20261206003", started.getStringExtra("orderno"));
    }
}
