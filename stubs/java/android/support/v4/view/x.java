// Stand-in for the support library's NestedScrollingChildHelper under its obfuscated name view.x,
// handing on to the served android.support.v4.view.NestedScrollingChildHelper.
package android.support.v4.view;

import android.view.View;

public class x extends NestedScrollingChildHelper {
    public x(View view) {
        super(view);
    }

    public void a(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    public boolean a() {
        return isNestedScrollingEnabled();
    }

    public boolean a(int axes) {
        return startNestedScroll(axes);
    }

    public void c() {
        stopNestedScroll();
    }

    public boolean b() {
        return hasNestedScrollingParent();
    }

    public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean a(float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean a(float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }
}
