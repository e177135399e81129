/*
 * Formats chart values, both point labels and y-axis labels, as short currency strings through
 * Amount.
 */
package com.altenex.myfinances.reports.categories.InTime;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.altenex.myfinances.businesslogic.common.Amount;

public class AmountShortFormatter implements ValueFormatter, YAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Zero gives an empty string, so zero values carry no label; any other value, e.g. 1500,
        // is wrapped in an Amount and printed in its short currency form.
        if (value != 0)
            return new Amount(value).currencyShortFormat();
        else
            return "";
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // Same rule as the point formatter, applied to axis labels.
        if (value != 0)
            return new Amount(value).currencyShortFormat();
        else
            return "";
    }
}
