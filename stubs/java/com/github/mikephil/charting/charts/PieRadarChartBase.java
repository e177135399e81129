/* Stand-in for MPAndroidChart (v2 API): base of round charts (only the members this app calls). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {

    /** Degrees, clockwise from 3 o'clock, where the first slice starts. */
    float rotationAngle = 270f;
    boolean rotationEnabled = true;

    public PieRadarChartBase(Context context) {
        this(context, null);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotationAngle(float angle) {
        // Kept as given; the library normalises it to 0–360.
        this.rotationAngle = angle;
    }

    /**
     * Kept only; the stand-in does not rotate by touch.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }
}
