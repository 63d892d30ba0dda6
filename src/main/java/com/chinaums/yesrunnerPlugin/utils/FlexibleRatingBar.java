package com.chinaums.yesrunnerPlugin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star bar of the review screens: a RatingBar.
 */
public class FlexibleRatingBar extends RatingBar {

    public FlexibleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
