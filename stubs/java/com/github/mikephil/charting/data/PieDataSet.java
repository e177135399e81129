/* Stand-in for MPAndroidChart (v2 API): the slices of a pie (members this app calls, getters for drawing). */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Gap between slices in dp.
     */
    public void setSliceSpace(float space) {
        // Not clamped; the library limits it to 0–20.
        this.sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * How far (dp) a highlighted slice moves out.
     */
    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
