// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout), with the members called,
// obfuscated ones under their called names: a vertical layout around its content; pulling the
// content down past its top refreshes, pulling it up past its end loads more, and the header or
// footer is shown until the caller finishes.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Lays the header, content and footer out in a column and shows a part only by switching it
 * between GONE and VISIBLE, so neither the content nor the header follows the finger, unlike
 * SmartRefreshLayout, which moves them with the drag and animates them back.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;
    /** how far a pull must go to refresh or load more */
    private final int triggerDistance;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshEnabled = true;
    private boolean loadmoreEnabled;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = refreshHeader;
        addPart(header, 0);
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter refreshFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = refreshFooter;
        addPart(footer, getChildCount());
        return this;
    }

    private void addPart(RefreshInternal part, int index) {
        View view = part.getView();
        view.setVisibility(GONE);
        addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        part.onInitialized(kernel, triggerDistance, triggerDistance * 2);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    /** setEnableRefresh */
    public SmartRefreshLayout b(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    /** setEnableLoadmore */
    public SmartRefreshLayout a(boolean enabled) {
        loadmoreEnabled = enabled;
        return this;
    }

    /** isLoading */
    public boolean n() {
        return state == RefreshState.Loading;
    }

    /** finishRefresh */
    public SmartRefreshLayout l() {
        if (state == RefreshState.Refreshing) {
            finish(header, true);
        }
        return this;
    }

    /** finishLoadmore */
    public SmartRefreshLayout d(boolean success) {
        if (state == RefreshState.Loading) {
            finish(footer, success);
        }
        return this;
    }

    /**
     * After the part's delay the part is simply hidden and the state reset, whereas the library
     * scrolls the header or footer back out of view with an animation.
     */
    private void finish(final RefreshInternal part, boolean success) {
        int delay = part != null ? part.onFinish(this, success) : 0;
        postDelayed(() -> {
            if (part != null) {
                part.getView().setVisibility(GONE);
            }
            setState(RefreshState.None);
        }, delay);
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown(float dy) {
        View content = content();
        return refreshEnabled && dy > touchSlop && (content == null || !canScroll(content, -1));
    }

    private boolean canPullUp(float dy) {
        View content = content();
        return loadmoreEnabled && dy < -touchSlop && (content == null || !canScroll(content, 1));
    }

    /** whether the view or a shown view inside it can still scroll that way (-1 up, 1 down) */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        float dy = event.getY() - downY;
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None
                && (canPullDown(dy) || canPullUp(dy));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.None && canPullDown(dy)) {
                    setState(RefreshState.PullDownToRefresh);
                    if (header != null) {
                        header.getView().setVisibility(VISIBLE);
                    }
                } else if (state == RefreshState.None && canPullUp(dy)) {
                    setState(RefreshState.PullToUpLoad);
                    if (footer != null) {
                        footer.getView().setVisibility(VISIBLE);
                    }
                }
                if (state == RefreshState.PullDownToRefresh && header != null) {
                    header.onPullingDown(dy / triggerDistance, (int) dy, triggerDistance, triggerDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(dy);
                return true;
            default:
                return true;
        }
    }

    /**
     * A pull shorter than the trigger distance just hides the part at once, with no spring-back,
     * which the library animates.
     */
    private void release(float dy) {
        if (state == RefreshState.PullDownToRefresh && dy >= triggerDistance) {
            start(header, RefreshState.Refreshing);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (state == RefreshState.PullToUpLoad && -dy >= triggerDistance) {
            start(footer, RefreshState.Loading);
            if (loadmoreListener != null) {
                loadmoreListener.onLoadmore(this);
            }
        } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullToUpLoad) {
            if (header != null) {
                header.getView().setVisibility(GONE);
            }
            if (footer != null) {
                footer.getView().setVisibility(GONE);
            }
            setState(RefreshState.None);
        }
    }

    private void start(RefreshInternal part, RefreshState newState) {
        if (part != null) {
            part.getView().setVisibility(VISIBLE);
            part.onReleasing(1f, triggerDistance, triggerDistance, triggerDistance);
            part.onStartAnimator(this, triggerDistance, triggerDistance);
        }
        setState(newState);
    }
}
