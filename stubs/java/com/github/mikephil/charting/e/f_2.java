// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its value formatter
// under an obfuscated name (e.f_2): the text of a bar's value.
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.d.j;

public interface f_2 {
    String a(float value, j entry, int dataSetIndex, com.github.mikephil.charting.j.j viewPortHandler);
}
