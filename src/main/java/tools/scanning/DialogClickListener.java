package tools.scanning;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the scanning screen when its camera error dialog is confirmed or cancelled.
 */
public class DialogClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public DialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
