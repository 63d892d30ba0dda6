/*
 * Lays out nine dots in a square grid centred in the view and collects, in touch order, the dots
 * the finger passes over. When the finger lifts, it reports them as a digit string and, with
 * checking on, compares that string with the answer. onTouchEvent fills the shared path list and
 * finished flag, which onDraw renders; finished blocks touches until a delayed runnable clears the
 * path.
 */
package tools.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The nine-dot pad: the finger links dots into a path, read as the dots' numbers 1-9 in order
 * ("1235"). When the finger lifts the pattern goes to the callback; the path stays drawn for the
 * result delay, then clears.
 */
public class GesturePathView extends View {
    public interface GestureCallback {
        /** The drawn pattern, e.g. "14789". */
        void onResult(String pattern);

        /** In checking mode: the pattern matched the answer. */
        void onSuccess();

        /** In checking mode: the pattern did not match. */
        void onFailure();
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> path = new ArrayList<Integer>();
    private final boolean checking;
    private final String answer;
    private final GestureCallback callback;
    /**
     * Defaults to 0, so without setResultDelay the path clears right after the result is reported.
     */
    private long resultDelay;
    private float fingerX, fingerY;
    private boolean finished;

    GesturePathView(Context context, boolean checking, String answer, GestureCallback callback) {
        super(context);
        this.checking = checking;
        this.answer = answer;
        this.callback = callback;
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
    }

    void setResultDelay(long resultDelay) {
        this.resultDelay = resultDelay;
    }

    /**
     * Side of one grid cell: a third of the shorter dimension, which keeps the grid square; a
     * 300x400 view gives 100.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // Column is dot % 3 and the grid is centred horizontally; in a 300x400 view dot 4 has
        // centre x 150.
        return (getWidth() - 3 * cell()) / 2 + (dot % 3 + 0.5f) * cell();
    }

    private float centerY(int dot) {
        // Row is dot / 3 and the grid is centred vertically; the 400-high view gets a 50 offset,
        // so dot 4 has centre y 200.
        return (getHeight() - 3 * cell()) / 2 + (dot / 3 + 0.5f) * cell();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 6;
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(path.contains(i) ? Color.rgb(0x2e, 0x9b, 0xf0) : Color.LTGRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
        }
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        // While drawing, a rubber-band line follows the finger from the last linked dot.
        if (!finished && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) return true;
        fingerX = event.getX();
        fingerY = event.getY();
        // A cancelled gesture drops the partial path without reporting anything.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            path.clear();
            invalidate();
            return true;
        }
        for (int i = 0; i < 9; i++) {
            // A dot joins at most once, when the finger comes within a third of a cell of its
            // centre, twice the drawn radius; dots lying between two linked dots are not added on
            // their own.
            if (!path.contains(i) && Math.hypot(fingerX - centerX(i), fingerY - centerY(i)) < cell() / 3) path.add(i);
        }
        // Lifting with no dot touched reports nothing and leaves the pad ready.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !path.isEmpty()) {
            finished = true;
            StringBuilder pattern = new StringBuilder();
            // Dots are stored as 0-8 but reported as 1-9.
            for (int dot : path) pattern.append(dot + 1);
            callback.onResult(pattern.toString());
            if (checking) {
                if (pattern.toString().equals(answer)) callback.onSuccess();
                else callback.onFailure();
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    path.clear();
                    finished = false;
                    invalidate();
                }
            }, resultDelay);
        }
        invalidate();
        return true;
    }
}
