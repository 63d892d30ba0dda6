// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its BarData under an
// obfuscated name (d.a_2): the data set of a bar chart.
package com.github.mikephil.charting.d;

import com.github.mikephil.charting.e.f_2;

public class a_2 {
    private final b_2 dataSet;

    public a_2(b_2 dataSet) {
        this.dataSet = dataSet;
    }

    public b_2 getDataSet() {
        return dataSet;
    }

    /** value text size */
    public void a(float size) {
    }

    public void a(f_2 formatter) {
    }
}
