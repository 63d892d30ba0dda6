// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its Legend under an
// obfuscated name (c.e_2); the settings are accepted, nothing is drawn.
package com.github.mikephil.charting.c;

public class e_2 {
    /** textSize */
    public void h(float size) {
    }

    /** enabled */
    public void b(boolean enabled) {
    }
}
