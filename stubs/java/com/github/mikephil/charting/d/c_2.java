// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its BarEntry under
// an obfuscated name (d.c_2).
package com.github.mikephil.charting.d;

public class c_2 extends j {
    public c_2(float x, float y) {
        super(x, y);
    }
}
