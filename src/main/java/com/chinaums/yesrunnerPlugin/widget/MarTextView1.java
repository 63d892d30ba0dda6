/*
 * Draws a one-line message in three separately painted parts that slides from right to left across
 * the view and wraps around. init measures the view's own text and the view width and derives the
 * start and end offsets. onDraw places the parts at those offsets minus step, and while isStarting
 * is set it advances step and redraws itself every frame. A click toggles scrolling, and step plus
 * isStarting survive state save and restore through SavedState.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chinaums.yesrunnerPlugin.R;
import com.chinaums.yesrunnerPlugin.utils.BasicsTools;

@SuppressLint("AppCompatCustomView")
public class MarTextView1 extends TextView implements View.OnClickListener {
    public static final String TAG = MarTextView1.class.getSimpleName();

    /**
     * Width in pixels of the view's own text, measured in init; it sets both the start position
     * and the wrap-around bound, although onDraw draws the three fixed parts instead of that text.
     */
    private float textLength = 0;
    private float viewWidth = 0;
    private float step = 0;
    private float y = 0;
    /**
     * viewWidth + textLength; onDraw subtracts step from it to get the left x of the first part,
     * so step == textLength puts that part at the right edge.
     */
    private float temp_view_plus_text_length = 0.0f;
    /**
     * viewWidth + 2 * textLength; once step passes it, the first part starts more than textLength
     * left of 0 and step is reset.
     */
    private float temp_view_plus_two_text_length = 0.0f;
    public boolean isStarting = false;
    private Paint paint = null;
    private String text = "";



	String scrollTextPart1 = "温馨提示:可下单时间为08:00-17:00,不如先去";
	String scrollTextPart2 = "查询时效运费";
	String scrollTextPart3 = "吧!";

	/**
	 * Both paints are reconfigured on every onDraw; paint1 draws the first and third parts, and
	 * paint2 draws the middle part.
	 */
	Paint paint1 = new Paint();
	Paint paint2 = new Paint();

	public MarTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MarTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarTextView1(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOnClickListener(this);
    }

    /**
     * Must run after the text is set and before scrolling, because every offset onDraw uses is
     * zero until then. wm is consulted only while the view has no width yet, for example before
     * layout, and if it is null in that case viewWidth stays 0.
     */
    public void init(WindowManager wm) {
        paint = getPaint();
        paint.setColor(getResources().getColor(
                R.color.text_orange));
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0) {
            if (wm != null) {
                viewWidth = wm.getDefaultDisplay().getWidth();
            }
        }
        // Starting step at textLength makes the first x equal viewWidth, so the message enters
        // from the right edge.
        step = textLength;
        temp_view_plus_text_length = viewWidth + textLength;
        temp_view_plus_two_text_length = viewWidth + textLength * 2;
        // The baseline sits one text size below the top padding.
        y = getTextSize() + getPaddingTop();


    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.step = this.step;
        ss.isStarting = this.isStarting;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not produced by this class goes to TextView unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.step = ss.step;
        this.isStarting = ss.isStarting;
    }

    /**
     * invalidate starts the frame loop in onDraw, which keeps invalidating itself while isStarting
     * is true; stopScroll ends the loop and leaves the text where it was.
     */
    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

		paint1.setAntiAlias(true);
		paint1.setColor(getResources().getColor(R.color.text_orange));
		paint1.setTextSize(getResources().getDimension(R.dimen.text_size_12));
		paint2.setAntiAlias(true);
		paint2.setColor(BasicsTools.BLUE_TEXT);
		paint2.setTextSize(getResources().getDimension(R.dimen.text_size_12));
		// The parts are chained: each x is the previous x plus the previous part's width.
		float width1 = paint1.measureText(scrollTextPart1);
		float width2 = paint1.measureText(scrollTextPart2);

        canvas.drawText(scrollTextPart1, temp_view_plus_text_length - step, y, paint1);
		canvas.drawText(scrollTextPart2, temp_view_plus_text_length - step + width1, y, paint2);
		canvas.drawText(scrollTextPart3, temp_view_plus_text_length - step + width1 + width2, y, paint1);


        if (isStarting) {
            // Example: with viewWidth 1080 and textLength 300 the bounds are 1380 and 1680; step
            // goes 300, 302.5, ... so x falls from 1080 by 2.5 px per frame, and once step passes
            // 1680 (x below -300) it resets to 300 and x returns to 1080.
            step += 2.5;
            if (step > temp_view_plus_two_text_length)
                step = textLength;
            invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (isStarting) {
            stopScroll();
        } else {
            startScroll();
        }
    }


    /**
     * Carries step and isStarting across save and restore; writeToParcel must write in the order
     * the Parcel constructor reads, boolean array first and then the float.
     */
    public static class SavedState extends BaseSavedState {
        public float step = 0;
        public boolean isStarting = false;

        private SavedState(Parcel in) {
            super(in);
            boolean[] values = in.createBooleanArray();
            // A missing or empty array leaves isStarting false.
            if (values != null && values.length > 0) {
                this.isStarting = values[0];
            }
            this.step = in.readFloat();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBooleanArray(new boolean[] { isStarting });
            out.writeFloat(this.step);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
