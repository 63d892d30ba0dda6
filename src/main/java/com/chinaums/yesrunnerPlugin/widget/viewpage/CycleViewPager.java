/*
 * Wraps any PagerAdapter so the pager can swipe past the last page onto the first, and back past
 * the first page onto the last. The wrapper adds one copy page at each end, maps outer positions
 * to real ones and forwards data-change events. A listener installed from the constructors records
 * the selected position. Once scrolling goes idle on a copy page, the listener jumps without
 * animation to the matching real page. Both pieces read the same mAdapter, so the jump uses the
 * same padded count the pager shows.
 */
package com.chinaums.yesrunnerPlugin.widget.viewpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description: 支持循环切换的ViewPager
 */
public class CycleViewPager extends ViewPager {
    /**
     * Padded wrapper around the caller's adapter; it is replaced on each setAdapter call and read
     * by the page-change listener to find the edge positions.
     */
    private InnerPagerAdapter mAdapter;

    public CycleViewPager(Context context) {
        super(context);
        // Installs the wrapping listener even when the caller never sets one, so the edge jump
        // runs regardless; the wrapper guards each forward against a null listener.
        setOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter Adapter) {
        mAdapter = new InnerPagerAdapter(Adapter);
        super.setAdapter(mAdapter);
        // Outer position 1 is the first real page, because position 0 holds the copy of the last
        // page.
        setCurrentItem(1);   //初始位置为1
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Every listener, null included, is wrapped so that edge handling stays active; the
        // caller's listener only receives forwarded events.
        super.setOnPageChangeListener(new InnerOnPageChangeListener(listener));
    }

    private class InnerPagerAdapter extends PagerAdapter {
        private PagerAdapter adapter;

        public InnerPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Relays change and invalidation of the wrapped adapter so the pager re-reads the
            // padded count.
            adapter.registerDataSetObserver(new DataSetObserver() {

                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // Adds one extra page before and one after the real ones, so with 3 real pages the
            // pager sees 5.
            return adapter.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 real pages, outer 0 shows real 2, outer 4 shows real 0, and outer 1 to 3 show
            // real 0 to 2.
            if (position == 0)
                position = adapter.getCount() - 1;
            else if (position == adapter.getCount() + 1)
                position = 0;
            else
                position -= 1;
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }
    }

    private class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private ViewPager.OnPageChangeListener listener;
        /**
         * Last selected outer position; it is set in onPageSelected and checked when scrolling
         * stops.
         */
        private int position;

        public InnerOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null)
                listener.onPageScrollStateChanged(state);
            // With 5 outer pages, resting on 4 (the copy of the first page) jumps to 1, and
            // resting on 0 (the copy of the last page) jumps to 3; animation is off so the swap is
            // not seen.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (position == mAdapter.getCount() - 1)
                    setCurrentItem(1, false);
                else if (position == 0)
                    setCurrentItem(mAdapter.getCount() - 2, false);
            }
        }

        @Override
        public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
            if (listener != null)
                listener.onPageScrolled(pos, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            this.position = position;
            if (listener != null)
                listener.onPageSelected(position);
        }

    }
}
