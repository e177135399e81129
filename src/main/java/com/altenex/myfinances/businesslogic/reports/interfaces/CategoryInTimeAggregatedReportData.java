/*
 * Builds one named series of the category-over-time report, keyed by category id. The constructor
 * starts from a prototype map and gives this series its own entry objects through copyAsNew.
 * addAsReportData then folds query rows into the entry with the matching id. getCategoryData lists
 * the entries in ascending id order because the map is a TreeMap.
 */
package com.altenex.myfinances.businesslogic.reports.interfaces;

import com.altenex.myfinances.businesslogic.reports.query.CategoryInTimeReportQueryData;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class CategoryInTimeAggregatedReportData {
    private String name;
    private TreeMap<Long, CategoryInTimeReportData> categoryDataMap;

    public CategoryInTimeAggregatedReportData(String name, TreeMap<Long, CategoryInTimeReportData> prototypeDataList) {
        this.name = name;

        //clone, so our entries are new
        this.categoryDataMap = new TreeMap<>();
        for (Map.Entry<Long, CategoryInTimeReportData> entry : prototypeDataList.entrySet()) {
            this.categoryDataMap.put(entry.getKey(), entry.getValue().copyAsNew());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a fresh list on each call, but its elements are the live entries, so changing them
     * changes this series.
     */
    public ArrayList<CategoryInTimeReportData> getCategoryData() {
        ArrayList<CategoryInTimeReportData> resultList = new ArrayList<>();
        for (Map.Entry<Long, CategoryInTimeReportData> entry : categoryDataMap.entrySet()) {
            resultList.add(entry.getValue());
        }

        return resultList;
    }

    /**
     * A row whose category id is not a key of the prototype map is dropped without error.
     */
    public void addAsReportData(CategoryInTimeReportQueryData queryData) {
        CategoryInTimeReportData reportData = categoryDataMap.get(queryData.getCategoryId());
        if (reportData != null) {
            reportData.addAmount(queryData);
        }
    }

    /**
     * Returns false as soon as any entry has an amount. An empty map returns true.
     */
    public boolean isEmpty() {
        for (Map.Entry<Long, CategoryInTimeReportData> entry : categoryDataMap.entrySet()) {
            if (!entry.getValue().isEmpty()){
                return false;
            }
        }
        return true;
    }
}
