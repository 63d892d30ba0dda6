/*
 * Seeds members 1001 to 1003 with birthdays 60 days ahead, today and 120 days ahead, then signs
 * in. It expects BirthdayActivity to list only member 1002, whose row opens MemberActivity with
 * memberno 1002.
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

import java.time.LocalDate;

import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import member.MemberActivity;
import support.Servers;

/** Birthday reminders: the members whose birthday is due, each opening its profile. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    @Test
    public void aMemberWhoseBirthdayIsDueIsListedAndOpensTheProfile() throws Exception {
        CrmServer server = Servers.crm();
        server.reset();
        LocalDate today = LocalDate.now();
        // substring(5) drops the year and dash from LocalDate's yyyy-MM-dd text, so each birthday
        // keeps its fixed birth year and takes the month and day of the shifted date.
        server.state.row("members", "id", "1001").put("birthday", "1990-" + today.plusDays(60).toString().substring(5));
        server.state.row("members", "id", "1002").put("birthday", "1985-" + today.toString().substring(5));
        server.state.row("members", "id", "1003").put("birthday", "1995-" + today.plusDays(120).toString().substring(5));
        Servers.signIn("seed-ticket-1", null, null);

        BirthdayActivity birthdays = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        final ListView list = birthdays.findViewById(R.id.listview);
        // The list fills asynchronously, so the test polls until an adapter exists and holds
        // exactly one row.
        assertTrue(Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(birthdays).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("memberno"));
    }
}
