package tools.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh and load-more around one scrolling child (a list). A pull down from the top
 * past the holder's distance, or beginRefreshing(), begins a refresh: the header shows and the
 * delegate's onBGARefreshLayoutBeginRefreshing(layout) loads; endRefreshing() ends it. A push up
 * at the bottom asks the delegate's onBGARefreshLayoutBeginLoadingMore(layout) for more; when it
 * answers true the footer shows until endLoadingMore().
 */
public class BGARefreshLayout extends LinearLayout {
    /** What the layout calls when the user asks for fresh data or for more of it. */
    public interface BGARefreshLayoutDelegate {
        /** Begin refreshing. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout);

        /** Begin loading more; true while more is loading, until endLoadingMore(). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout);
    }

    private BGARefreshLayoutDelegate delegate;
    private BGAMoocStyleRefreshViewHolder holder;
    private View header, footer;
    private boolean refreshing, loadingMore;
    private float downY;
    private final int touchSlop;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(BGAMoocStyleRefreshViewHolder holder) {
        this.holder = holder;
        if (header != null) removeView(header);
        if (footer != null) removeView(footer);
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        View content = content();
        if (content != null) content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        header = holder.getRefreshHeaderView();
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        footer = holder.getLoadMoreFooterView();
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /** Begin refreshing: shows the header and calls the delegate's onBGARefreshLayoutBeginRefreshing(layout). */
    public void beginRefreshing() {
        if (refreshing || loadingMore) return;
        refreshing = true;
        if (header != null) header.setVisibility(VISIBLE);
        if (delegate != null) delegate.onBGARefreshLayoutBeginRefreshing(this);
    }

    /** End refreshing. */
    public void endRefreshing() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    /** End loading more. */
    public void endLoadingMore() {
        loadingMore = false;
        if (footer != null) footer.setVisibility(GONE);
    }

    private void beginLoadingMore() {
        if (refreshing || loadingMore || holder == null || !holder.isLoadingMoreEnabled() || delegate == null) return;
        loadingMore = true;
        if (delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            footer.setVisibility(VISIBLE);
        } else {
            loadingMore = false;
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && !content.canScrollVertically(-1)) return true;
            if (dy < -touchSlop && !content.canScrollVertically(1)) beginLoadingMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float scale = holder == null ? 0.2f : holder.getSpringDistanceScale();
            if (ev.getY() - downY > Math.max(touchSlop, getHeight() * scale)) beginRefreshing();
        }
        return true;
    }
}
