// Stand-in for me.zhanghai MaterialRatingBar (its AAR needs androidx, not served): the framework's
// RatingBar, which has the members called (setIsIndicator, setRating, getRating).
package me.zhanghai.android.materialratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class MaterialRatingBar extends RatingBar {
    public MaterialRatingBar(Context context) {
        super(context);
    }

    public MaterialRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
