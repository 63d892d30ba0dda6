/*
 * Reads and writes boolean flags in one private shared-preferences file; both public methods open
 * it through prefs, so every key lives in the same store.
 */
package tools.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's shared preferences (first-run tips, scan options).
 */
public class PrefsUtil {
    /**
     * Name of the preferences file; values written under one name are not seen under another.
     */
    private static final String NAME = "superguide_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply commits to memory at once and writes to disk in the background, so a getBoolean
        // right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
