package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The send screen's scrolling prompt under its other name: the same view as MarTextView1.
 */
public class MarTextView extends MarTextView1 {

    public MarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
