/*
 * Signs in as employee 2 with a freshly issued ticket and switches to the second company in the
 * list. It then checks that the cached session changes to another user and store, that home is
 * opened again, and that the server knows the new ticket.
 */
package info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import login.adapter.CompanyAdapter;
import main.HomeActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class CompanyChangeActivityTest extends InfoTestBase {

    @Test
    public void switchingToTheOtherCompanyCachesItsSessionAndRestartsHome() throws Exception {
        String ticket = server.state.issueTicket(server.state.row("employees", "id", "2"));
        signInAs(ticket, "2", "1");
        CompanyChangeActivity screen = Robolectric.buildActivity(CompanyChangeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);

        // The list shows two companies, with the current one first and marked selected (1).
        assertTrue(Servers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        CompanyAdapter.CompanyItem current = (CompanyAdapter.CompanyItem) list.getAdapter().getItem(0);
        assertEquals("示例商贸有限公司", current.getName());
        assertEquals(1, current.getSelected());

        // Tapping the second company asks for confirmation; accepting it starts the switch.
        list.performItemClick(null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.accept).performClick();

        // The switch counts as done once the cached ticket no longer equals the one used to sign
        // in.
        assertTrue(Servers.await(() -> !ticket.equals(cachedTicket())));
        EmployeeInfo switched = (EmployeeInfo) CacheStore.read("empinfo", RuntimeEnvironment.getApplication());
        assertEquals("4", switched.getUserId());
        assertEquals("3", switched.getStoreId());
        letDialogsClose();
        // Dialogs are allowed to close before the next started activity is read, and that activity
        // must be home.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(null, server.state.employee(switched.getTicket()));
    }

    /**
     * Reads the ticket from the employee info cached under the empinfo key.
     */
    private static String cachedTicket() {
        return ((EmployeeInfo) CacheStore.read("empinfo", RuntimeEnvironment.getApplication())).getTicket();
    }
}
