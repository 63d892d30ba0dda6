/*
 * Handles touches in dispatchTouchEvent and slides the first Pullable child vertically by half the
 * finger's travel, while a TextView overlay shows a prompt. A release past the threshold sets
 * busy, parks the child one threshold from rest and calls onRefresh or onLoadMore. Until
 * refreshFinish or loadmoreFinish runs, touches pass straight through. A shorter release puts the
 * child back at once.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh around one Pullable child: pulled down at its top past a threshold it asks the
 * listener to refresh, pulled up at its end to load more; refreshFinish and loadmoreFinish
 * (SUCCEED or FAIL) put the child back. A line of text at the pulled edge tells the state.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    /**
     * Added in the constructor, so it is a child of this layout; content() passes over it because
     * a TextView is not Pullable.
     */
    private final TextView state;
    private float downY;
    /**
     * Current translation of the child, positive when pulled down; the release reads its sign and
     * size to choose refresh, load more or snap back.
     */
    private float pull;
    /**
     * True from a release past the threshold until finish runs; while it is set,
     * dispatchTouchEvent does no pulling.
     */
    private boolean busy;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = new TextView(context);
        state.setGravity(Gravity.CENTER);
        state.setVisibility(GONE);
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int result) {
        // Any result other than SUCCEED takes the failure text.
        finish(result == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int result) {
        finish(result == SUCCEED ? "加载成功" : "加载失败");
    }

    private void finish(String text) {
        busy = false;
        state.setText(text);
        // Returning the child to rest also resets pull to zero, so the next release without a drag
        // does nothing.
        move(0);
        state.setVisibility(GONE);
    }

    private View content() {
        // Returns the first Pullable child, or null when there is none, in which case
        // dispatchTouchEvent leaves every event to the default handling.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private float threshold() {
        // 60 dp in pixels: 180 px at density 3.
        return 60 * getResources().getDisplayMetrics().density;
    }

    private void move(float distance) {
        pull = distance;
        View content = content();
        if (content != null) {
            content.setTranslationY(distance);
        }
        // The overlay sits at the top while the child is pulled down and at the bottom otherwise,
        // the edge that a pull up opens.
        state.setTranslationY(distance > 0 ? 0 : getHeight() - state.getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null || busy) {
            return super.dispatchTouchEvent(event);
        }
        Pullable pullable = (Pullable) content;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving the travel makes the child lag the finger: a 300 px drag moves it 150
                // px.
                float distance = (event.getY() - downY) / 2;
                // Only a pull the child allows counts; any other move falls through to normal
                // dispatch, so the child scrolls as usual.
                if ((distance > 0 && pullable.canPullDown()) || (distance < 0 && pullable.canPullUp())) {
                    move(distance);
                    state.setVisibility(VISIBLE);
                    state.setText(Math.abs(distance) < threshold() ? (distance > 0 ? "下拉刷新" : "上拉加载更多")
                            : (distance > 0 ? "释放立即刷新" : "释放立即加载"));
                    // Consuming the move keeps the child from scrolling at the same time.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no listener set, a release past the threshold is handled like a short one.
                if (Math.abs(pull) >= threshold() && listener != null) {
                    busy = true;
                    boolean down = pull > 0;
                    state.setText(down ? "正在刷新..." : "正在加载...");
                    // The child is held exactly one threshold out, on the side it was pulled,
                    // until a finish call.
                    move(down ? threshold() : -threshold());
                    if (down) {
                        listener.onRefresh(this);
                    } else {
                        listener.onLoadMore(this);
                    }
                    return true;
                } else if (pull != 0) {
                    // A pull short of the threshold snaps back with an empty prompt and consumes
                    // the release.
                    finish("");
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
