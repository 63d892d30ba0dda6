// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), LineDataSet: the
// points and their label; the line's looks are accepted.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** cubic intensity */
    public void f(float intensity) {
    }

    /** circle radius */
    public void e(float radius) {
    }

    /** line width */
    public void d(float width) {
    }

    /** colours of the line, circles, values and fill */
    public void d(int color) {
    }

    public void h(int color) {
    }

    public void b(int color) {
    }

    public void e(int color) {
    }
}
