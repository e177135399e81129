/*
 * Turns category-over-time report data into two presentations of the same numbers: a per-category
 * table and a stacked bar chart. The report is fetched through the report service as a list of
 * periods, each holding per-category amounts, and that list is passed to getTableData or
 * getChartData. The table pivots it so categories become parents and periods become children,
 * while the chart keeps periods on the x axis and stacks the categories inside each bar.
 */
package com.altenex.myfinances.reports.categories.InTime;

import android.content.res.Resources;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.financeoperation.entities.FinanceOperationType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeAggregatedReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportRequest;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportTableData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportTableDataParent;
import com.altenex.myfinances.businesslogic.reports.interfaces.IReportService;
import com.altenex.myfinances.businesslogic.reports.services.ReportService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryInTimeReportPerPeriodViewModel{

    private IReportService reportService = new ReportService();

    /**
     * Wraps the period and operation type in a request and returns the service's list unchanged;
     * each element is treated below as one period with its own category entries.
     */
    public ArrayList<CategoryInTimeAggregatedReportData> getCategoryInTimeReportData(Period period, FinanceOperationType operationType) {
        CategoryInTimeReportRequest request = new CategoryInTimeReportRequest(period, operationType);
        return reportService.getCategoryInTimeReport(request);
    }

    public ArrayList<CategoryInTimeReportTableDataParent> getTableData(ArrayList<CategoryInTimeAggregatedReportData> data){
        // Keyed by category name, so entries for the same category from different periods collect
        // under one parent, whose color comes from the first period in which that category
        // appears.
        Map<String, CategoryInTimeReportTableDataParent> map = new HashMap<>();
        for (CategoryInTimeAggregatedReportData categoryInTimeAggregatedReportData : data) {
            for (CategoryInTimeReportData d : categoryInTimeAggregatedReportData.getCategoryData()) {
                // Empty entries are dropped from the table only, so a category that is empty in
                // every period gets no parent row at all.
                if(d.isEmpty()) continue;
                CategoryInTimeReportTableData td = new CategoryInTimeReportTableData();
                // The child row is labelled with the period element's name, so the table shows
                // whatever name the report service gave each period.
                td.setPeriod(categoryInTimeAggregatedReportData.getName());
                td.setAmount(d.getAmount());
                if(map.containsKey(d.getCategoryName())) {
                    CategoryInTimeReportTableDataParent pd = map.get(d.getCategoryName());
                    pd.getChildren().add(td);
                } else {
                    CategoryInTimeReportTableDataParent pd = new CategoryInTimeReportTableDataParent();
                    pd.setCategoryName(d.getCategoryName());
                    pd.setColor(d.getColor());
                    pd.getChildren().add(td);

                    map.put(d.getCategoryName(), pd);
                }
            }
        }

        // Parents are copied out in HashMap iteration order, so the table's category order does
        // not follow the input order.
        ArrayList<CategoryInTimeReportTableDataParent> result = new ArrayList<>();
        for (Map.Entry<String, CategoryInTimeReportTableDataParent> stringCategoryInTimeReportTableDataParentEntry : map.entrySet()) {
            result.add(stringCategoryInTimeReportTableDataParentEntry.getValue());
        }
        return result;
    }

    public BarData getChartData(ArrayList<CategoryInTimeAggregatedReportData> data, Resources resources){
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<String> values = new ArrayList<String>();

        for (int i = 0, x = 0; i < data.size(); i++, x++) {
            CategoryInTimeAggregatedReportData categoryInTimeAggregatedReportData = data.get(i);
            xVals.add(categoryInTimeAggregatedReportData.getName());

            // One stack slot per category entry, empty ones included, so slot j lines up with
            // color j and label j taken from the first period.
            float[] yVals = new float[categoryInTimeAggregatedReportData.getCategoryData().size()];
            for (int j = 0; j < categoryInTimeAggregatedReportData.getCategoryData().size(); j++) {
                CategoryInTimeReportData d = categoryInTimeAggregatedReportData.getCategoryData().get(j);
                // The amount is cut to a long before dividing by 100; for example 12345 becomes
                // 123.45f.
                yVals[j] = (d.getAmountAsValue().longValue() * 1.0f) / 100.0f;

                // Colors and stack labels come from the first period only, so every period is
                // expected to list the same categories in the same order.
                if(i == 0) {
                    colors.add(d.getColor());
                    values.add(d.getCategoryName());
                }
            }

            // one stacked bar entry per period
            entries.add(new BarEntry(yVals, x));
        }

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setStackLabels(values.toArray(new String[values.size()]));
        dataSet.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(dataSet);
        return new BarData(xVals, dataSets);
    }
}
