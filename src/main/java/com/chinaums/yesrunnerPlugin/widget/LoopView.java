/*
 * Draws a scrolling wheel of strings and turns vertical drags into a selected index. Touch events
 * accumulate a pixel offset that onDraw adds to every row's position. On release the offset is
 * rounded to whole rows, folded into selected and reset to zero, and the listener is notified
 * through a posted runnable. Row height is twice the text size, so setTextSize and
 * setItemsVisibleCount both change the measured height.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the items stand in a column, a drag moves them, and on release the item
 * nearest the middle is selected and reported to the listener. Without setNotLoop the column wraps.
 */
public class LoopView extends View {

    OnItemSelectedListener onItemSelectedListener;
    private List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private int visibleCount = 5;
    private boolean loop = true;
    /**
     * Index into items of the row drawn in the middle.
     */
    private int selected;
    /**
     * Pixels the column has been dragged in the current gesture, positive when rows move down;
     * every release sets it back to zero.
     */
    private float offset;
    private float lastY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        dividerPaint.setColor(Color.LTGRAY);
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Selection and drag start over at the first item, since an old index may lie past the end
        // of the new list.
        selected = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        // scaledDensity converts sp to pixels: 16 sp at scaledDensity 2 gives 32 px text and 64 px
        // rows.
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
    }

    /** The colour (a colour resource) of the lines around the selected row. */
    public void setDividerColor(int colorRes) {
        dividerPaint.setColor(getResources().getColor(colorRes));
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
        requestLayout();
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getSelectedItem() {
        return selected;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as given, but height ignores its spec and is rows times row height: 5
        // rows of 64 px give 320 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (itemHeight() * visibleCount));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float middle = getHeight() / 2f;
        // One extra row above and below the visible ones keeps the edges filled while a drag
        // shifts the column by up to an item; with visibleCount 5, rows run from -3 to 3.
        for (int row = -visibleCount / 2 - 1; row <= visibleCount / 2 + 1; row++) {
            int index = selected + row;
            if (loop) {
                // The double modulo keeps negative indexes in range: with 10 items, -2 becomes
                // ((-2 % 10) + 10) % 10 = 8.
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float centre = middle + row * h + offset;
            paint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            String text = items.get(index);
            // The text is centred horizontally, and adding a third of the text size to the row
            // centre sets the baseline so the glyphs sit about the centre.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, centre + paint.getTextSize() / 3, paint);
        }
        // The two lines mark the top and bottom of the middle row, half a row height either side
        // of the view's centre.
        canvas.drawLine(0, middle - h / 2, getWidth(), middle - h / 2, dividerPaint);
        canvas.drawLine(0, middle + h / 2, getWidth(), middle + h / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the gesture while the wheel is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down (positive offset) brings earlier items to the middle, so rows
                // moved are subtracted: with 64 px rows an offset of 150 rounds to 2, and selected
                // 5 becomes 3.
                int target = selected - Math.round(offset / itemHeight());
                // When looping, the target wraps around the list; otherwise it is clamped to the
                // first or last item.
                selected = loop ? ((target % items.size()) + items.size()) % items.size()
                        : Math.max(0, Math.min(items.size() - 1, target));
                offset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    // Posted so the listener runs after this touch event has been handled, not
                    // inside it.
                    post(new OnItemSelectedRunnable(this));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
