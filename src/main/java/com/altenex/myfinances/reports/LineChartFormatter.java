/*
 * Applies a shared style to an MPAndroidChart LineChart that already holds its data. The style
 * sets a white grid background, shows only the left axis with a balance formatter and a zero
 * start, puts the x axis at the bottom without grid lines, clears the description, sets a
 * localized no-data text and turns off touch. Card mode also hides the legend and thins the
 * left-axis grid.
 */
package com.altenex.myfinances.reports;

import android.content.res.Resources;
import android.graphics.Color;

import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineDataSet;
import com.altenex.myfinances.R;
import com.altenex.myfinances.reports.common.BalanceReportYAxisFormatter;

public class LineChartFormatter {

    private LineChart lineChart;
    private Resources resources;

    public LineChartFormatter(LineChart lineChart, Resources resources) {
        this.lineChart = lineChart;
        this.resources = resources;
    }

    //region Public Methods

    public void format(boolean isCard) {
        // The card settings touch the legend and the left-axis labels and grid, which the common
        // settings below leave alone, so calling them first loses nothing.
        if (isCard) {
            formatForCard();
        }

        lineChart.setGridBackgroundColor(Color.argb(255, 255, 255, 255));
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setValueFormatter(new BalanceReportYAxisFormatter());
        lineChart.getAxisLeft().setStartAtZero(true);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.setDescription("");
        lineChart.setNoDataText(resources.getString(R.string.common_no_data));
        lineChart.setNoDataTextDescription("...");
        lineChart.setTouchEnabled(false);

        // getLineData() must not be null here, so the chart's data has to be set before format is
        // called. Each data set gets filled circles of size 2.
        Stream.of(lineChart.getLineData().getDataSets())
                .forEach(labels -> {
                    ((LineDataSet) labels).setDrawCircleHole(false);
                    ((LineDataSet) labels).setCircleSize(2);
                });
    }

    //endregion

    //region Private Methods

    private void formatForCard() {
        lineChart.getLegend().setEnabled(false);
        // The boolean forces exactly three evenly spaced labels on the left axis.
        lineChart.getAxisLeft().setLabelCount(3, true);
        lineChart.getAxisLeft().setGridColor(resources.getColor(R.color.grey300));
        lineChart.getAxisLeft().setGridLineWidth(0.1f);
    }

    //endregion
}
