/*
 * Static helpers that resize or reposition an already created dialog's window. Each edits the
 * window's WindowManager.LayoutParams and writes them back, with the width taken as a share of the
 * screen width. Every helper needs dialog.getWindow() to be non-null.
 */
package tools.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import tools.util.DensityUtil;

public class DialogUtils {
    public static void setDialogWidth(Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is fixed at 80% of the screen: on a 1080 px wide screen this gives 864 px, and
        // the cast drops any fraction.
        params.width = (int) (DensityUtil.getScreenWidth(dialog.getContext()) * 0.8);
        dialog.getWindow().setAttributes(params);
    }

    public static void setDialogWidthRatio(Dialog dialog, float ratio) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // ratio is a fraction of the screen width; for example, 0.9 on a 720 px screen gives 648
        // px.
        params.width = (int) ((float)DensityUtil.getScreenWidth(dialog.getContext()) * ratio);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Anchors the window to the bottom edge and stretches it to the full screen width.
     */
    public static void setBottomFullWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.getScreenWidth(dialog.getContext());
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Performs the same steps as setBottomFullWidth.
     */
    public static void setBottomSheetWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.getScreenWidth(dialog.getContext());
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Does the same as setBottomFullWidth but anchors the window to the top edge.
     */
    public static void setTopFullWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtil.getScreenWidth(dialog.getContext());
        dialog.getWindow().setAttributes(params);
    }
}
