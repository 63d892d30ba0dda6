/*
 * Horizontal scroll view that forwards every scroll-offset change to one optional listener,
 * passing itself plus the new and old offsets.
 */
package sysu.ui.panellistlibrary;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class HorizontalPanelView extends HorizontalScrollView {
    public HorizontalPanelView(Context context) {
        super(context);
    }
    interface ScrollListener {
        public void onScrolled(HorizontalPanelView hpv,
                               int l, int t, int oldl, int oldt);
    }

    /**
     * Holds a single listener: each set call replaces the last, and null stops notification. The
     * interface is package-private, so only this package can implement it.
     */
    private ScrollListener listener;

    public void setOnHorizontalScrollListener(ScrollListener l) {
        this.listener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(HorizontalPanelView.this, l, t, oldl, oldt);
        }
    }
}
