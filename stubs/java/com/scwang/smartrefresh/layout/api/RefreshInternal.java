// Stand-in for SmartRefreshLayout 1.0's RefreshInternal: what the layout calls on its header and
// footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onPullingDown(float percent, int offset, int headHeight, int extendHeight);

    void onReleasing(float percent, int offset, int headHeight, int extendHeight);

    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** @return milliseconds to wait before the part is hidden */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
