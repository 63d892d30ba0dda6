package tools.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Screen sizes, dp conversion and the device identifiers sent with each request.
 */
public class DensityUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int dp2px(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Mainland mobile number: 11 digits starting 13-19. */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The system's ANDROID_ID; null or empty when the system has none. */
    @SuppressLint("HardwareIds")
    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A stable id derived from the build fields, for devices without an ANDROID_ID. */
    public static String getSecondaryUdid(Context context) {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
    }

    /** The telephony device id where the app may read it, else the secondary id. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            if (id != null && id.length() > 0) return id;
        } catch (SecurityException e) {
            // not readable on this system: fall through
        }
        return getSecondaryUdid(context);
    }
}
