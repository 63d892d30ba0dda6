package com.chinaums.yesrunnerPlugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.chinaums.yesrunnerPlugin.R;

/**
 * The plugin's busy indicator: a small dialog with a spinning progress bar.
 */
public class MProgress extends Dialog {

    public MProgress(Context context) {
        super(context, R.style.MyDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
