// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its XAxis under an
// obfuscated name (c.h); the settings are accepted, nothing is drawn.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.e.d_2;

public class h extends com.github.mikephil.charting.components.AxisBase {
    /** XAxisPosition */
    public enum a_2 {
        BOTTOM
    }

    public void a(a_2 position) {
    }

    /** drawAxisLine */
    public void c(boolean enabled) {
    }

    /** granularity */
    public void a(float granularity) {
    }

    public void a(d_2 formatter) {
    }
}
