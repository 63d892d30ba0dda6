package tools.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.config.RequestCodes;

/**
 * Runtime permissions for the app's screens. checkPermissions answers whether all are granted;
 * when some are not, it asks for those with RequestCodes.REQUEST_PERMISSIONS, so the screen's
 * permission result (BaseActivity2) runs its permissionCallback once they are granted.
 */
public class PermissionUtil {
    public static boolean checkPermissions(String[] permissions, Activity activity) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        activity.requestPermissions(missing.toArray(new String[0]), RequestCodes.REQUEST_PERMISSIONS);
        return false;
    }
}
