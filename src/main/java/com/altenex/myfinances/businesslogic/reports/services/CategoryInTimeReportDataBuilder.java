/*
 * Reshapes per-day, per-category amounts into chart rows: one row per day for week and month
 * periods, or one per calendar month for year periods. Each builder first collects every category
 * found anywhere in the query data into a map ordered by id and passes that same map instance to
 * every row. It then hands each day's query rows to the row for that day or month. If no row ends
 * up with data, or the period is of another type, an empty list is returned.
 */
package com.altenex.myfinances.businesslogic.reports.services;

import com.altenex.myfinances.businesslogic.common.period.Period;
import com.altenex.myfinances.businesslogic.common.period.PeriodType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeAggregatedReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportData;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategoryInTimeReportRequest;
import com.altenex.myfinances.businesslogic.reports.query.CategoryInTimeReportQueryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Category in time report data builder
 */
public class CategoryInTimeReportDataBuilder {

    /**
     * Date formatter for name
     */
    private PeriodNameFormatter periodNameFormatter;

    /**
     * Constructor
     */
    public CategoryInTimeReportDataBuilder()
    {
        // Shared by both builders to label rows.
        periodNameFormatter = new PeriodNameFormatter();
    }

    /**
     * Build data
     * @param request
     * @param queryData
     * @return
     */
    public ArrayList<CategoryInTimeAggregatedReportData> Build(CategoryInTimeReportRequest request,
                                                               Map<Date, ArrayList<CategoryInTimeReportQueryData>> queryData) {

        // Other period types get an empty list, not null.
        if (request.getPeriod().isWeek() || request.getPeriod().isMonth())
        {
            return buildDayByDay(request, queryData);
        }
        else if (request.getPeriod().isYear())
        {
            return buildMonthByMonth(request, queryData);
        }
        else
        {
            // we don't need to process any other type of report
            return new ArrayList<>();
        }
    }

    /**
     * Build data for year
     * @param request
     * @param queryData
     * @return
     */
    private ArrayList<CategoryInTimeAggregatedReportData> buildMonthByMonth(CategoryInTimeReportRequest request,
                                                                            Map<Date, ArrayList<CategoryInTimeReportQueryData>> queryData) {

        // Built before any row, so each row is constructed with the full set of categories that
        // occur anywhere in the period.
        TreeMap<Long, CategoryInTimeReportData> categoryMap = prepareCategoriesMap(queryData);

        ArrayList<CategoryInTimeAggregatedReportData> reportData = new ArrayList<>();

        // Twelve rows, labelled for months 1 to 12, exist up front so months without data still
        // appear.
        for (int i = 0; i <= 11; i++)
        {
            reportData.add(new CategoryInTimeAggregatedReportData(periodNameFormatter.formatNameForMonth(i + 1), categoryMap));
        }

        for (Date date : request.getPeriod().getDateByDay())
        {
            // The month is used directly as the list index, so getMonth must return 0 to 11. All
            // days of one month feed the same row; the 3rd and the 20th both add to it.
            Period period = new Period(date, PeriodType.Month);

            int month = period.getMonth();

            CategoryInTimeAggregatedReportData reportDataItem = reportData.get(month);

            // A missing key or an empty list means no operations that day, and the row is left
            // unchanged.
            ArrayList<CategoryInTimeReportQueryData> queryDataForDate = queryData.get(date);

            if (queryDataForDate != null && queryDataForDate.size() > 0)
            {
                for (CategoryInTimeReportQueryData queryDataItem : queryDataForDate)
                {
                    reportDataItem.addAsReportData(queryDataItem);
                }
            }
        }

        // A year with no data gives an empty list rather than twelve empty rows.
        return replaceIfEmpty(reportData);
    }

    /**
     * Build data for week / month
     * @param request
     * @param queryData
     * @return
     */
    private ArrayList<CategoryInTimeAggregatedReportData> buildDayByDay(CategoryInTimeReportRequest request,
                                                                        Map<Date, ArrayList<CategoryInTimeReportQueryData>> queryData) {

        TreeMap<Long, CategoryInTimeReportData> categoryMap = prepareCategoriesMap(queryData);

        ArrayList<CategoryInTimeAggregatedReportData> reportData = new ArrayList<>();

        for (Date date : request.getPeriod().getDateByDay())
        {
            // Every day of the period gets its own row, created even when no operations fall on
            // it.
            String dateName = periodNameFormatter.formatNameForDay(request.getPeriod(), date);

            CategoryInTimeAggregatedReportData reportDataItem = new CategoryInTimeAggregatedReportData(dateName, categoryMap);

            ArrayList<CategoryInTimeReportQueryData> queryDataForDate = queryData.get(date);

            if (queryDataForDate != null && queryDataForDate.size() > 0)
            {
                for (CategoryInTimeReportQueryData queryDataItem : queryDataForDate)
                {
                    reportDataItem.addAsReportData(queryDataItem);
                }
            }

            reportData.add(reportDataItem);
        }

        // A week or month with no data gives an empty list rather than a row for each empty day.
        return replaceIfEmpty(reportData);
    }

    /**
     * Prepares map with categories for state
     * @param queryData
     * @return
     */
    private TreeMap<Long, CategoryInTimeReportData> prepareCategoriesMap(Map<Date, ArrayList<CategoryInTimeReportQueryData>> queryData) {
        // The TreeMap keeps categories sorted by id, so every row lists them in the same order.
        TreeMap<Long, CategoryInTimeReportData> categoryMap = new TreeMap<>();

        for (Map.Entry<Date, ArrayList<CategoryInTimeReportQueryData>> entry : queryData.entrySet())
        {
            for (CategoryInTimeReportQueryData queryDataItem : entry.getValue())
            {
                // Only the first occurrence of an id sets the name and colour; later rows with
                // that id on other days are skipped.
                if (!categoryMap.containsKey(queryDataItem.getCategoryId()))
                {
                    CategoryInTimeReportData categoryData = new CategoryInTimeReportData();
                    categoryData.setCategoryName(queryDataItem.getCategoryName());
                    categoryData.setColor(queryDataItem.getCategoryColor());
                    categoryMap.put(queryDataItem.getCategoryId(), categoryData);
                }
            }
        }
        return categoryMap;
    }

    /**
     * Replace result with empty list if it's empty
     * @param data
     * @return
     */
    private ArrayList<CategoryInTimeAggregatedReportData> replaceIfEmpty(ArrayList<CategoryInTimeAggregatedReportData> data)
    {
        // Returns the list as soon as one row is not empty. Only when every row is empty, or the
        // list has none, does it return a new empty list.
        for (CategoryInTimeAggregatedReportData dataValue : data)
        {
            if (!dataValue.isEmpty())
            {
                return data;
            }
        }

        return new ArrayList<>();
    }
}
