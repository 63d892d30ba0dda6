/*
 * Draws a vertical column of letters, each in an equal slice of the view's height, and maps the y
 * position of a touch to the slice under it. Moving onto a new slice highlights it, shows its
 * letter in the overlay given to setTextView, and calls the listener. Lifting or cancelling clears
 * the highlight and hides the overlay. setLetter replaces the letters and resets the selection.
 */
package main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a contact list: touching a letter reports it and shows it in the
 * overlay TextView until the finger lifts.
 */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter, int index);
    }

    private String[] letters = new String[0];
    /**
     * Index of the highlighted letter, or -1 when none is highlighted.
     */
    private int chosen = -1;
    private TextView overlay;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sized at 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setLetter(String[] letters) {
        // Null becomes an empty array, so onDraw and onTouchEvent index safely and simply do
        // nothing.
        this.letters = letters == null ? new String[0] : letters;
        chosen = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) return;
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.rgb(0x2e, 0x9b, 0xf0) : Color.DKGRAY);
            // Each letter is centred in its slice by shifting down half of ascent+descent. With a
            // height of 260 and 26 letters, each slice is 10 px and letter 0 centres at y 5.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) return false;
        // Example: with height 500 and 26 letters, y 250 gives 250/500*26 = 13. When the finger
        // moves past the bottom the index reaches the array length or more, and the range check
        // below skips it.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (overlay != null) overlay.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < letters.length) {
            // The listener fires only when the letter changes, not on every move within one slice.
            chosen = index;
            if (overlay != null) {
                overlay.setText(letters[index]);
                overlay.setVisibility(View.VISIBLE);
            }
            if (listener != null) listener.onTouchingLetterChanged(letters[index], index);
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
