/*
 * Draws a dimmed overlay with a clear card-shaped window and a green border over the camera
 * preview. The overlay appears only after a CameraManager has been set. The window is centred and
 * its size comes from the view's own size.
 */
package tools.scanning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import tools.scanning.camera.CameraManager;

/**
 * The frame over the camera preview: a card-shaped window (the bank card's 85.6 x 54 mm
 * proportions) with the rest dimmed, drawn while the camera is open.
 */
public class IDCardPositiveViewfinderView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public IDCardPositiveViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        // The border is 3 dp wide, converted to pixels.
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /** The card window, centred, 85% of the width. */
    Rect getFramingRect() {
        int w = getWidth() * 85 / 100;
        // The height keeps the 85.6 : 54 ratio. For example, a view 1080 wide gives w = 918 and h
        // = 579, with left = 81.
        int h = (int) (w * 54 / 85.6f);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager has been called.
        if (cameraManager == null) return;
        Rect frame = getFramingRect();
        // Four rectangles dim the area around the window. The top and bottom bands span the full
        // width, and the side bands cover only the window's height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
