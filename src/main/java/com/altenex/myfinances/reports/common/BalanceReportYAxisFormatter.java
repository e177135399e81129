/*
 * Formats Y-axis values by wrapping each float in an Amount through BigDecimal.valueOf and
 * returning its short formatted text.
 */
package com.altenex.myfinances.reports.common;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.altenex.myfinances.businesslogic.common.Amount;

import java.math.BigDecimal;

public class BalanceReportYAxisFormatter implements YAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return new Amount(BigDecimal.valueOf(value)).getShortFormattedAmount();
    }
}
