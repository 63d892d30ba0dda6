/*
 * Sets the window's status bar colour and turns the light-status-bar flag on or off, so the bar's
 * icons are drawn dark or light.
 */
package com.chinaums.yesrunnerPlugin.widget.flyn;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar, with dark icons when light is true.
 */
public class Eyes {

    public static void setStatusBarLightMode(Activity activity, int color, boolean light) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that one flag changes; any other system UI flags already set on the decor view are
        // kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
