/*
 * Supplies a ViewPager with prebuilt views and their titles. The page count comes from the title
 * list, so both lists must have the same length and order. Pages are added on demand and removed
 * on destroy, with each view serving as its own page key.
 */
package com.chinaums.yesrunnerPlugin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mListTitle;
	private List<View> mViews;

	public CustomPagerAdapter(Context context, List<String> listTitle, List<View> views) {
		mContext = context;
		mListTitle = listTitle;
		mViews = views;
	}

	@Override
	public int getCount() {
		return mListTitle.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adds the prebuilt view at index 0 and returns that view, which isViewFromObject matches by
	 * identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mListTitle.get(position);
	}
}
