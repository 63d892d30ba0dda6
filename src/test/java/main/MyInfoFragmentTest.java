package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.dmuzhi.www.superguide.R;
import common.CacheStore;
import common.model.EmployeeInfo;
import info.MyPerformanceActivity;
import setting.VerificationGesturePasswordActivity;
import support.Servers;
import tools.util.DensityUtil;

/** The info tab: my figures from the server, and the performance entry behind the gesture check. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest extends HomeTestBase {

    @Test
    public void myFiguresShowAndPerformanceOpensWithoutAGesture() throws Exception {
        HomeActivity home = openTab(R.id.info);
        // This month's sales 2300.50 against the target 5000.
        assertTrue(awaitText(home, R.id.percent, "46.0%"));
        // The bar grows to 46% of its track (the screen less 52dp) and stops there.
        android.view.View bar = tabView(home, MyInfoFragment.class).findViewById(R.id.progress);
        int track = DensityUtil.getScreenWidth(home) - DensityUtil.dp2px(home, 52.0F);
        assertTrue(Servers.await(() -> bar.getLayoutParams().width == (int) (track * 0.46)));
        long later = System.currentTimeMillis() + 500;
        Servers.await(() -> System.currentTimeMillis() > later);
        assertTrue(bar.getLayoutParams().width < track / 2);
        assertEquals("中山路店", String.valueOf(((android.widget.TextView) home.findViewById(R.id.store)).getText()));
        assertEquals("5000元/月", String.valueOf(((android.widget.TextView) home.findViewById(R.id.target)).getText()));
        assertEquals("0元", String.valueOf(((android.widget.TextView) home.findViewById(R.id.todayamount)).getText()));
        clickInDialog(R.id.tv_yes);

        // No gesture password yet: the alert, then "直接进入".
        Servers.click(home, R.id.performance_layout);
        clickInDialog(R.id.cancel);
        Servers.follow(home, MyPerformanceActivity.class);
    }

    @Test
    public void updatesFromTheSettingsShowAndASwitchedOnGestureIsVerifiedFirst() throws Exception {
        HomeActivity home = openTab(R.id.info);
        Application app = RuntimeEnvironment.getApplication();
        // The start's session refresh saves the session too: its answer comes first.
        assertTrue(Servers.await(() -> "中山路店".equals(((EmployeeInfo) CacheStore.read("empinfo", app)).getStoreName())));
        // As my data's save tells it: the new name shows and is kept.
        app.sendBroadcast(new Intent("MyInfoReiceiver").setPackage(app.getPackageName())
                .putExtra("Name", "张大伟").putExtra("Headimgurl", ""));
        assertTrue(awaitText(home, R.id.name, "张大伟"));
        assertEquals("张大伟", ((EmployeeInfo) CacheStore.read("empinfo", app)).getName());

        // As the gesture setting tells it: performance now asks for the gesture first.
        app.sendBroadcast(new Intent("MyInfoReiceiver").setPackage(app.getPackageName())
                .putExtra("SwitchSafePassword", 1).putExtra("SafePassword", "1235"));
        Servers.pass(10);
        Servers.click(home, R.id.performance_layout);
        ShadowActivity.IntentForResult verify = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(VerificationGesturePasswordActivity.class.getName(), verify.intent.getComponent().getClassName());

        shadowOf(home).receiveResult(verify.intent, Activity.RESULT_OK, new Intent());
        Servers.follow(home, MyPerformanceActivity.class);
    }
}
