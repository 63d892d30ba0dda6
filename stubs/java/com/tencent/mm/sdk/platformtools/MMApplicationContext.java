// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; a share service): the running
// application's package name.
package com.tencent.mm.sdk.platformtools;

import android.app.ActivityThread;
import android.app.Application;

public class MMApplicationContext {
    public static String getPackageName() {
        Application application = ActivityThread.currentApplication();
        return application == null ? null : application.getPackageName();
    }
}
