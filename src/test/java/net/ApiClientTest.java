/*
 * Checks how ApiClient.submitJson routes each server outcome. A success reaches onSuccess. A
 * refusal toasts the server's message. An expired ticket shows a dialog whose accept button opens
 * LoginActivity and clears the cached employee info. A refused connection toasts a network
 * failure. setUp resets the shared CRM server and builds a plain Activity; each test goes through
 * submit, which blocks until onFinished sets finished, then reads received.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import login.LoginActivity;
import support.Servers;

/** ApiClient.submitJson's answers, against the CRM server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    private Activity activity;
    /**
     * Left null unless onSuccess runs, which is how the failure tests tell that no data was
     * delivered.
     */
    private JSONObject received;
    /**
     * Set only by onFinished; every test waits on it, the refused connection included, so
     * onFinished has to run on failures as well.
     */
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        // The server is shared between tests, so its state is reset first to undo rows changed by
        // earlier ones.
        Servers.crm().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void submit(String json) throws Exception {
        ApiClient.submitJson(activity, json, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                received = data;
            }

            @Override
            public void onFinished() {
                finished = true;
            }
        });
        // Fails the test if onFinished has not run within Servers.await's limit.
        assertTrue(Servers.await(() -> finished));
    }

    @Test
    public void successReachesOnSuccess() throws Exception {
        submit("{\"Interface\":\"login\",\"company\":\"1\",\"username\":\"13800000001\",\"password\":\"123456\"}");
        assertEquals("1", received.getJSONObject("data").getString("userId"));
        assertTrue(received.getJSONObject("data").getString("ticket").length() > 0);
    }

    @Test
    public void refusalToastsItsMessage() throws Exception {
        submit("{\"Interface\":\"login\",\"company\":\"1\",\"username\":\"13800000001\",\"password\":\"wrong\"}");
        assertNull(received);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTicketLogsOut() throws Exception {
        // Seeds a cached employee so the last assertion can show that the logout removed it.
        CacheStore.save("empinfo", new EmployeeInfo(), activity);
        submit("{\"Interface\":\"refreshlogin\",\"ticket\":\"seed-ticket-expired\"}");
        assertNull(received);
        // Accepts the logout dialog; after this tap LoginActivity must be the next started
        // activity and empinfo must read back null.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(CacheStore.read("empinfo", activity));
    }

    @Test
    public void refusedConnectionToastsAndFinishes() throws Exception {
        // Binding to port 0 picks a free loopback port, and closing the socket at once leaves
        // nothing listening there, so the request is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        // apiUrl is a private static field reached by reflection; the finally block restores it so
        // later tests reach the server again.
        Field apiUrl = ApiClient.class.getDeclaredField("apiUrl");
        apiUrl.setAccessible(true);
        Object saved = apiUrl.get(null);
        apiUrl.set(null, "http://127.0.0.1:" + socket.getLocalPort() + "/appdo");
        try {
            submit("{\"Interface\":\"newlogin\",\"username\":\"13800000001\",\"password\":\"123456\"}");
        } finally {
            apiUrl.set(null, saved);
        }
        assertNull(received);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
