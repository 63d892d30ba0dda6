/*
 * Checks, requests and reports Android runtime permissions for an activity. hasPermissions checks
 * first; requestPermissions either asks the system straight away or shows a rationale dialog whose
 * confirm button then asks. When the system returns the answer, onRequestPermissionsResult splits
 * it into granted and denied lists and passes them to every receiver that implements
 * PermissionCallbacks.
 */
package app.permission.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the plugin's screens: checks, requests (with the reason shown first
 * when the system advises it), and sorts the answer into granted and denied for the callbacks.
 */
public class PermissionHelper {
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            // Context.checkSelfPermission exists only from API 23; any single permission that is
            // not granted makes the whole check false.
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        // With no permissions passed, the loop never runs and the result is true.
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean explain = false;
        // The rationale is shown if the system advises it for at least one of the permissions, not
        // only for all of them.
        for (String perm : perms) explain |= activity.shouldShowRequestPermissionRationale(perm);
        if (!explain) {
            activity.requestPermissions(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity).setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.requestPermissions(perms, requestCode);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** Hands the answer to each receiver that is a PermissionCallbacks. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Reads grantResults by the same index as permissions, so both arrays must be the same
        // length; an empty answer leaves both lists empty.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) continue;
            // A request with mixed results calls onPermissionsGranted and then onPermissionsDenied
            // on the same receiver; an empty list skips its callback.
            if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }
}
