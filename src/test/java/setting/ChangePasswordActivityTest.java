/*
 * Changes the password from the settings screen and checks three cases. An empty form is rejected
 * on the spot. A wrong old password leaves the server's stored password alone. A right old
 * password stores the new one and closes the screen while settings stays open.
 */
package setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dmuzhi.www.superguide.R;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends SettingTestBase {

    @Test
    public void theOldPasswordMustBeRightForTheNewOneToBeKept() throws Exception {
        SettingActivity settings = settings();
        Servers.click(settings, R.id.password_layout);
        ChangePasswordActivity screen = Servers.follow(settings, ChangePasswordActivity.class).get();
        EditText old = screen.findViewById(R.id.password);
        EditText fresh = screen.findViewById(R.id.new_password);

        Servers.click(screen, R.id.submit);
        // The empty-field prompt is checked without a wait, so this check happens before any
        // request is sent.
        assertTrue(ShadowToast.showedToast("请输入原始密码"));

        old.setText("000000");
        fresh.setText("654321");
        Servers.click(screen, R.id.submit);
        assertTrue(Servers.await(() -> ShadowToast.showedToast("原始密码错误")));
        // The employee row still holds its seeded password 123456 after the rejected attempt.
        assertEquals("123456", employee().getString("password"));

        // The new password field still holds 654321 from the failed attempt, so only the old one
        // is corrected.
        old.setText("123456");
        Servers.click(screen, R.id.submit);
        assertTrue(Servers.await(() -> "654321".equals(employee().optString("password"))));
        assertTrue(closes(screen));
        // Only the password screen closes, and the settings screen under it stays open.
        assertFalse(settings.isFinishing());
    }
}
