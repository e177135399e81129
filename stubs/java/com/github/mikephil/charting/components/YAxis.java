/* Stand-in for MPAndroidChart (v2 API): the value axis (members this app calls, getters for drawing). */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private YAxisValueFormatter valueFormatter;
    private boolean startAtZero = true;
    private int labelCount = 6;
    private boolean forceLabels = false;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /**
     * With force, exactly count labels are spread evenly from the bottom to the top of the axis;
     * without it, count is a hint for round steps.
     */
    public void setLabelCount(int count, boolean force) {
        // Not clamped here; the library limits count to 2–25.
        this.labelCount = count;
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }
}
