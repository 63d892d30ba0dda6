/*
 * Sends a checkupdate request carrying the employee's ticket, the installed version and the
 * platform. When the answer's data object holds a version that isNewer ranks above the installed
 * one, it shows a dialog with that version and its content text. Accepting dismisses the dialog
 * and opens the url with an ACTION_VIEW intent; cancelling only dismisses it. Failures stay quiet:
 * the failure callbacks are empty, and exceptions while building the request are only printed.
 */
package setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import cn.dmuzhi.www.superguide.R;
import common.model.EmployeeInfo;
import net.ApiClient;
import tools.dialog.DialogUtils;
import tools.dialog.IosAlertDialog;

/**
 * Asks the server ("checkupdate") for the newest version of the app. When it is newer than the
 * installed one, a dialog offers to open its download address.
 */
public class UpdateChecker {
    private final Activity activity;
    /**
     * Installed version name given by the caller, compared part by part with the server's.
     */
    private final String versionName;

    public UpdateChecker(Activity activity, String versionName) {
        this.activity = activity;
        this.versionName = versionName;
    }

    public void checkUpdate(EmployeeInfo empInfo) {
        try {
            JSONObject request = new JSONObject();
            request.put("Interface", "checkupdate");
            request.put("ticket", empInfo.getTicket());
            request.put("version", versionName);
            request.put("platform", "android");
            ApiClient.submitJsonSilently(activity, request.toString(), new ApiClient.SubmitCallback() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(JSONObject data) {
                    JSONObject info = data.optJSONObject("data");
                    // optJSONObject gives null when data is absent or not an object, which skips
                    // the dialog. optString gives "" for a missing version, which reads as 0 and
                    // so never ranks newer.
                    if (info != null && isNewer(info.optString("version"), versionName)) {
                        showUpdate(info.optString("version"), info.optString("url"), info.optString("content"));
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdate(String version, final String url, String content) {
        // The answer can arrive after the screen has begun finishing, and no dialog is shown then.
        if (activity.isFinishing()) {
            return;
        }
        final IosAlertDialog dialog = new IosAlertDialog(activity, R.style.VersionAlert);
        dialog.setHead("发现新版本 " + version);
        dialog.setDialogTitle(content);
        dialog.setCancelText("以后再说");
        dialog.setAcceptText("立即更新");
        dialog.setOnButtonClickListener(new IosAlertDialog.OnIosButtonListener() {
            @Override
            public void onButtonClick(int where) {
                dialog.dismiss();
                // Only where == 1 opens the link; any other value just closes the dialog.
                if (where == 1) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        dialog.show();
        DialogUtils.setDialogWidth(dialog);
    }

    // Compares dotted version names number by number ("1.10" is newer than "1.9").
    static boolean isNewer(String latest, String current) {
        // Missing parts count as 0, so "1.2" equals "1.2.0". For example, "1.10" beats "1.9"
        // because 10 > 9, and "2.0" beats "1.9.9" on the first part.
        String[] a = latest.split("\\.");
        // A null installed version counts as all zeros, so any latest version with a nonzero part
        // is newer.
        String[] b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseNumber(a[i]) : 0;
            int y = i < b.length ? parseNumber(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parseNumber(String part) {
        try {
            // Non-digits are removed first, so "3beta" reads as 3. An empty or all-letter part, or
            // one too long for an int, throws and reads as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
