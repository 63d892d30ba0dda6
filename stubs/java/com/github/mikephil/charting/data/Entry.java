// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), Entry: the one under
// the obfuscated name, d.j, holds the point.
package com.github.mikephil.charting.data;

public class Entry extends com.github.mikephil.charting.d.j {
    public Entry(float x, float y) {
        super(x, y);
    }
}
