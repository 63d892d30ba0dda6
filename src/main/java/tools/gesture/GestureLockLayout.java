package tools.gesture;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The gesture password panel placed into a screen's container. With checking set, a drawn pattern
 * is also compared with the answer (onSuccess / onFailure); every pattern goes to onResult.
 */
public class GestureLockLayout extends FrameLayout {
    private final GesturePathView pathView;

    public GestureLockLayout(Context context, boolean checking, String answer, GesturePathView.GestureCallback callback) {
        super(context);
        pathView = new GesturePathView(context, checking, answer, callback);
        addView(pathView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** How long the drawn path stays shown after a result, in milliseconds. */
    public void setResultDelay(long delay) {
        pathView.setResultDelay(delay);
    }

    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
