/*
 * Wraps every adapter view in a SwipeRow, which holds the row's content at full width and a button
 * menu laid out just past its right edge. The menu's buttons are made by the SwipeMenuCreator. The
 * list's touch handling marks the row under a press, takes over the gesture once it is mostly
 * horizontal, and scrolls that row left by up to the menu's width. On release it snaps the row
 * open or closed. At most one row is tracked as open, and touching another row closes it.
 */
package tools.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows slide left under a finger to show a menu of buttons (made by the
 * SwipeMenuCreator); a tap on a button reports the row, the menu and the button's index.
 */
public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    /**
     * touchedRow is the row under the current gesture's press. openRow is the row left showing its
     * menu, or null.
     */
    private SwipeRow touchedRow, openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Every view from the caller's adapter reaches the list inside a SwipeRow.
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // Pressing outside any row gives an invalid position, and getChildAt returns null for
            // it. A press on a view that is not a SwipeRow (such as a header) leaves touchedRow
            // null, so no swipe can begin.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            // Pressing any other row, or empty space, closes the open menu at once.
            if (openRow != null && openRow != touchedRow) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            // Returning true takes the rest of the gesture away from the row's children and sends
            // it to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
        // The move must pass the touch slop and be more sideways than vertical. Otherwise the
        // ListView keeps its normal vertical scrolling.
        return touchedRow != null && dx > touchSlop && dx > dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no child took the press, later moves come straight here without passing
        // onInterceptTouchEvent, so the swipe is also detected here.
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) swiping = true;
        if (!swiping) return super.onTouchEvent(ev);
        // A row that is already open starts from the menu's width, so a drag to the right closes
        // it. For example, with a 200 px menu and a finger moved 80 px right, x = 200 - 80 = 120.
        int start = touchedRow == openRow ? touchedRow.menuWidth() : 0;
        // The offset is clamped to 0 through the menu's width, so the row can neither slide right
        // nor show past its menu.
        int x = Math.max(0, Math.min(touchedRow.menuWidth(), (int) (start + downX - ev.getX())));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half the menu's width the row snaps open. In the example above, 120 > 100,
                // so it stays open.
                boolean open = x > touchedRow.menuWidth() / 2;
                touchedRow.scrollTo(open ? touchedRow.menuWidth() : 0, 0);
                openRow = open ? touchedRow : null;
                swiping = false;
                break;
        }
        return true;
    }

    /** A row: the adapter's view at full width, and the menu laid beyond its right edge. */
    class SwipeRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        int position;

        SwipeRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            // Each row gets its own SwipeMenu, filled once by the creator when the row is built.
            if (menuCreator != null) menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView button = new ImageView(getContext());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(item.background);
                if (item.icon != 0) button.setImageResource(item.icon);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the click is reported. position is rewritten by
                        // getView on every bind, so it names the row as currently shown.
                        scrollTo(0, 0);
                        openRow = null;
                        if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                });
                // Each button takes its item's width in pixels and the row's full height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        int menuWidth() {
            // This is the sum of the button widths once the row has been measured, and 0 before
            // that.
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            // The content takes an exact height only when its layout params give a positive pixel
            // height. Otherwise it is measured at its own natural height.
            int childHeightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = content.getMeasuredHeight();
            // The menu is measured at its natural width and the same height as the content.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l, h = b - t;
            content.layout(0, 0, w, h);
            // The menu starts at the row's right edge, out of sight until the row is scrolled.
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
        }
    }

    private class WrapperAdapter implements ListAdapter {
        private final ListAdapter adapter;

        WrapperAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The old content goes back to the adapter as its convertView. If the adapter
                // returns a different view, a new row is built, because a row's content cannot be
                // replaced.
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) row = new SwipeRow(content);
            } else {
                row = new SwipeRow(adapter.getView(position, null, parent));
            }
            // A recycled row may still be scrolled open from an earlier position, so it is reset
            // to closed.
            row.scrollTo(0, 0);
            row.position = position;
            return row;
        }

        /**
         * The remaining methods pass straight through to the wrapped adapter, so counts, ids and
         * view types stay the caller's.
         */
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
