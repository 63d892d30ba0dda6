/*
 * Signs in through the login form and checks that a ticket is cached and that home opens after the
 * success message. The static signIn helper is shared with other tests: it grants the phone
 * permission, builds the screen, fills both fields and clicks login, then returns at once, so
 * callers must wait for the cached empinfo themselves.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import main.HomeActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void aRightPasswordSignsInAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = signIn("13800000001", "123456");

        // The await result is not asserted here. If the cache is still empty, the cast on the next
        // line fails with a NullPointerException instead.
        Servers.await(() -> CacheStore.read("empinfo", app) != null);
        assertNotNull(((EmployeeInfo) CacheStore.read("empinfo", app)).getTicket());
        // The "登录成功" message shows for a while before home opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the login screen with the phone permission granted and signs in with the form. */
    public static LoginActivity signIn(String mobile, String password) throws Exception {
        // The return value is discarded; the call is made before the login screen is built.
        Servers.crm();
        // The phone-state permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Returns straight after the click, before sign-in has finished.
        login.findViewById(R.id.login).performClick();
        return login;
    }
}
