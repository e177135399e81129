/*
 * Sums the operation amounts of one type over a date range for each category, without folding
 * children into parents, and returns the sums keyed by category id. BuildQuery builds the SQL from
 * the request, caps dates at today and can drop transfer-category operations. parseCursor copies
 * each row into a data object and records the parent id only when it is non-zero.
 */
package com.altenex.myfinances.businesslogic.reports.query;

import android.database.Cursor;

import com.altenex.myfinances.businesslogic.category.entities.SpecialCategoryType;
import com.altenex.myfinances.businesslogic.reports.interfaces.CategorySummaryReportRequest;
import com.altenex.myfinances.businesslogic.settings.SettingsManager;
import com.altenex.myfinances.common.query.BaseQuery;
import com.altenex.myfinances.common.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Category summary report query
 */
public class CategorySummaryReportQuery extends BaseQuery<Map<Long, CategorySummaryReportQueryData>> {
    /**
     * Request
     */
    private CategorySummaryReportRequest request;

    /**
     * Constructor
     *
     * @param request
     */
    public CategorySummaryReportQuery(CategorySummaryReportRequest request)
    {
        // Read when BuildQuery runs; every filter value in the SQL comes from it.
        this.request = request;
    }

    @Override
    protected String BuildQuery() {
        // The inner join to FinanceOperation keeps only categories with at least one matching
        // operation. The effective upper date bound is the earlier of the period end and today.
        return "SELECT category._id, category.Name as Name, category.ColorValue as Color, category.ParentCategoryId as ParentCategoryId," +
                " SUM(IFNULL(operation.Amount, 0)) as Sum" +
                " FROM Category category" +
                " JOIN FinanceOperation operation ON operation.CategoryId = category._id" +
                " JOIN FinanceOperationInAccountContextV context ON context._id = operation._id" +
                " LEFT JOIN Category parentCategory ON parentCategory._id = category.ParentCategoryId" +
                " WHERE operation.Type = " + request.getFinanceOperationType().getValue() +
                " AND operation.OperationDate >= " + "'" + DateUtils.getDateString(request.getPeriod().getStart()) + "'" +
                " AND operation.OperationDate <= " + "'" + DateUtils.getDateString(request.getPeriod().getEnd()) + "'" +
                " AND operation.OperationDate <= " + "'" + DateUtils.getDateString(DateUtils.currentDate()) + "'" +
                (SettingsManager.isExcludeTransfersFromStatisticsScreen() ? " and (category.SpecialCategoryType is null or category.SpecialCategoryType != " + SpecialCategoryType.Transfer.getValue() + ")  " : "") +
                " GROUP BY category.Name, category.ColorValue, category.ParentCategoryId";
    }

    @Override
    protected Map<Long, CategorySummaryReportQueryData> parseCursor(Cursor cursor) {

        // An empty result leaves the cursor past the end, so an empty map comes back.
        cursor.moveToFirst();

        Map<Long, CategorySummaryReportQueryData> reportData = new HashMap<>();

        while (!cursor.isAfterLast())
        {
            CategorySummaryReportQueryData queryData = new CategorySummaryReportQueryData();

            queryData.setCategoryId(cursor.getLong(0));
            queryData.setCategoryName(cursor.getString(1));
            queryData.setCategoryColor(cursor.getInt(2));

            // A parent id of 0 means no parent, so the field is left at its default; a category
            // whose parent id is 7 gets 7.
            Long parentCategoryId = cursor.getLong(3);
            if (parentCategoryId != null  && parentCategoryId != 0)
            {
                queryData.setParentCategoryId(parentCategoryId);
            }

            queryData.setAmount(cursor.getLong(4));

            // Entries are keyed by category id; a later row with the same id replaces the earlier
            // one.
            reportData.put(queryData.getCategoryId(), queryData);

            cursor.moveToNext();
        }

        return reportData;
    }
}
