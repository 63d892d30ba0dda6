/*
 * An ImageView that scales itself with pinch gestures and can animate back onto a stored screen
 * rectangle. Pinching works only after initView has been called. setOriginalRect has to be called
 * before animateBack, which also reads the view's current size.
 */
package tools.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image that zooms with a pinch and, on animateBack, shrinks back onto the rectangle
 * it was opened from (the thumbnail's place on screen), then reports status 2.
 */
public class ZoomImageView extends ImageView {
    public static final int STATUS_BACK_DONE = 2;

    public interface TransformListener {
        void onTransform(int status);
    }

    private int originalWidth, originalHeight, originalX, originalY;
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private TransformListener transformListener;

    public ZoomImageView(Context context) {
        super(context);
    }

    public void setOriginalRect(int width, int height, int x, int y) {
        originalWidth = width;
        originalHeight = height;
        originalX = x;
        originalY = y;
    }

    public void initView() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom compounds with each gesture step and is clamped to 1-4 times; it scales the
                // whole view, not just the drawable.
                zoom = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) scaleDetector.onTouchEvent(event);
        // During a pinch, events are consumed here so ImageView's own touch handling does not see
        // them.
        if (scaleDetector != null && scaleDetector.isInProgress()) return true;
        return super.onTouchEvent(event);
    }

    public void setOnTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    /** Shrinks onto the original rectangle (or fades when it is unknown), then reports 2. */
    public void animateBack() {
        // Scale from the view to the original rectangle, or 0 when either size is unknown; a
        // 1080-wide view returning to a 270-wide thumbnail gives 0.25.
        float sx = getWidth() > 0 && originalWidth > 0 ? (float) originalWidth / getWidth() : 0f;
        float sy = getHeight() > 0 && originalHeight > 0 ? (float) originalHeight / getHeight() : 0f;
        // The view scales about its centre, the default pivot, so moving that centre onto the
        // rectangle's centre lands it in place: x 100 and width 270 in a 1080-wide view give 100 +
        // 135 - 540 = -305.
        float tx = originalX + originalWidth / 2f - getWidth() / 2f;
        float ty = originalY + originalHeight / 2f - getHeight() / 2f;
        // With no known rectangle, the view shrinks in place and fades out instead.
        animate().scaleX(sx).scaleY(sy).translationX(sx == 0 ? 0 : tx).translationY(sy == 0 ? 0 : ty)
                .alpha(sx == 0 ? 0f : 1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (transformListener != null) transformListener.onTransform(STATUS_BACK_DONE);
                    }
                }).start();
    }
}
