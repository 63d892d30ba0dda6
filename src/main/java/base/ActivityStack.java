package base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Every screen that BaseActivity2 created, so that a logout or a company change can close them all. */
public class ActivityStack {
    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void finishAll() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
