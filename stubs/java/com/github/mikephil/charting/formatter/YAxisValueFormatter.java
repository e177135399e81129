/* Stand-in for MPAndroidChart (v2 API): formats the Y axis labels (only the members this app calls). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
