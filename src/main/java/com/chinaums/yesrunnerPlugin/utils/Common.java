/*
 * Reports whether a package is installed on the device.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app is installed.
 */
public class Common {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which
            // becomes false; flags 0 asks for no extra data.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
