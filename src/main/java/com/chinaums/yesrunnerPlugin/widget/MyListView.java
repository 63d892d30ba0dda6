/*
 * ListView that takes part in nested scrolling as a child. Every NestedScrollingChild call is
 * passed straight to one NestedScrollingChildHelper, so a nested-scrolling parent can react to
 * this list's scrolls and flings. Nested scrolling is switched on here only on API level 21 and
 * above; on lower levels it stays off unless a caller enables it.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView implements NestedScrollingChild {
    private final  NestedScrollingChildHelper mScrollingChildHelper;

    /**
     * This is the only constructor and it takes attrs, which suits inflation from layout XML; the
     * helper is assigned before setNestedScrollingEnabled because that override delegates to it.
     */
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mScrollingChildHelper = new NestedScrollingChildHelper(this);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            this.setNestedScrollingEnabled(true);
        }
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean isNestedScrollingEnabled() {
        return this.mScrollingChildHelper.isNestedScrollingEnabled();
    }

    public boolean startNestedScroll(int axes) {
        return this.mScrollingChildHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        this.mScrollingChildHelper.stopNestedScroll();
    }

    public boolean hasNestedScrollingParent() {
        return this.mScrollingChildHelper.hasNestedScrollingParent();
    }

    /**
     * Returns the helper's result, which reports whether the scroll was dispatched to a
     * nested-scrolling parent.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * The parent writes what it used into consumed before this list scrolls by the remainder.
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }



}
