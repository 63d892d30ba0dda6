// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its axis value
// formatter under an obfuscated name (e.d_2); the callers override one of the two forms.
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.components.AxisBase;

public abstract class d_2 {
    public String a(float value, com.github.mikephil.charting.c.a_2 axis) {
        return String.valueOf(value);
    }

    public String a(float value, AxisBase axis) {
        return a(value, (com.github.mikephil.charting.c.a_2) axis);
    }
}
