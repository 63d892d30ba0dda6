// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), XAxis; its settings
// under obfuscated names come from the one under the obfuscated name, c.h.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends com.github.mikephil.charting.c.h {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void a(XAxisPosition position) {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void a(IAxisValueFormatter formatter) {
    }
}
