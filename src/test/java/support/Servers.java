package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import common.CacheStore;
import base.StartActivity;
import cn.dmuzhi.www.superguide.R;
import common.model.EmployeeInfo;
import crmserver.CrmServer;
import login.CompanyChoseActivity;
import login.LoginActivity;
import login.LoginActivityTest;
import login.adapter.CompanyAdapter;
import main.HomeActivity;
import pluginserver.PluginServer;

/**
 * Starts the stand-in servers on free loopback ports, once per class loader, and points the
 * app's settings (Java system properties) at them. Tests and the start program use it; the
 * settings must be set before the app's classes that read them are loaded.
 */
public class Servers {
    private static CrmServer crm;
    private static PluginServer plugin;

    /** The CRM server; the plugin's is started with it, as the app can open the plugin. */
    public static synchronized CrmServer crm() throws Exception {
        plugin();
        if (crm == null) {
            crm = new CrmServer();
            crm.start();
            System.setProperty("crm.apiUrl", crm.baseUrl() + "/appdo");
            System.setProperty("crm.uploadUrl", crm.baseUrl() + "/upload/appdo");
        }
        return crm;
    }

    public static synchronized PluginServer plugin() throws Exception {
        if (plugin == null) {
            plugin = new PluginServer("YOUR_APP_KEY");
            System.setProperty("yesrunner.baseUrl", plugin.start());
        }
        return plugin;
    }

    /** Runs the main looper (where answers are delivered) until done holds, for 10 s at most. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Lets animations and delayed messages of the main looper run. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Signs a person in as the app keeps it: the phone-state permission that requests need, and the
     * cached "empinfo" with the ticket, user (its IM token names it, as the server issues it) and store
     * (null leaves one unset).
     */
    public static EmployeeInfo signIn(String ticket, String userId, String storeId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EmployeeInfo employee = new EmployeeInfo();
        employee.setTicket(ticket);
        employee.setUserId(userId);
        employee.setRongToken(userId);
        employee.setStoreId(storeId);
        employee.setName("张伟");
        employee.setHeadImgUrl("");
        CacheStore.save("empinfo", employee, app);
        return employee;
    }

    /** The program's start for a signed-in person: the launcher, then the home screen it opens. */
    public static HomeActivity startHome() {
        return follow(Robolectric.buildActivity(StartActivity.class).setup().get(), HomeActivity.class).get();
    }

    /** Signs in through the login screen as a user does, chooses the company of this name and opens home. */
    public static HomeActivity signInAt(String mobile, String password, String company) throws Exception {
        LoginActivity login = LoginActivityTest.signIn(mobile, password);
        Assert.assertTrue(await(() -> shadowOf(login).peekNextStartedActivity() != null));
        CompanyChoseActivity chose = follow(login, CompanyChoseActivity.class).get();
        ListView list = chose.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (company.equals(((CompanyAdapter.CompanyItem) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        // The "登录成功" message shows for a while before home opens.
        Assert.assertTrue(await(() -> {
            pass(200);
            return shadowOf(chose).peekNextStartedActivity() != null;
        }));
        return follow(chose, HomeActivity.class).get();
    }

    /** Starts the activity that the given one last started, with that intent. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            Assert.fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Clicks the view with this id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
