/*
 * Wraps an activity to test one runtime permission at a time.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a runtime permission.
 */
public class PermissionsChecker {

    private final Activity activity;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isPermission(String permission) {
        // Activity.checkSelfPermission exists from API 23; any result other than
        // PERMISSION_GRANTED gives false.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
