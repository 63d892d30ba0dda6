/*
 * Covers company registration, employee registration and password reset, each starting signed out.
 * The @Before method resets the server, grants the phone permission and removes the cached
 * empinfo, so StartActivity routes to the login screen. The helpers chain in a fixed order: they
 * open login, then registration, then fetch an SMS code. Fetching the code fills the mobile, taps
 * send, waits until the server has recorded a code for that number and types that code in. Success
 * is judged by the cached employee and by the rows on the server.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import base.StartActivity;
import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import crmserver.CrmServer;
import main.HomeActivity;
import support.Servers;

/** Registration and password reset, from the login screen as the program opens it signed out. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private CrmServer server;

    @Before
    public void signedOut() throws Exception {
        server = Servers.crm();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without this, an employee cached by an earlier test would make StartActivity skip the
        // login screen.
        CacheStore.remove("empinfo", RuntimeEnvironment.getApplication());
    }

    private LoginActivity login() {
        // The login screen is reached the way the program opens it: StartActivity is built and its
        // started activity is followed.
        return Servers.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity.class).get();
    }

    /** The company registration, opened from the login screen. */
    private RegisterCompanyActivity registerCompany() {
        LoginActivity login = login();
        Servers.click(login, R.id.register);
        return Servers.follow(login, RegisterCompanyActivity.class).get();
    }

    /** Fills the mobile, asks for a code and types the one the server sent. */
    private void smsCode(Activity screen, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
        Servers.click(screen, R.id.getsms);
        // The server keeps the last code it sent for each mobile in smsCodes, so this waits until
        // that key appears.
        assertTrue(Servers.await(() -> server.state.smsCodes.containsKey(mobile)));
        ((EditText) screen.findViewById(R.id.sms)).setText(server.state.smsCodes.get(mobile));
    }

    private static EmployeeInfo cached() {
        // Returns null until a sign-in has stored empinfo.
        return (EmployeeInfo) CacheStore.read("empinfo", RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRegisteredCompanySignsItsAdministratorIn() throws Exception {
        RegisterCompanyActivity register = registerCompany();
        smsCode(register, "13911112222");
        Servers.click(register, R.id.submit);
        // Without the agreement the submit is refused on the spot, so the toast is checked without
        // waiting.
        assertTrue(ShadowToast.showedToast("请先同意协议"));

        Servers.click(register, R.id.agreement);
        Servers.click(register, R.id.submit);
        assertTrue(Servers.await(() -> cached() != null));
        // The cached ticket leads back to the server's employee row, which must be the registering
        // mobile with is_admin set to 1.
        JSONObject administrator = server.state.employee(cached().getTicket());
        assertEquals("13911112222", administrator.getString("mobile"));
        assertEquals(1, administrator.getInt("is_admin"));
        // Home is started only after a delay, so five seconds are idled before it is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Servers.follow(register, HomeActivity.class);
    }

    @Test
    public void theClauseShowsItsBundledPage() throws Exception {
        RegisterCompanyActivity register = registerCompany();
        Servers.click(register, R.id.clause);
        ClauseActivity clause = Servers.follow(register, ClauseActivity.class).get();

        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) clause.findViewById(R.id.webview)).getChildAt(0);
        // The WebView is the container's first child and must load the clause page bundled as an
        // asset; the asset itself must contain the service-terms heading.
        assertEquals("file:///android_asset/clause.htm", shadowOf(web).getLastLoadedUrl());
        try (java.io.InputStream page = clause.getAssets().open("clause.htm")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("服务条款"));
        }
    }

    @Test
    public void aResetPasswordSignsIn() throws Exception {
        LoginActivity login = login();
        Servers.click(login, R.id.forget_password);
        ForgetPasswordActivity reset = Servers.follow(login, ForgetPasswordActivity.class).get();
        smsCode(reset, "13800000003");
        ((EditText) reset.findViewById(R.id.sms)).setText("000000x");
        ((EditText) reset.findViewById(R.id.password)).setText("888888");
        Servers.click(reset, R.id.submit);
        assertTrue(Servers.await(() -> ShadowToast.showedToast("验证码错误")));

        ((EditText) reset.findViewById(R.id.sms)).setText(server.state.smsCodes.get("13800000003"));
        Servers.click(reset, R.id.submit);
        JSONObject employee = server.state.row("employees", "id", "3");
        // The new password must land in the server row for employee 3.
        assertTrue(Servers.await(() -> "888888".equals(employee.optString("password"))));
        assertTrue(Servers.await(() -> {
            // Idles two seconds per poll so the screen's delayed finish can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return reset.isFinishing();
        }));

        // Signing in with the new password must succeed as user 3.
        LoginActivity again = LoginActivityTest.signIn("13800000003", "888888");
        assertTrue(Servers.await(() -> cached() != null));
        assertEquals("3", cached().getUserId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Servers.follow(again, HomeActivity.class);
    }

    @Test
    public void anEmployeeRegisteringChoosesACompanyAndSignsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        smsCode(register, "13800000002");
        ((EditText) register.findViewById(R.id.password)).setText("666666");
        Servers.click(register, R.id.submit);
        assertTrue(ShadowToast.showedToast("请先同意协议"));
        Servers.click(register, R.id.agreement);
        Servers.click(register, R.id.submit);
        assertTrue(Servers.await(() -> shadowOf(register).peekNextStartedActivity() != null));

        CompanyChoseActivity chose = Servers.follow(register, CompanyChoseActivity.class).get();
        ListView companies = chose.findViewById(R.id.listview);
        // This mobile belongs to two companies on the server. Picking the second row must sign in
        // as employee 4.
        assertEquals(2, companies.getAdapter().getCount());
        companies.performItemClick(null, 1, 1);
        assertTrue(Servers.await(() -> cached() != null));
        assertEquals("4", cached().getUserId());
    }
}
