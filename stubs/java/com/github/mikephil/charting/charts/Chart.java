// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), the base of
// its charts: a plain View that holds the data set on it and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class Chart<D> extends View {
    private D data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(D chartData) {
        data = chartData;
    }

    public D getData() {
        return data;
    }

    /** clear: drops the data */
    public void v() {
        data = null;
    }

    /** a display switch of the original (the description); nothing is drawn here */
    public void k() {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setNoDataText(String text) {
    }
}
