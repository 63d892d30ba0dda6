/*
 * Tests the mass-SMS screen without driving the picker's interface. It checks that add_layout
 * starts ContactsMobileActivity for a result. It then places the picks in the static
 * RequestCodes.selectedContacts and delivers RESULT_OK with no data, so the screen must take the
 * contacts from that field. Sending should toast success, finish the screen, and store one smsSent
 * row per contact carrying the prefilled text.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.RequestCodes;
import cn.dmuzhi.www.superguide.R;
import crmserver.CrmServer;
import sms.model.SmsItem;
import support.Servers;

/** Mass SMS: the prefilled text goes to every picked contact and the server keeps each message. */
@RunWith(RobolectricTestRunner.class)
public class SmsMassActivityTest {

    private static SmsItem contact(String name, String mobile) {
        // A picked contact keeps its name in title and its number in summary, and is marked
        // selected.
        SmsItem item = new SmsItem();
        item.title = name;
        item.summary = mobile;
        item.selected = true;
        return item;
    }

    @Test
    public void pickedContactsGetThePrefilledText() throws Exception {
        CrmServer server = Servers.crm();
        server.reset();
        // A null user and a null store leave both unset.
        Servers.signIn("seed-ticket-1", null, null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsMassActivity.class);
        intent.putExtra("content", "新品到店，欢迎光临");
        SmsMassActivity activity = Robolectric.buildActivity(SmsMassActivity.class, intent).setup().get();
        activity.findViewById(R.id.add_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsMobileActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<SmsItem> picked = new ArrayList<>();
        picked.add(contact("王芳", "13900000001"));
        picked.add(contact("赵敏", "13900000002"));
        // The result intent is null, so the picks must be in this field before receiveResult runs.
        RequestCodes.selectedContacts = picked;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);

        activity.findViewById(R.id.send).performClick();
        // Sending is asynchronous; await runs the main looper until the screen finishes.
        assertTrue(Servers.await(activity::isFinishing));
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.state.table("smsSent").length());
        // Rows follow pick order, so index 1 belongs to the second contact.
        JSONObject second = server.state.table("smsSent").getJSONObject(1);
        assertEquals("13900000002", second.getString("mobile"));
        assertEquals("新品到店，欢迎光临", second.getString("content"));
    }
}
