package info;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.time.Duration;

import common.model.EmployeeInfo;
import crmserver.CrmServer;
import support.Servers;
import tools.loading.LoadingDialog;

/** A signed-in start for the info screens: fresh server state and a cached "empinfo". */
abstract class InfoTestBase {
    CrmServer server;

    @Before
    public void signIn() throws Exception {
        server = Servers.crm();
        server.reset();
        signInAs("seed-ticket-1", "1", "1");
    }

    /** Closes a loading dialog left open, as it is kept across screens. */
    @After
    public void closeLoadingDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog.dismiss();
    }

    static EmployeeInfo signInAs(String ticket, String userId, String storeId) {
        return Servers.signIn(ticket, userId, storeId);
    }

    /** The stored row of table whose key field equals value, or null. */
    JSONObject stored(String table, String key, String value) {
        try {
            return server.state.row(table, key, value);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets a message dialog's delayed callback run. */
    static void letDialogsClose() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
