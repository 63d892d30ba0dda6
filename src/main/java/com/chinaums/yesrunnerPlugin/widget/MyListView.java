package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.w;
import android.support.v4.view.x;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that forwards every nested-scroll call to mScrollingChildHelper.
 */
public class MyListView extends ListView implements w {
    private final  x mScrollingChildHelper;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper must exist before the setter below runs, since the override forwards to it.
        this.mScrollingChildHelper = new x(this);
        // Nested scrolling is switched on here only for API 21 and above.
        if(android.os.Build.VERSION.SDK_INT >= 21){
            this.setNestedScrollingEnabled(true);
        }
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.mScrollingChildHelper.a(enabled);
    }

    public boolean isNestedScrollingEnabled() {
        return this.mScrollingChildHelper.a();
    }

    public boolean startNestedScroll(int axes) {
        return this.mScrollingChildHelper.a(axes);
    }

    public void stopNestedScroll() {
        this.mScrollingChildHelper.c();
    }

    public boolean hasNestedScrollingParent() {
        return this.mScrollingChildHelper.b();
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.mScrollingChildHelper.a(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.mScrollingChildHelper.a(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.mScrollingChildHelper.a(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.mScrollingChildHelper.a(velocityX, velocityY);
    }



}
