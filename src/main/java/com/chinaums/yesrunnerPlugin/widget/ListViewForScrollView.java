/*
 * Gives an ExpandableListView a near-unbounded AT_MOST height, so it measures to the full height
 * of its rows and leaves scrolling to the enclosing page.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView inside a scrolling page: it measures all its rows.
 */
public class ListViewForScrollView extends ExpandableListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the spec's size bits, because the
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
