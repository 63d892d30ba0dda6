package base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityStackTest {
    @Test
    public void finishAllFinishesEveryScreenAndForgetsThem() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        ActivityStack.activityList.add(first);
        ActivityStack.activityList.add(second);

        ActivityStack.finishAll();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(ActivityStack.activityList.isEmpty());
    }
}
