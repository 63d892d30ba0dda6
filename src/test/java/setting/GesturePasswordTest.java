package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import info.MyPerformanceActivity;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest extends SettingTestBase {

    @Test
    public void aGestureSetInSettingsIsTheOneAskedForBeforeThePerformance() throws Exception {
        SettingActivity settings = settings();
        Servers.click(settings, R.id.safepassword_layout);
        ChangeGesturePasswordActivity change = Servers.follow(settings, ChangeGesturePasswordActivity.class).get();
        Servers.click(change, R.id.switch_on);
        Servers.click(change, R.id.getsms);
        assertTrue(Servers.await(() -> server.state.smsCodes.containsKey("13800000001")));
        EditText sms = change.findViewById(R.id.sms);
        sms.setText("0");
        Servers.click(change, R.id.submit);
        assertTrue(Servers.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        sms.setText(server.state.smsCodes.get("13800000001"));
        Servers.click(change, R.id.submit);
        assertTrue(Servers.await(() -> change.isFinishing()));

        ChangeGesturePasswordMainActivity pad = Servers.follow(change, ChangeGesturePasswordMainActivity.class).get();
        TextView help = pad.findViewById(R.id.help);
        draw(pad, "123");
        assertEquals("最少链接4个点, 请重新绘制", help.getText().toString());
        draw(pad, "14789");
        assertEquals("请再次绘制图案", help.getText().toString());
        draw(pad, "14789");
        assertTrue(Servers.await(() -> "14789".equals(employee().optString("gesture"))));
        assertEquals("14789", cached().getSafePassword());
        letDialogsClose();
        assertTrue(pad.isFinishing());

        Servers.click(home, R.id.performance_layout);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        VerificationGesturePasswordActivity verify = Robolectric.buildActivity(VerificationGesturePasswordActivity.class, asked.intent).setup().get();
        draw(verify, "1235");
        assertEquals("密码错误，还可以输入4次", ((TextView) verify.findViewById(R.id.errMsg)).getText().toString());
        draw(verify, "14789");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        Servers.follow(home, MyPerformanceActivity.class);
    }
}
