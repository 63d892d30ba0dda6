// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its ViewPortHandler
// under an obfuscated name (j.j): the drawing area, handed to value formatters.
package com.github.mikephil.charting.j;

public class j {
}
