package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The address book's list: a pullable ListView whose rows may carry a SwipeMenu.
 */
public class SwipeMenuListView extends PullableListView {

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
