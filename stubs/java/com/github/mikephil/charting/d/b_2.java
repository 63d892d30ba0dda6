// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), its BarDataSet under
// an obfuscated name (d.b_2): the bars and their label; the colours are accepted.
package com.github.mikephil.charting.d;

import java.util.List;

public class b_2 {
    private final List<c_2> entries;
    private final String label;

    public b_2(List<c_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<c_2> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** colors */
    public void a(int[] colors) {
    }

    /** highlight colour */
    public void b(int color) {
    }

    /** highlight alpha */
    public void a(int alpha) {
    }
}
