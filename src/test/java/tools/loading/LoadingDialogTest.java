package tools.loading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingDialogTest {
    @Test
    public void messageClosesThenCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] called = {false};
        LoadingDialog.show(activity, "登录成功", new LoadingDialog.LoadingCallback() {
            @Override
            public void onFinished() {
                called[0] = true;
            }
        });
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertFalse(called[0]);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(shown.isShowing());
        assertTrue(called[0]);
    }
}
