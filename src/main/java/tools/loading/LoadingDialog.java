/*
 * Keeps at most one dialog in a static field: every show first dismisses the current one through
 * open, and dismiss clears the field. The timed variant remembers which dialog it opened, so its
 * delayed runnable closes that dialog only if nothing has replaced it, while the callback runs
 * either way.
 */
package tools.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's one progress and message dialog. show(context, text, cancelable) spins until
 * dismiss(); show(activity, text, callback) shows a message for a moment, closes it and then calls
 * the callback (which may be null).
 */
public class LoadingDialog {
    public interface LoadingCallback {
        void onFinished();
    }

    private static final long MESSAGE_MILLIS = 1500;
    /**
     * Null after dismiss; it may still hold a dialog the user cancelled.
     */
    private static Dialog dialog;

    public static void show(Context context, String message, boolean cancelable) {
        open(context, message, true);
        dialog.setCancelable(cancelable);
    }

    public static void show(Activity activity, String message, final LoadingCallback callback) {
        open(activity, message, false);
        // The message dialog can't be cancelled by the user, so it lasts MESSAGE_MILLIS unless
        // another show or dismiss replaces it.
        dialog.setCancelable(false);
        final Dialog shown = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A newer dialog opened during the delay is left alone; a spinner shown after the
                // message, for example, stays up.
                if (dialog == shown) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }, MESSAGE_MILLIS);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static void open(Context context, String message, boolean spinning) {
        dismiss();
        // 20 dp of padding, converted to pixels using the screen density.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        if (spinning) {
            layout.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
    }
}
