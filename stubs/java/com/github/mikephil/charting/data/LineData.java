// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served; a renderer), LineData: the data
// sets of a line chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... sets) {
        dataSets = Arrays.asList(sets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
