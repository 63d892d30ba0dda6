// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its YAxis under an
// obfuscated name (c.i); the settings are accepted, nothing is drawn.
package com.github.mikephil.charting.c;

import android.graphics.Typeface;

import com.github.mikephil.charting.e.g_2;

public class i extends com.github.mikephil.charting.components.AxisBase {
    public void a(Typeface typeface) {
    }

    public void a(g_2 formatter) {
    }

    /** axisMinimum */
    public void c(float minimum) {
    }

    /** axisMaximum of the original's call sites */
    public void i(float maximum) {
    }

    /** granularity */
    public void a(float granularity) {
    }

    /** the top of the axis */
    public void e(float maximum) {
    }
}
