package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import common.CacheStore;
import common.model.EmployeeInfo;
import crmserver.CrmServer;

/**
 * Starts the stand-in servers on free loopback ports, once per class loader, and points the
 * app's settings (Java system properties) at them. Tests and the start program use it; the
 * settings must be set before the app's classes that read them are loaded.
 */
public class Servers {
    private static CrmServer crm;

    public static synchronized CrmServer crm() throws Exception {
        if (crm == null) {
            crm = new CrmServer();
            crm.start();
            System.setProperty("crm.apiUrl", crm.baseUrl() + "/appdo");
            System.setProperty("crm.uploadUrl", crm.baseUrl() + "/upload/appdo");
        }
        return crm;
    }

    /** Runs the main looper (where answers are delivered) until done holds, for 10 s at most. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /**
     * Signs a person in as the app keeps it: the phone-state permission that requests need, and the
     * cached "empinfo" with the ticket, user and store (null leaves one unset).
     */
    public static EmployeeInfo signIn(String ticket, String userId, String storeId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EmployeeInfo employee = new EmployeeInfo();
        employee.setTicket(ticket);
        employee.setUserId(userId);
        employee.setStoreId(storeId);
        employee.setName("张伟");
        employee.setHeadImgUrl("");
        CacheStore.save("empinfo", employee, app);
        return employee;
    }
}
