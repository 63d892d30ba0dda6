/*
 * Tests the gesture lock in three ways. The first sets a gesture from settings: an SMS code is
 * checked, the pattern is drawn twice on the pad, and it is stored on the server and in the cached
 * session. The same test then checks that opening the performance page asks for that gesture. The
 * second test shows that five wrong draws sign the person out to the login. The third shows that
 * the switch can only be turned on with a gesture set, and only turned off by drawing it. Patterns
 * are strings of dots 1 to 9 drawn with SettingTestBase.draw.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import login.LoginActivity;
import info.MyPerformanceActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest extends SettingTestBase {

    @Test
    public void aGestureSetInSettingsIsTheOneAskedForBeforeThePerformance() throws Exception {
        ChangeGesturePasswordActivity change = switchOn();
        Servers.click(change, R.id.getsms);
        // Asking for a code makes the stub record one under the employee's mobile number, and the
        // test later reads the code from there.
        assertTrue(Servers.await(() -> server.state.smsCodes.containsKey("13800000001")));
        EditText sms = change.findViewById(R.id.sms);
        // "0" cannot match the recorded code, so the screen stays open with a mismatch toast.
        sms.setText("0");
        Servers.click(change, R.id.submit);
        assertTrue(Servers.await(() -> ShadowToast.showedToast("验证码错误")));
        sms.setText(server.state.smsCodes.get("13800000001"));
        Servers.click(change, R.id.submit);
        // Only a correct code finishes this screen and opens the drawing pad.
        assertTrue(Servers.await(() -> change.isFinishing()));

        ChangeGesturePasswordMainActivity pad = Servers.follow(change, ChangeGesturePasswordMainActivity.class).get();
        TextView help = pad.findViewById(R.id.help);
        draw(pad, "123");
        // Three dots are rejected because at least four must be linked.
        assertEquals("最少链接4个点, 请重新绘制", help.getText().toString());
        // Dots run row by row, so 14789 goes down the left column and then along the bottom row.
        // The first valid draw only asks for a repeat.
        draw(pad, "14789");
        assertEquals("请再次绘制图案", help.getText().toString());
        draw(pad, "14789");
        // The second matching draw saves the pattern, first to the server row and then, as checked
        // below, to the cached session.
        assertTrue(Servers.await(() -> "14789".equals(employee().optString("gesture"))));
        assertTrue(closes(pad));
        assertEquals("14789", cached().getSafePassword());

        Servers.click(home, R.id.performance_layout);
        // The performance entry is guarded: home starts the verification screen for a result
        // instead of opening the page directly.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        VerificationGesturePasswordActivity verify = Robolectric.buildActivity(VerificationGesturePasswordActivity.class, asked.intent).setup().get();
        draw(verify, "1235");
        // After one wrong draw four tries remain, so five tries are allowed in all.
        assertEquals("密码错误，还可以输入4次", ((TextView) verify.findViewById(R.id.errMsg)).getText().toString());
        draw(verify, "14789");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Home only opens the performance page once the OK result is handed back to it.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        Servers.follow(home, MyPerformanceActivity.class);
    }

    @Test
    public void fiveWrongGesturesSignOutToTheLogin() throws Exception {
        // The gesture is seeded on the server and in the session directly, so no setup through the
        // screens is needed.
        withGesture("14789");
        // home() is called here rather than reading the field, because it is what starts home and
        // assigns the field that shadowOf(home) reads below.
        Servers.click(home(), R.id.performance_layout);
        VerificationGesturePasswordActivity verify = Robolectric.buildActivity(VerificationGesturePasswordActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        for (int i = 0; i < 4; i++) {
            draw(verify, "1235");
        }
        // Four wrong draws leave one try.
        assertEquals("密码错误，还可以输入1次", ((TextView) verify.findViewById(R.id.errMsg)).getText().toString());
        draw(verify, "1235");
        // The fifth wrong draw replaces the try count with a dialog that asks the person to sign
        // in again.
        assertEquals("手势密码连续输错5次，请重新登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        accept();
        // Accepting that dialog removes the cached session before the login screen opens.
        assertNull(CacheStore.read("empinfo", RuntimeEnvironment.getApplication()));
        Servers.follow(verify, LoginActivity.class);
    }

    @Test
    public void theSwitchTurnsOnOnlyWithAGestureAndOffOnlyWithIt() throws Exception {
        ChangeGesturePasswordActivity change = switchOn();
        // Saving asks for a confirmation first. Accepting it leads to a second dialog, because no
        // gesture is set yet.
        Servers.click(change, R.id.save);
        accept();
        assertEquals("亲，您还未设置手势密码，请先设置",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        // Without a gesture the screen stays open, so the switch cannot be turned on.
        assertFalse(change.isFinishing());

        withGesture("14789");
        change = Robolectric.buildActivity(ChangeGesturePasswordActivity.class).setup().get();
        // With a gesture set and the switch stored as 1, the switch opens already selected.
        assertTrue(change.findViewById(R.id.switch_on).isSelected());
        Servers.click(change, R.id.switch_on);
        // Tapping the selected switch turns it off and shows the save button.
        assertTrue(change.findViewById(R.id.save).isShown());
        Servers.click(change, R.id.save);
        accept();
        ShadowActivity.IntentForResult asked = shadowOf(change).getNextStartedActivityForResult();
        VerificationGesturePasswordActivity verify = Robolectric.buildActivity(VerificationGesturePasswordActivity.class, asked.intent).setup().get();
        draw(verify, "14789");
        // Turning the switch off needs the gesture to be verified. The verification's own result
        // code and intent are handed back to the change screen.
        shadowOf(change).receiveResult(asked.intent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertTrue(ShadowToast.showedToast("已关闭手势密码"));
        // The cached switch value drops from 1 to 0 once the verified result arrives.
        assertEquals(0, cached().getSwitchSafePassword());
        assertTrue(change.isFinishing());
    }

    /** The gesture settings, opened from the settings screen, with the switch tapped on. */
    private ChangeGesturePasswordActivity switchOn() throws Exception {
        // This reaches the screen through settings, so home is started and the home field is set
        // along the way.
        SettingActivity settings = settings();
        Servers.click(settings, R.id.safepassword_layout);
        ChangeGesturePasswordActivity change = Servers.follow(settings, ChangeGesturePasswordActivity.class).get();
        Servers.click(change, R.id.switch_on);
        return change;
    }

    /** A gesture already set: on the server and in the signed-in session, switched on. */
    private void withGesture(String pattern) throws Exception {
        // The pattern goes into the server's employee row and into the cached session, so the app
        // and the stub agree.
        employee().put("gesture", pattern);
        EmployeeInfo session = cached();
        session.setSafePassword(pattern);
        session.setSwitchSafePassword(1);
        // The edited session is written back under "empinfo", the key that cached() and the
        // sign-out check read.
        CacheStore.save("empinfo", session, RuntimeEnvironment.getApplication());
    }
}
