// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), AxisBase: the one
// under the obfuscated name, c.a_2, is the axes' base.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends com.github.mikephil.charting.c.a_2 {
}
