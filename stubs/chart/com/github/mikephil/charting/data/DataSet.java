// Stand-in for the MPAndroidChart 2.x library, which no registry reachable here serves: only the
// members this app calls; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/** A labelled series of entries with its drawing settings. */
public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private int color;
    private float valueTextSize;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    /** The largest value of the entries; 0 with no entries. */
    public float getYMax() {
        if (yVals.isEmpty()) return 0f;
        float max = -Float.MAX_VALUE;
        for (T entry : yVals) max = Math.max(max, entry.getVal());
        return max;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
