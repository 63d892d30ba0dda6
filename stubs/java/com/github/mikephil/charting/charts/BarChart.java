// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), BarChart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.c.e_2;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.d.a_2;

/**
 * Draws nothing; b only redraws and ignores durationMillis, unlike MPAndroidChart's animateY,
 * which animates the bars over that time.
 */
public class BarChart extends Chart<a_2> {
    private final h xAxis = new h();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final e_2 legend = new e_2();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public h getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public e_2 getLegend() {
        return legend;
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    /** animateY: nothing moves here, the chart is drawn again */
    public void b(int durationMillis) {
        invalidate();
    }
}
