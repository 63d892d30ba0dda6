/*
 * Checks where StartActivity routes at launch, based on the EmployeeInfo cached under the key
 * empinfo. Each test saves that entry through CacheStore before building the activity, because the
 * activity decides during create. The test then reads the next intent that the shadow recorded.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.CacheStore;
import common.model.EmployeeInfo;
import login.LoginActivity;
import main.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void withoutACachedTicketTheLoginOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // An EmployeeInfo with no ticket set is cached, so no session exists.
        CacheStore.save("empinfo", new EmployeeInfo(), app);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes instead of staying behind the login screen.
        assertTrue(start.isFinishing());
    }

    @Test
    public void aCachedTicketOpensHomeThatRefreshesTheSession() {
        Application app = RuntimeEnvironment.getApplication();
        EmployeeInfo employee = new EmployeeInfo();
        employee.setTicket("ticket-1");
        CacheStore.save("empinfo", employee, app);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra would return the default 0 if the extra were missing, so this also proves
        // that type is present and equals 1.
        assertEquals(1, next.getIntExtra("type", 0));
    }
}
