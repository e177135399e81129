/*
 * Fetches category summary rows for a period and operation type from the report service, and turns
 * such rows into pie chart data. getChartData first relabels and recolors the row flagged as
 * "other" in place, so the caller's row objects are changed. It then builds one entry, one label
 * and one color per row, all in list order. Each entry carries its row object, so a selected slice
 * can be traced back to its category.
 */
package com.altenex.myfinances.reports.categories.Summary;

import android.content.res.Resources;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.altenex.myfinances.R;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.IReportService;
import com.altenex.myfinances.businesslogic.reports.services.ReportService;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CategorySummaryReportPerPeriodViewModel {

    /**
     * Set to a new ReportService in the constructor; nothing else assigns it.
     */
    private IReportService reportService;

    public CategorySummaryReportPerPeriodViewModel() {
        reportService = new ReportService();
    }

    public ArrayList<CategorySummaryReportData> getCategorySummaryReportData(Period period,
                                                                             FinanceOperationType operationType) {
        CategorySummaryReportRequest request = new CategorySummaryReportRequest(period, operationType);
        return reportService.getCategorySummaryReport(request);
    }

    public PieData getChartData(ArrayList<CategorySummaryReportData> categories, Resources resources, boolean drawValue) {
        // Must run before the loop, so the "other" row's name and color read below are already the
        // localized label and the grey theme color.
        prepareDataIfOtherExists(categories, resources);

        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            CategorySummaryReportData data = categories.get(i);

            // The x index i matches the label's position in xVals, and the row itself is attached
            // as the entry's data.
            yVals1.add(new Entry(data.getValue(), i, data));
            xVals.add(data.getCategoryName());
            colors.add(data.getColor());
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // Added after the per-row colors, so with n rows it sits at index n and slice i still
        // takes color i; with an empty list it is the only color.
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);


        PieData data = new PieData(xVals, dataSet);
        // The pattern groups thousands and keeps no decimals, so 1234.6 is shown as 1,235 followed
        // by the percent sign.
        data.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0")));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        data.setDrawValues(drawValue);

        return data;
    }

    /**
     * Only the first row flagged as other is changed; with none, the list is left as it is.
     */
    private void prepareDataIfOtherExists(ArrayList<CategorySummaryReportData> categories, Resources resources) {
        CategorySummaryReportData other = getOtherItem(categories);
        if (other != null) {
            other.setCategoryName(resources.getString(R.string.chart_others_name));
            other.setColor(resources.getColor(R.color.base_theme_color_grey));
        }
    }

    /**
     * Linear scan that returns the first row whose isOther() is true, or null for an empty list or
     * when no row is flagged.
     */
    private CategorySummaryReportData getOtherItem(ArrayList<CategorySummaryReportData> categories) {
        for (CategorySummaryReportData report : categories) {
            if (report.isOther()) {
                return report;
            }
        }

        return null;
    }
}
