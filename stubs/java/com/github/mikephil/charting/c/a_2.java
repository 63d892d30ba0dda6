// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its AxisBase under
// an obfuscated name (c.a_2): the base of the axes.
package com.github.mikephil.charting.c;

public abstract class a_2 {
    /** enabled */
    public void b(boolean enabled) {
    }

    /** drawGridLines */
    public void a(boolean enabled) {
    }

    /** textSize */
    public void h(float size) {
    }
}
