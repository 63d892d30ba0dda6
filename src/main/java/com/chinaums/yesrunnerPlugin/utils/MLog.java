/*
 * Forwards to android.util.Log at error, info and debug level under the caller's tag.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.util.Log;

/**
 * The plugin's log: android.util.Log under a shorter name.
 */
public class MLog {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a missing value is still
        // logged.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
