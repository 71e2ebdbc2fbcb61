// Stand-in for MPAndroidChart's LineData (not served by any registry): the line chart's data sets;
// d() count, a(i) set at index, b() data changed (recomputes the value range).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets;
    public float yMin;
    public float yMax;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
        b();
    }

    public int d() {
        return dataSets.size();
    }

    public LineDataSet a(int index) {
        return index < 0 || index >= dataSets.size() ? null : dataSets.get(index);
    }

    public void b() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.getValues()) {
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }
}
