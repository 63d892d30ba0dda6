// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), YAxis: the one under
// the obfuscated name, c.i, has its settings.
package com.github.mikephil.charting.components;

public class YAxis extends com.github.mikephil.charting.c.i {
}
