// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its Entry under an
// obfuscated name (d.j): one point of a data set.
package com.github.mikephil.charting.d;

public class j {
    private final float x;
    private final float y;

    public j(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
