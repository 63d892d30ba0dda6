package com.chinaums.yesrunnerPlugin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chinaums.yesrunnerPlugin.R;

/**
 * A dialog that stands at the bottom of the screen, full width (the pickers' sheet).
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Activity activity) {
        super(activity, R.style.ActionSheetDialogStyle);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
