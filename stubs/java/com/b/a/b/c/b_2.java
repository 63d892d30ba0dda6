// Stand-in for universal-image-loader's FadeInBitmapDisplayer (obfuscated name com.b.a.b.c.b_2):
// shows the bitmap fading in over the given milliseconds.
package com.b.a.b.c;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class b_2 implements BitmapDisplayer {
    private final int durationMillis;

    public b_2(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(durationMillis);
        view.startAnimation(fadeIn);
    }
}
