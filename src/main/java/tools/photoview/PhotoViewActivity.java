/*
 * Builds a full-screen black layout with a ViewPager of images and a page counter at the bottom
 * centre, taking the list from the "imgs" extra and the first page from "position". The adapter
 * creates one ImageView per page when the pager asks for it, passes that page's path to
 * GlideImageLoader, and removes the view when the pager drops the page. A page-change listener,
 * plus one direct write at the end, keeps the counter in step with the shown page. A tap on any
 * image finishes the activity.
 */
package tools.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dmuzhi.www.superguide.R;

import java.util.ArrayList;

import tools.image.GlideImageLoader;

/**
 * Full-screen viewer of a list of images (extras "imgs", the URLs or paths, and "position", the
 * one shown first): swipe between them, the count shows "2/5", a tap closes.
 */
public class PhotoViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("imgs");
        // A missing extra becomes an empty list, so getCount returns 0 and the pager shows no
        // pages.
        final ArrayList<String> urls = images == null ? new ArrayList<String>() : images;
        int position = getIntent().getIntExtra("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // A view without an id gets no saved state, so the pager is given a generated id.
        pager.setId(View.generateViewId());
        final TextView counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        root.addView(pager);
        root.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page's key, so the key and
                // the view are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                GlideImageLoader.loadImage(PhotoViewActivity.this, urls.get(index), imageView, R.drawable.image_background);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The index counts from 0, so the second of five pages shows "2/5".
                counter.setText((index + 1) + "/" + urls.size());
            }
        });
        pager.setCurrentItem(position);
        // onPageSelected fires only when the page changes, so it never fires for position 0. The
        // text is therefore set here from getCurrentItem, which holds the pager's clamped page. An
        // empty list shows nothing rather than "1/0".
        counter.setText(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }
}
