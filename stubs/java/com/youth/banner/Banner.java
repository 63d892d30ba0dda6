// Stand-in for the youth Banner library's Banner (not served), with its obfuscated members as
// called: shows its images one at a time through the image loader, moves on to the next every
// delay, and tells the listener which image was clicked.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.a.b_2;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks one ImageView per image and switches which one is VISIBLE, so there is no swiping,
 * sliding animation or indicator, unlike the youth Banner, whose images sit in a ViewPager.
 */
public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private int delayTime = 2000;
    private final List<Object> images = new ArrayList<>();
    private b_2 listener;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                show((current + 1) % getChildCount());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setImageLoader */
    public Banner a(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /** setDelayTime */
    public Banner a(int millis) {
        delayTime = millis;
        return this;
    }

    /** setImages */
    public Banner a(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    /** setOnBannerListener */
    public Banner a(b_2 bannerListener) {
        listener = bannerListener;
        return this;
    }

    /** start */
    public Banner a() {
        removeCallbacks(next);
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.a(position);
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        postDelayed(next, delayTime);
        return this;
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }
}
