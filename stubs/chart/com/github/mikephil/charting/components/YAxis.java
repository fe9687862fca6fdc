// Stand-in for the MPAndroidChart 2.x library, which no registry reachable here serves: only the
// members this app calls; it keeps what it is given and draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;
    private boolean enabled = true;
    private boolean showOnlyMinMax;
    private Float axisMinValue;
    private YAxisValueFormatter valueFormatter;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShowOnlyMinMax(boolean showOnlyMinMax) {
        this.showOnlyMinMax = showOnlyMinMax;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
