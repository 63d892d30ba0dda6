/*
 * Wraps a CycleViewPager that fills the frame and feeds it a PagerAdapter built over a list of
 * ADInfo. The adapter makes one ImageView per page and hands that ad's URL to the listener to
 * load. Clicks are forwarded to the listener with the ad and its position. Pages are added to and
 * removed from the container as the pager asks.
 */
package com.chinaums.yesrunnerPlugin.widget.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chinaums.yesrunnerPlugin.model.ADInfo;

import java.util.ArrayList;

/**
 * The home screen's banner: one page per ad in a CycleViewPager; the listener loads each image
 * and hears the clicks.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }

    private final CycleViewPager pager;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new CycleViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The adapter captures the list and the listener, and calls the listener without a null check,
     * so it must be non-null and both must stay valid while pages are shown.
     */
    public void setImageResources(final ArrayList<ADInfo> infos, final ImageCycleViewListener listener) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return infos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its ImageView, so an identity check matches a view to its
                // page.
                return view == object;
            }

            // A new view each time: the cycling pager shows the first and last ads twice.
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the page is built, so a click reports the ad
                        // that this page shows.
                        listener.onImageClick(infos.get(position), position, v);
                    }
                });
                // Loading the image is left to the listener; the view goes into the container
                // before it is returned as the page's key.
                listener.displayImage(infos.get(position).getUrl(), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view is enough, because each page is built anew when needed.
                container.removeView((View) object);
            }
        });
    }
}
