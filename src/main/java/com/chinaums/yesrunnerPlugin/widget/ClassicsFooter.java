/*
 * A minimal SmartRefreshLayout footer built from one centred TextView. The layout drives it
 * through RefreshFooter callbacks, and only three of them change anything: starting the load,
 * finishing it, and returning to rest. The drag and colour callbacks are empty, so the text does
 * not follow the finger.
 */
package com.chinaums.yesrunnerPlugin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The order list's load-more footer: one line of text that follows the loading state.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final TextView text;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        text.setText("上拉加载更多");
        addView(text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onPullingDown(float percent, int offset, int headHeight, int extendHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int headHeight, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // Shown for as long as the load is under way.
        text.setText("正在加载...");
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        text.setText(success ? "加载完成" : "加载失败");
        // SmartRefreshLayout waits this many milliseconds, here 300, before closing the footer, so
        // the completed or failed text stays visible briefly.
        return 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Returning to the idle state restores the pull-up prompt, so the next load starts from
        // the same text.
        if (newState == RefreshState.None) {
            text.setText("上拉加载更多");
        }
    }
}
